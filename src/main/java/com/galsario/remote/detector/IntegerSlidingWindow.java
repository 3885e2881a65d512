package com.galsario.remote.detector;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A FIFO of at most capacity ints. EMPTY_VALUE entries mark missing samples and are left out of
 * the average.
 */
public class IntegerSlidingWindow extends LinkedList<Integer> {
    private final int capacity;
    public static final int EMPTY_VALUE = -1;

    /**
     * Constructs a sliding window with a fixed specified capacity.
     * Method add will kick out the first item if window is full.
     *
     * @param size maximum window size, must not be negative.
     */
    public IntegerSlidingWindow(int size) {
        if (size < 0) {
            throw new IllegalArgumentException(
                    "size(" + size + ") need more than 0");
        }
        this.capacity = size;
    }

    /**
     * Add sample to this sliding window. If window is full already, kick out the first one then
     * insert this one.
     *
     * @param sample to add
     * @return always be true
     */
    @Override
    synchronized public boolean add(Integer sample) {
        super.add(sample);

        // With capacity 0 nothing is kept, because every added sample is removed at once.
        while (this.size() > capacity) {
            remove();
        }
        return true;
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Calculate the average of the samples in this sliding window, skipping {@link #EMPTY_VALUE}.
     *
     * @return the averrage value of all samples in this sliding window.
     */
    synchronized public Integer average() {
        if ((capacity == 0) || isEmpty()) {
            return null;
        }

        int sampleCount = 0;
        long total = 0;
        for (Iterator<Integer> iterator = iterator(); iterator.hasNext(); ) {
            Integer ping = iterator.next();
            if (EMPTY_VALUE == ping) {
                continue;
            }
            total += ping;
            sampleCount += 1;
        }

        // Integer division truncates: 10, -1, 15 averages to 25 / 2 = 12. If every entry is
        // EMPTY_VALUE, the result is null. Summing into a long keeps large totals from
        // overflowing.
        return sampleCount != 0 ? (int) (total / sampleCount) : null;
    }

    synchronized public boolean isFull() {
        // Equality is enough because add keeps the size at or below capacity.
        return this.size() == capacity;
    }
}
