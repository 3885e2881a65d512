/*
 * Holds a list of distinct vids. Each method synchronizes on the instance, add skips ids already
 * present, and get returns a new array that callers can iterate without holding the lock.
 */
package com.galsario.remote.video;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoIdListImpl implements VideoIdList {
    private final Logger logger = LoggerFactory.getLogger("ST-Session");

    private final List<Integer> ids = new ArrayList<>();

    @Override
    public synchronized boolean contains(int vid) {
        return this.ids.contains(vid);
    }

    @Override
    public synchronized void add(int vid) {
        if (!this.ids.contains(vid)) {
            this.ids.add(vid);
        }
    }

    @Override
    public synchronized Object[] get() {
        return this.ids.toArray();
    }

    @Override
    public synchronized void remove(int vid) {
        // The Integer cast selects remove(Object), so the value vid is removed rather than the
        // element at index vid; for example, remove(5) on [5] empties the list.
        this.ids.remove((Integer) vid);
    }

}
