/*
 * Shares one delegate VideoReader among several readers by keeping recent frames in a ring of
 * RING_SIZE slots, each tagged with the hash codes of readers that copied it. With one registered
 * reader, reads go straight to the delegate; with more, each reader walks the ring by its own
 * counter, pulling a new frame from the delegate at an empty position. When its index falls
 * outside the ring, it waits until every reader has copied the oldest frame, whose slot then
 * receives a new frame. The ringBuffer object guards slots and counters and is the monitor for
 * waits; clientRefs guards open and close.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ringbuffer.RingBuffer;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * A wrapper of a VideoReader to support multiple clients.
 *
 * Each client is obliged to read buffer in order, no random access.
 */
@Deprecated
public class VideoInputSharedBuffer implements VideoReader {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Video");

    public static final int RING_SIZE = 2;

    private final VideoReader delegate;

    private final Map<VideoReader, ClientRefCount> clientRefs = new ConcurrentHashMap<>();
    private final RingBuffer<RingSlot> ringBuffer;

    /**
     * count is the ring index of the next frame this reader will read.
     */
    private static class ClientRefCount {
        private int count = 0;
    }

    public VideoInputSharedBuffer(VideoReader delegate) {
        this.delegate = delegate;
        this.ringBuffer = new RingBuffer<>(RING_SIZE);
    }

    /**
     * buffer is fixed for the slot's life, so each frame given to reset must fit its capacity;
     * clientIds never holds duplicates.
     */
    private static class RingSlot {

        private final ByteBuffer buffer;
        private VideoBufferInfo info;
        private final List<Integer> clientIds = new ArrayList<>();

        public RingSlot(@NonNull ByteBuffer buffer, VideoBufferInfo info, int clientId) {
            this.buffer = buffer;
            this.info = info;
            addClientId(clientId);
        }

        public RingSlot addClientId(int id) {
            if (!clientIds.contains(id)) {
                clientIds.add(id);
            }
            return this;
        }

        public boolean hasClientId(int id) {
            return clientIds.contains(id);
        }

        public void reset(@NonNull ByteBuffer source, VideoBufferInfo info, int clientId) {
            copyInto(source, buffer);
            this.info = info;
            clientIds.clear();
            addClientId(clientId);
        }
    }

    /**
     * Copies the source buffer into a newly allocated heap buffer.
     */
    public static ByteBuffer copyBuffer(ByteBuffer src)
            throws BufferOverflowException, IllegalArgumentException, ReadOnlyBufferException {
        // Sized by capacity rather than remaining, so put always fits; rewind keeps the limit, so
        // a 4096-byte buffer limited to 1500 yields a 4096-capacity copy readable from 0 to 1500.
        ByteBuffer buffer = ByteBuffer.allocate(src.capacity());
        src.rewind(); // Copy from the beginning
        buffer.put(src);
        src.rewind(); // Reset the source buffer after reading;

        buffer.flip(); //prepare for read
        return buffer;
    }

    /**
     * Copies the source buffer into the destination buffer.
     */
    public static void copyInto(ByteBuffer src, ByteBuffer dst)
            throws BufferOverflowException, IllegalArgumentException, ReadOnlyBufferException {
        src.rewind(); // Copy from the beginning
        // put throws BufferOverflowException when src's limit exceeds dst's capacity; afterwards
        // dst's limit equals the bytes copied.
        dst.clear();
        dst.put(src);
        src.rewind(); // Reset the source buffer after reading;

        dst.flip(); //prepare for read
    }

    private VideoBufferInfo readFromDelegate(@NonNull VideoReader input, @NonNull ByteBuffer slotBuffer) {
        slotBuffer.clear();
        VideoBufferInfo info = delegate.readBuffer(input, slotBuffer);
        slotBuffer.flip();

        // The limit follows the reported size rather than how far the delegate advanced the
        // position.
        if (info != null && info.size >= 0) {
            slotBuffer.limit(info.size);
        }
        return info;
    }

