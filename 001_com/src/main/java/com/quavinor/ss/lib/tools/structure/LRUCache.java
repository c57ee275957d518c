package com.quavinor.ss.lib.tools.structure;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in access order that drops its least recently used entry once it holds more than
 * maxSize entries.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

    final int maxSize;

    public LRUCache(int maxSize) {
        // true selects access order, so a get moves the entry to the end and eviction hits the
        // least recently used one.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // This is checked after each put. With a maxSize of 0, every put is removed at once.
        return size() > maxSize;
    }
}
