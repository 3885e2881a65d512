/*
 * Passes decoded frames from a producer to a consumer through capacity reusable slots, so the
 * producer can run that many frames ahead. open fills the free queue with empty slots. onFrame
 * takes a slot from free, fills it and puts it in filled, while read takes the oldest slot from
 * filled, copies it out and returns it to free. The queues are used only through non-blocking poll
 * and offer, and all waiting happens on the filled queue's monitor, which every method except
 * getQueueSize synchronizes on.
 */
package com.galsario.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueDecoderChannel implements VideoSink, DecoderInput {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    /**
     * A slot stays the same object as it moves between the two queues; each onFrame overwrites its
     * fields.
     */
    private class Slot {
        @NonNull
        private Decoder.VideoBufferInfo info;
        @NonNull private ByteBuffer buffer;

        public Slot(@NonNull Decoder.VideoBufferInfo info, @NonNull ByteBuffer buffer) {
            this.info = info;
            this.buffer = buffer;
        }
    }

    private final int capacity;
    private final LinkedBlockingQueue<Slot> filled;
    private final LinkedBlockingQueue<Slot> free;
    private final boolean copyBuffers;

    private boolean opened;
    private volatile Decoder.VideoFormat format;

    public QueueDecoderChannel(int capacity, boolean copyBuffers) {
        this.capacity = capacity;
        // LinkedBlockingQueue rejects a capacity of zero or less with IllegalArgumentException, so
        // capacity must be at least 1.
        this.filled = new LinkedBlockingQueue<>(capacity);
        this.free = new LinkedBlockingQueue<>(capacity);
        this.copyBuffers = copyBuffers;
    }

    /**
     * Reuses dst unless it is null or smaller than src's capacity; a 4096-capacity source makes a
     * 4096-capacity slot buffer that later frames of that size reuse. The result covers src from
     * position 0 to its limit.
     */
    private ByteBuffer copyInto(ByteBuffer src, ByteBuffer dst) {
        if (src == null) {
            return dst;
        }
        if (dst == null || dst.capacity() < src.capacity()) {
            dst = ByteBuffer.allocate(src.capacity());
        }
        ((Buffer) src).rewind();
        ((Buffer) dst).clear();
        dst.put(src);
        ((Buffer) src).rewind();
        ((Buffer) dst).flip();
        return dst;
    }

    private boolean isOpen() {
        return opened;
    }

    /**
     * Returns the format of media data. Blocking until a decoded format available or decoder closed.
     *
     * @return the format of media data, or null if decoder closed or not yet open.
     */
    @Nullable
    @Override
    public Decoder.VideoFormat getFormat() throws IllegalStateException {
        synchronized (filled) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }

            while (isOpen() && format == null) {
                try {
                    logger.debug("wait video fmt");
                    filled.wait();
                } catch (InterruptedException e) {
                    logger.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            return format;
        }
    }

    /**
     * Retrieves the media sample encoded in a buffer(byte buffer). Blocking until a decoded data available or decoder closed.
     *
     * @param to target byte buffer used to retrieved the buffer
     * @return sample info or null if decoder closed or not available
     */
    @Nullable
    @Override
    public Decoder.VideoBufferInfo read(@NonNull ByteBuffer to) throws IllegalStateException {
        synchronized (filled) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }

            Slot slot = null;
            // Waits until a filled slot appears or the channel closes; after an interrupt, slot
            // stays null and read returns null.
            while (isOpen()) {
                slot = filled.poll();
                if (slot != null) {
                    break;
                }
                try {
                    filled.wait();
                } catch (InterruptedException e) {
                    logger.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            Decoder.VideoBufferInfo info = null;
            if (isOpen() && slot != null) {
                ((Buffer) slot.buffer).rewind();
                ((Buffer) to).clear();
                // to must have room for the slot's bytes; it is flipped so the caller reads from
                // position 0.
                to.put(slot.buffer);
                ((Buffer) slot.buffer).rewind();
                ((Buffer) to).flip();
                info = slot.info;
                // Returning the slot and notifying wakes a producer waiting in onFrame for a free
                // slot, since both sides wait on the same monitor.
                free.offer(slot);
                filled.notifyAll();
            }

            return info;
        }
    }

    @Override
    public void close() {
        logger.trace("+");
        synchronized (filled) {
            opened = false;
            format = null;
            filled.notifyAll();
            // Queued frames are dropped rather than delivered; the next open refills the cleared
            // free queue.
            this.filled.clear();
            this.free.clear();
        }
        logger.trace("-");
    }

    @Override
    public void onFrame(@Nullable Decoder.VideoBufferInfo info, ByteBuffer buffer) {
        synchronized (filled) {
            if (!isOpen()) {
                return;
            }

            info = info != null ? info : new Decoder.VideoBufferInfo(Decoder.FLAG_END_OF_STREAM, 0, 0, 0L);
            buffer = buffer != null ? buffer : ByteBuffer.allocate(0);
            Slot slot = null;
            // Blocks while every slot sits in filled, that is, while the consumer is capacity
            // frames behind.
            while (isOpen()) {
                slot = this.free.poll();
                if (slot != null) {
                    break;
                }
                try {
                    filled.wait();
                } catch (InterruptedException e) {
                    logger.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            if (isOpen() && slot != null) {
                slot.info = info;
                // Without copying, the slot keeps the producer's buffer and read copies whatever
                // it holds later; with copying, the slot's own buffer is reused.
                slot.buffer = copyBuffers ? copyInto(buffer, slot.buffer) : buffer;

                if (this.filled.offer(slot)) {
                    filled.notifyAll();
                }
            }
        }

    }

    @Override
    public void onFormatChanged(@Nullable Decoder.VideoFormat format) {
        logger.trace("format:{}", format);
        synchronized (filled) {
            if (!Decoder.VideoFormat.equals(this.format, format)) {
                boolean hasFormat = this.format != null;
                this.format = format;
                // Only the first non-null format wakes waiters, because getFormat waits only while
                // the format is null.
                if (!hasFormat) {
                    filled.notifyAll();
                }
            }
        }
    }

    @VisibleForTesting
    public int getQueueSize() {
        return this.filled.size();
    }

    @Override
    public void open() {
        logger.trace("");
        synchronized (filled) {
            opened = true;

            // Each slot starts with an empty info and a zero-capacity buffer, so with copying
            // enabled, the first frame through each slot allocates that slot's buffer.
            for (int i = 0; i < capacity; ++i) {
                Slot slot = new Slot(new Decoder.VideoBufferInfo(), ByteBuffer.allocate(0));
                this.free.offer(slot);
            }
        }
    }
}
