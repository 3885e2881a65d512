/*
 * A LinkedHashMap with lookup by position in its iteration order and an in-place reorder by value.
 */
package com.galsario.remote.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {


    /**
     * Walks the entries from the start, so a lookup costs up to position + 1 steps; a negative or
     * too-large position returns null.
     */
    public Map.Entry<K, V> getEntryAt(int position) {
        int index = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            if (position == index++) {
                return entry;
            }
        }
        return null;
    }


    /**
     * A null return means either no entry at that position or a stored null value.
     */
    public V getValueAt(int position) {
        Map.Entry<K, V> entry = getEntryAt(position);
        return entry == null ? null : entry.getValue();
    }

    public void sortByValue(final Comparator<? super V> c) {
        // Entries are copied out first because clear() below empties the map. The sort is stable,
        // so equal values keep their prior order, and reinserting rebuilds the iteration order in
        // sorted order.
        List<Map.Entry<K, V>> list = new ArrayList<>(entrySet());

        Collections.sort(list, (x, y) -> c.compare(x.getValue(), y.getValue()));

        clear();
        for (Map.Entry<K, V> e : list) {
            put(e.getKey(), e.getValue());
        }
    }
}
