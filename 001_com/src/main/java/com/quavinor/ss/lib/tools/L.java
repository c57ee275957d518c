package com.quavinor.ss.lib.tools;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging shortcuts: w writes an info line, e an error, f a fine (debug) line. The arguments are
 * joined as StringHelper.concat does; a Throwable among them is logged with its stack trace.
 */
public class L {

    static final Logger logger = Logger.getLogger("com.quavinor.ss.lib.tools");

    public static void w(Object... msg) {
        log(Level.INFO, msg);
    }

    public static void e(Object... msg) {
        log(Level.SEVERE, msg);
    }

    public static void f(Object... msg) {
        log(Level.FINE, msg);
    }

    static void log(Level level, Object[] msg) {
        // When the level is off, the text is never built.
        if (!logger.isLoggable(level)) {
            return;
        }
        // If several Throwables are passed, the last one gets the stack trace. All of them still
        // appear in the joined text.
        Throwable thrown = null;
        for (Object o : msg) {
            if (o instanceof Throwable) {
                thrown = (Throwable) o;
            }
        }
        logger.log(level, StringHelper.concat(msg), thrown);
    }
}
