/*
 * Implements a fixed-capacity queue as a circular array guarded by the object's monitor: offer
 * writes at tail, get reads and nulls the slot at head, and both indices wrap modulo the array
 * length. One slot always stays unused, so head == tail means empty. Blocking offers wait on the
 * monitor until get or clear calls notifyAll.
 */
package app.util.ringbuffer;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RingBuffer<T> implements BoundedBuffer<T> {

    private final Logger logger = LoggerFactory.getLogger("ST-RingBuffer");

    /**
     * This is the array length, not the number of usable slots: a request of 3 gives 4, and a
     * request of 1 or less gives 2, which holds one element.
     */
    private final int capacity;
    private final T[] buffer;
    /**
     * head is the slot that get reads next, and tail is the slot that offer writes next.
     */
    private int head = 0;
    private int tail = 0;

    private final static int minCapacity = 2;

    public RingBuffer(int capacity) {
        // To avoid ambiguity between "empty" and "full" states: one slot must remain unused.
        if (capacity <= 1) capacity = minCapacity;
        else capacity++;

        this.capacity = capacity;

        Object[] obj = new Object[this.capacity];
        @SuppressWarnings("unchecked")
        T[] temp = (T[]) obj;

        this.buffer = temp;
        clear();
    }

    private int getHead() {
        return head;
    }

    private int getTail() {
        return tail;
    }

    @Override
    public synchronized @Nullable T getAt(int location) throws IndexOutOfBoundsException {
        if (isEmpty()) {
            return null;
        }

        // The limit is capacity - 1, the usable slot count; a location past it throws, while one
        // below it but past size returns null.
        if (location >= capacity - 1) {
            throw new IndexOutOfBoundsException("index overflow capacity, return");
        }

        if (location >= size()) {
            return null;
        }

        // With head 3 and capacity 4, location 2 maps to slot 1.
        int _loc = (head + location) % capacity;

        return buffer[_loc];
    }

    @Override
    public boolean isFull() {
        return size() + 1 == capacity;
    }

    @Override
    public synchronized boolean offer(@Nullable T data, boolean block) throws InterruptedException {

        // Nulls are refused, so a null from get or peek signals an empty buffer.
        if (data == null) return false;

        if (block) {
            // The loop rechecks after each wake-up because another producer may fill the freed
            // slot first.
            while (isFull() && !Thread.currentThread().isInterrupted()) {
                wait();
            }

            // If the interrupt flag is already set, this returns false without inserting; an
            // interrupt while waiting surfaces instead as InterruptedException from wait.
            if (Thread.currentThread().isInterrupted()) return false;
        } else {
            if (isFull()) {
                return false;
            }
        }

        final int _tail = getTail();

        buffer[_tail] = data;
        // With capacity 4, a tail of 3 wraps to 0.
        tail = (tail + 1) % capacity;

        return true;
    }

    @Override
    public synchronized void clear() {
        Arrays.fill(buffer, null);
        head = 0;
        tail = 0;
        // Wakes producers blocked in offer, since the buffer now has room.
        notifyAll();
    }

    @Override
    public int distanceTo(int location) {

        // Counts array slots forward from head to a raw array index, wrapping around: head 3,
        // capacity 4 and location 1 give 4 - 2 = 2.
        int _pos = head;
        if (location >= _pos) {
            return location - _pos;
        } else {
            return capacity - (_pos - location);
        }
    }

    @Override
    public synchronized @Nullable T get() {
        if (isEmpty()) {
            return null;
        }

        // In a circular buffer where objects are both read and inserted, objects once read need to be removed. Otherwise, the entire buffer lives in memory forever and is not eligible for garbage collection.
        final int _head = getHead();
        T element = buffer[_head];
        buffer[_head] = null;

        head = (head + 1) % capacity;
        notifyAll();

        return element;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public synchronized @Nullable T peek() {
        if (isEmpty()) {
            return null;
        }

        final int _head = getHead();

        return buffer[_head];
    }

    @Override
    public int size() {
        int _size;

        // In the wrapped case, head 3, tail 1 and capacity 4 give 4 - (3 - 1) = 2 elements.
        if (tail >= head) {
            _size = tail - head;
        } else {
            _size = capacity - (head - tail);
        }

        return _size;
    }
}
