/*
 * Wraps an access-ordered LinkedHashMap as a least-recently-used cache capped at maxSize entries.
 */
package com.galsario.http.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 简单的缓存
 */
public class LruCache<K, V> {

    private LinkedHashMap<K,V> map;

    public LruCache(final int maxSize) {
        // Access order true means each get moves an entry to the newest end. After a put pushes
        // the size past maxSize, the least recently used entry is evicted.
        map = new LinkedHashMap<K,V>(maxSize, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > maxSize;
            }
        };
    }

    public V get(K key) {
        return map.containsKey(key)?map.get(key):null;
    }

    public void put(K key, V value) {
        map.put(key, value);
    }
}
