/*
 * Prints the URL-encoded query string built from a two-entry parameter map in UTF-8, where one
 * value contains non-ASCII characters.
 */
package com.quavinor.ss.lib.tools.http;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.StringHelper;

public class Tester {
    public static void main(String[] args) {
        String s = StringHelper.URLGenerator.encodeURLParameters(CollectionBuilder.mapBuilder().put("xd", "__4kso*&").put("wieig", "kkos看看").getMap(), "utf-8");
        System.out.println(s);
    }
}
