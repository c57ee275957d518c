/*
 * Runs demo main methods and checks what they print to stdout or log.
 */
package com.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavinor.ss.lib.tools.db.sql.SqlGen;
import com.quavinor.ss.lib.tools.http.Tester;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class DemoMainsTest {

    /**
     * Swaps System.out for a UTF-8 buffer and restores it in finally, so a throwing main still
     * leaves stdout as it was.
     */
    static String stdout(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void demoMainsPrintTheirResults() {
        String[] test = stdout(() -> com.test.Test.main(new String[0])).split("\n");
        assertEquals("3.14", test[0]);
        assertEquals("1501210994009", test[1]);
        // The third line is a current timestamp, so the test checks only that it is later than the
        // fixed one.
        assertTrue(Long.parseLong(test[2]) > 1501210994009L);

        String encoded = stdout(() -> Tester.main(new String[0])).trim();
        // The pairs are sorted, so the check doesn't depend on their order.
        assertEquals(List.of("wieig=kkos%E7%9C%8B%E7%9C%8B", "xd=__4kso*%26"),
                List.of(encoded.split("&")).stream().sorted().toList());

        List<String> logged = new ArrayList<>();
        // Records from loggers below this name also reach its handlers, because java.util.logging
        // passes them on to parent handlers. The raw message is kept, unformatted.
        Logger logger = Logger.getLogger("com.quavinor.ss.lib.tools");
        Handler h = new Handler() {
            @Override
            public void publish(LogRecord r) {
                logged.add(r.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(h);
        try {
            SqlGen.main(new String[0]);
        } finally {
            // Removed in finally, so the handler doesn't outlive the test.
            logger.removeHandler(h);
        }
        assertEquals(List.of("tb.acell LIKE :test AND tb.bcell LIKE :test2"), logged);
    }
}
