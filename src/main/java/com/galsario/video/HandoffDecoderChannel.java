/*
 * Hands decoded video frames one at a time from a producer thread, which calls onFormatChanged and
 * onFrame, to a consumer thread, which calls getFormat and read. A single slot (buffer plus info)
 * is guarded by the lock monitor: onFrame blocks until the previous frame has been read, and read
 * blocks until a frame arrives. open must come before any call returns data. close wakes every
 * waiter, drops the slot and format, and makes later reads and format requests throw
 * IllegalStateException.
 */
package com.galsario.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandoffDecoderChannel implements VideoSink, DecoderInput {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    /**
     * Static, so it applies to every instance; when true, both sides log the whole frame and its
     * last ten bytes.
     */
    private static boolean dumpBuffers;

    private final boolean copyBuffers;

    private boolean opened;
    private volatile Decoder.VideoFormat format;

    private volatile ByteBuffer buffer;
    private volatile Decoder.VideoBufferInfo info;

    /**
     * True while the slot is empty and a producer may fill it, false while a frame waits for read;
     * it starts true so the first onFrame does not block.
     */
    private boolean ready = true;

    private final byte[] lock = new byte[0];

    public HandoffDecoderChannel(boolean copyBuffers) {
        this.copyBuffers = copyBuffers;
    }

    /**
     * Reuses the slot buffer unless it is missing or smaller than the source's capacity. A
     * 4096-capacity source holding 1500 bytes yields a buffer with position 0 and limit 1500, and
     * the source's position is reset to 0 afterwards.
     */
    private ByteBuffer copyInto(ByteBuffer src) {
        if (src == null) {
            return buffer;
        }
        if (buffer == null || buffer.capacity() < src.capacity()) {
            buffer = ByteBuffer.allocate(src.capacity());
        }
        ((Buffer) src).rewind();
        ((Buffer) buffer).clear();
        buffer.put(src);
        ((Buffer) src).rewind();
        ((Buffer) buffer).flip();
        return buffer;
    }

    private void reset() {
    }

    private boolean isOpen() {
        return opened;
    }

    /**
     * Returns the format of media data. Blocking until a decoded format available or decoder closed.
     *
     * @return the format of media data, or null if decoder closed or not yet available.
     */
    @Nullable
    @Override
    public Decoder.VideoFormat getFormat() throws IllegalStateException {
        synchronized (lock) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }

            // Loops to absorb spurious wakeups and ends on a format, on close, or on interrupt;
            // after an interrupt, the flag is restored and a still-null format is returned.
            while (isOpen() && format == null) {
                try {
                    logger.debug("wait video fmt");
                    lock.wait();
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
        synchronized (lock) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }

            while (isOpen() && ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    logger.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            Decoder.VideoBufferInfo info = null;
            // The slot is taken only if no close happened during the wait; after an interrupt with
            // no frame, ready is still true and null is returned.
            if (isOpen() && !ready) {
                info = this.info;
                if (dumpBuffers) {
                    logger.trace("vbuffer:{}", buffer);
                    ((Buffer) buffer).rewind();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    logger.debug("dump read buffer:\n{}", data);
                    byte[] tail = new byte[10];
                    ((Buffer) buffer).rewind();
                    ((Buffer) buffer).position(data.length - tail.length);
                    buffer.get(tail);
                    logger.info("dump the last ten bytes:{}", tail);
                }
                ((Buffer) buffer).rewind();
                ((Buffer) to).clear();
                // Copies the slot from its start up to its limit into to, which must have room for
                // that many bytes; to is then flipped so the caller reads from position 0.
                to.put(buffer);
                ((Buffer) buffer).rewind();
                ((Buffer) to).flip();
                ready = true;
                lock.notifyAll();
            }

            return info;
        }
    }

    @Override
    public void close() {
        logger.trace("+");
        synchronized (lock) {
            // All fields are reset while the lock is held, so woken waiters see the closed state
            // as a whole; ready returns to true so a later open starts with an empty slot.
            opened = false;
            format = null;
            lock.notifyAll();
            info = null;
            buffer = null;
            ready = true;
        }
        logger.trace("-");
    }

    @Override
    public void onFrame(@Nullable Decoder.VideoBufferInfo info, ByteBuffer buffer) {
        synchronized (lock) {
            if (!isOpen()) {
                return;
            }

            // The parameters shadow the fields. A null info becomes an end-of-stream marker with
            // zero size and a null buffer becomes an empty one, so a null frame reaches read as
            // end of stream.
            info = info != null ? info : new Decoder.VideoBufferInfo(Decoder.FLAG_END_OF_STREAM, 0, 0, 0L);
            buffer = buffer != null ? buffer : ByteBuffer.allocate(0);

            while (isOpen() && !ready) {
                try {
                    logger.debug("wait consumer");
                    lock.wait();
                } catch (InterruptedException e) {
                    logger.trace("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            if (isOpen() && ready) {
                this.info = info;
                // Copying lets the producer reuse its buffer at once; without it, read later
                // copies whatever that buffer holds at that moment.
                this.buffer = copyBuffers ? copyInto(buffer) : buffer;
                if (dumpBuffers) {
                    logger.trace("vbuffer:{}", this.buffer);
                    ((Buffer) this.buffer).rewind();
                    byte[] data = new byte[this.buffer.remaining()];
                    this.buffer.get(data);
                    logger.debug("dump write buffer:\n{}", data);
                    byte[] tail = new byte[10];
                    ((Buffer) this.buffer).rewind();
                    ((Buffer) this.buffer).position(data.length - tail.length);
                    this.buffer.get(tail);
                    logger.info("dump the last ten bytes:{}", tail);
                }
                ready = false;
                lock.notifyAll();
            }
        }
    }

    @Override
    public void onFormatChanged(@Nullable Decoder.VideoFormat format) {
        logger.trace("format:{}", format);
        synchronized (lock) {
            // Only the first non-null format needs a wakeup, because getFormat waits only while
            // the format is null. Unlike onFrame, this is accepted even before open.
            if (!Decoder.VideoFormat.equals(this.format, format)) {
                boolean hasFormat = this.format != null;
                this.format = format;
                if (!hasFormat) {
                    lock.notifyAll();
                }
            }
        }
    }

    @VisibleForTesting
    public int getReadyState() {
        return !ready ? 1 : 0;
    }

    @Override
    public void open() {
        logger.trace("");
        synchronized (lock) {
            opened = true;
        }
    }
}
