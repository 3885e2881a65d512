/*
 * Declares a fixed-capacity queue of nullable elements with blocking or non-blocking offer,
 * removing get, non-removing peek, indexed access and size queries.
 */
package app.util.ringbuffer;

import androidx.annotation.Nullable;

public interface BoundedBuffer<T> {

    @Nullable T getAt(int index) throws IndexOutOfBoundsException;

    boolean isFull();

    boolean offer(@Nullable T data, boolean block) throws InterruptedException;

    void clear();

    int distanceTo(int index);

    @Nullable T get();

    boolean isEmpty();

    @Nullable T peek();

    int size();
}
