package com.quavinor.ss.lib.tools;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParamHelper {

    /**
     * Collects every match of the pattern in msg, keyed by the keyGroup and valued by the
     * valueGroup; a later match of the same key replaces the earlier one.
     */
    public static Map<String, String> extractAllPattern(Pattern pattern, String msg, int keyGroup, int valueGroup) {
        // This is a HashMap, so the result does not keep the order of the matches. No match gives
        // an empty map.
        Map<String, String> ret = CollectionBuilder.newHashMap();
        Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            // A group that took no part in a match gives null here, as the key or as the value.
            ret.put(matcher.group(keyGroup), matcher.group(valueGroup));
        }
        return ret;
    }
}
