package com.galsario.remote.detector;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Same windowing as IntegerSlidingWindow for any Number type, but with no empty marker, so every
 * entry counts.
 */
public class NumberSlidingWindow<T extends Number> extends LinkedList<T> {
    private final int capacity;

    /**
     * Constructs a sliding window with a fixed specified capacity.
     * Method add will kick out the first item if window is full.
     *
     * @param size maximum window size, must not be negative.
     */
    public NumberSlidingWindow(int size) {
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
    synchronized public boolean add(T sample) {
        super.add(sample);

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
     * Calculate the average of the samples in this sliding window.
     *
     * @return the averrage value of all samples in this sliding window.
     */
    synchronized public T average() {
        // Returns null for an empty window or capacity 0.
        if ((capacity == 0) || isEmpty()) {
            return null;
        }

        int sampleCount = 0;
        double total = 0;
        for (Iterator<T> iterator = iterator(); iterator.hasNext(); ) {
            // Every element is summed as a double, whatever its type.
            total += ((Number) iterator.next()).doubleValue();
            sampleCount += 1;
        }

        // The result type follows the first element. For Integer and Long the cast happens before
        // dividing, so 1, 2, 2 gives 5 / 3 = 1. Short divides in double and then truncates. Any
        // other type, Double included, gets a Double.
        if (this.get(0) instanceof Float) {
            return (T) (Float.valueOf((float) total / sampleCount));
        } else if (this.get(0) instanceof Long) {
            return (T) (Long.valueOf((long) total / sampleCount));
        } else if (this.get(0) instanceof Integer) {
            return (T) Integer.valueOf((int) total / sampleCount);
        } else if (this.get(0) instanceof Short) {
            return (T) Short.valueOf((short) (total / sampleCount));
        }
        return (T) (Double.valueOf(total / sampleCount));
    }

    synchronized public boolean isFull() {
        return this.size() == capacity;
    }
}