    private boolean readByAllClients(@NonNull RingSlot slot) {
        // An empty client map counts as read by all.
        for (VideoReader client : clientRefs.keySet()) {
            if (!slot.hasClientId(client.hashCode())) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    @Override
    public VideoFormat readFormat(@NonNull VideoReader input) {
        return delegate.readFormat(input);
    }

    @Nullable
    @Override
    public VideoBufferInfo peekBufferInfo(@NonNull VideoReader input) {
        return delegate.peekBufferInfo(input);
    }

    @Override
    public void open(@NonNull VideoReader input) {
        LOG.trace("input:{}", input);
        synchronized (clientRefs) {
            // If first client to open, open the delegate
            if (clientRefs.size() == 0) {
                delegate.open(input);
            }
            // Reopening a reader replaces its counter with a new one at 0.
            clientRefs.put(input, new ClientRefCount());
        }
    }

    @Nullable
    @Override
    public VideoBufferInfo readBuffer(@NonNull VideoReader input, @NonNull ByteBuffer slotBuffer) {
        synchronized (ringBuffer) {
            final ClientRefCount clientRef = clientRefs.get(input);
            if (clientRef == null) {
                LOG.warn("-, input:{}, empty register clients, return", input);
                return null;
            }

            // A single reader bypasses the ring and its counter is not used.
            if (clientRefs.size() == 1) {
                return readFromDelegate(input, slotBuffer);
            }

            final int id = input.hashCode();
            try {
                // count++ is evaluated before getAt runs, so the counter advances even when getAt
                // throws.
                final RingSlot target = ringBuffer.getAt(clientRef.count++);

                LOG.trace("cnt:{}, ref:{}", clientRef.count, target);

                // A null entry is treated as a position no reader has filled: this reader pulls
                // the next frame and appends a heap copy already marked as its own.
                if (target == null) {
                    // No more to consume from ring, read delegate

                    VideoBufferInfo info = readFromDelegate(input, slotBuffer);
                    ByteBuffer buffer = copyBuffer(slotBuffer);
                    ringBuffer.offer(new RingSlot(buffer, info, id), false);
                    return info;
                } else if (!target.hasClientId(id)) {

                    // Already available
                    target.addClientId(id);
                    // Wakes readers waiting below, which need the head slot copied by everyone
                    // before it is reused.
                    ringBuffer.notifyAll();
                    copyInto(target.buffer, slotBuffer);
                    return target.info;
                } else {
                    LOG.warn("-, input:{}, duplicated read, skip", input);
                    return null;
                }
            } catch (IndexOutOfBoundsException e) {
                //wait-and-notify till 1) other clients consumed all slots, or 2) slot available
                try {
                    // Waits until the head slot has been read by all readers, the ring has no
                    // head, or at most one reader remains.
                    while (clientRefs.size() > 1) {
                        final RingSlot ref = ringBuffer.peek();
                        if (ref == null || readByAllClients(ref)) {
                            break;
                        }
                        ringBuffer.wait();
                    }
                } catch (InterruptedException ie) {
                    LOG.warn("-, input:{}, interruptException, skip", input);
                    Thread.currentThread().interrupt();
                    return null;
                }
                VideoBufferInfo info = readFromDelegate(input, slotBuffer);
                // The slot returned by get receives the new frame and is offered again, marked
                // only by this reader.
                RingSlot slot = ringBuffer.get();
                if (slot != null) {
                    slot.reset(slotBuffer, info, id);
                    try {
                        ringBuffer.offer(slot, false);
                    } catch (InterruptedException ie) {
                        LOG.warn("-, input:{}, interruptException, skip", input);
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }else{
                    LOG.warn("get ringBuffer exception");
                }
                // Decrease ref count
                if (slot != null) {
                    synchronized (clientRefs) {
                        for (Map.Entry<VideoReader, ClientRefCount> entry : clientRefs.entrySet()) {
                            entry.getValue().count--;
                        }
                    }
                }
                return info;
            } catch (InterruptedException ie) {
                LOG.warn("-, input:{}, interruptException, skip", input);
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    @Override
    public void close(@NonNull VideoReader input) {
        LOG.trace("+, input:{}", input);

        synchronized (clientRefs) {
            clientRefs.remove(input);
            if (clientRefs.size() == 0) {
                delegate.close(input);
            }
        }
        synchronized (ringBuffer) {
            // With one reader or none left the ring is bypassed; clearing it and zeroing counters
            // lets a later second reader start at index 0, and notifyAll releases waiters, whose
            // loop ends once at most one reader remains.
            if (clientRefs.size() <= 1) {
                ringBuffer.clear();
                synchronized (clientRefs) {
                    for (ClientRefCount ref : clientRefs.values()) {
                        ref.count = 0;
                    }
                }
                ringBuffer.notifyAll();
            }
        }

        LOG.trace("-, input:{}", input);
    }
}
