package com.quavinor.ss.lib.tools;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

public class StringHelper {

    /**
     * Joins the values as text; an array is written as its elements, e.g. [a, b].
     */
    public static String concat(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object o : args) {
            // Primitive arrays are not Object[], so they append as their default text. A null
            // appends as "null".
            sb.append(o instanceof Object[] ? Arrays.toString((Object[]) o) : o);
        }
        return sb.toString();
    }

    /**
     * Joins the array with the separator, e.g. ("_", {a, b}) gives "a_b".
     */
    public static String concat(String separator, String[] args) {
        // A null element is joined as the text "null".
        return String.join(separator, args);
    }

    public static class URLGenerator {

        /**
         * Encodes the map as k1=v1&amp;k2=v2, keys and values percent-encoded in the charset.
         */
        public static String encodeURLParameters(Map<String, ?> params, String charset) {
            // An unknown charset name throws here, before anything is built. URLEncoder writes a
            // space as "+".
            Charset cs = Charset.forName(charset);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // The '&' goes only between pairs, so an empty map gives "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is encoded as the text "null" through String.valueOf.
                sb.append(URLEncoder.encode(entry.getKey(), cs)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), cs));
            }
            return sb.toString();
        }
    }

    public static class EncryptHandler {
        static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        static final SecureRandom random = new SecureRandom();

        /**
         * A random string of letters and digits of the given length.
         */
        public static String randomPass(int length) {
            // A negative length throws here, when the builder is made. A length of 0 gives "".
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                // nextInt(CHARS.length()) picks each of the 62 characters with the same chance.
                sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            return sb.toString();
        }
    }
}
