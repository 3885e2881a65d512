package com.galsario.remote.utils;

import android.util.SparseIntArray;

import gesture.GestureCallback;
import gesture.GestureTracker;

/**
 * Keeps one value per key and reports the sum of all values as the gesture count.
 */
public class SparseCountTracker extends GestureTracker {

    private final SparseIntArray counts = new SparseIntArray();

    public SparseCountTracker(GestureCallback aGestureCallback) {
        super(aGestureCallback);
    }

    private int totalCount() {
        int count = 0;
        for (int i = 0; i < counts.size(); i++) {
            count += counts.get(counts.keyAt(i));
        }
        return count;
    }

    /**
     * Stores the value for the given key and reports the new total when it changes.
     */
    public void setCount(int count,int countIndex) {
        // A missing key reads as 0, so storing 0 under a new key triggers no update. The total is
        // reported only on an actual change.
        if (counts.get(count) != countIndex) {
            counts.put(count,countIndex);
            updateCount(totalCount());
        }
    }
}
