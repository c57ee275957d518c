package com.quavinor.ss.lib.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factory methods for the collections used across the tools.
 */
public class CollectionBuilder {

    public static <T> List<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <T> List<T> newArrayList(int size) {
        return new ArrayList<T>(size);
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    /**
     * A map that keeps the order its keys were put in.
     */
    public static <K, V> Map<K, V> newLinkedHashMap() {
        return new LinkedHashMap<K, V>();
    }

    public static <K, V> Map<K, V> newLinkedHashMap(Map<K, V> src) {
        // Copies the entries of src in the order src iterates them. Later changes to src do not
        // show here.
        return new LinkedHashMap<K, V>(src);
    }

    @SafeVarargs
    public static <T> Set<T> newHashSet(T... items) {
        // Duplicate items are kept once, and no arguments give an empty set.
        return new HashSet<T>(Arrays.asList(items));
    }

    public static <V> MapBuilder<V> mapBuilder() {
        return new MapBuilder<V>();
    }

    /**
     * Calls the traveler for each entry, counting from 0, until it returns false.
     */
    public static <K, V> void travelMap(Map<K, V> map, Traveler<K, V> traveler) {
        int count = 0;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            // count is post-incremented, so the first entry gets 0. Once the traveler returns
            // false, the remaining entries are never visited.
            if (!traveler.travel(entry.getKey(), entry.getValue(), count++)) {
                return;
            }
        }
    }

    public interface Traveler<K, V> {
        boolean travel(K k, V v, int count);
    }

    /**
     * Chained puts into a map with string keys, kept in the order they were put.
     */
    public static class MapBuilder<V> {
        /**
         * The map is typed Object so that getMap can hand it out with any value type the caller
         * asks for.
         */
        final Map<String, Object> map = new LinkedHashMap<String, Object>();

        public MapBuilder<V> put(String k, V v) {
            map.put(k, v);
            return this;
        }

        /**
         * The value type follows the caller, so one builder serves Map&lt;String,String&gt; and
         * Map&lt;String,Object&gt; alike.
         */
        @SuppressWarnings("unchecked")
        public <T> Map<String, T> getMap() {
            return (Map<String, T>) map;
        }
    }
}
