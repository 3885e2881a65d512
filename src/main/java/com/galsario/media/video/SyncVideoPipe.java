/*
 * Hands video frames from a writer to a reader one at a time through a single slot guarded by
 * lock. consumed is true when the slot is empty. writeFrame waits for that, fills the slot and
 * clears the flag; readFrame waits for a filled slot, copies it into the caller's buffer and sets
 * the flag again, so writer and reader strictly alternate. getFormat blocks until setFormat
 * supplies a format. open() must come first. After close(), reads and format requests return null
 * and writes return without storing.
 */
package com.galsario.media.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A synchronized implementation for pass video data among {@link VideoSink}(s) and {@link VideoSource}(s).
 */
public class SyncVideoPipe implements VideoSink, VideoSource {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    /**
     * Static switch for the dump logging in readFrame and writeFrame; it is false here and nothing
     * in this class changes it.
     */
    private static boolean dumpEnabled = false;

    private boolean opened;

    /**
     * Zero-length array used only as the monitor for wait/notify.
     */
    private final byte[] lock = new byte[0];

    private final boolean copyBuffers;

    private volatile Decoder.VideoFormat format;

    // video session
    private volatile ByteBuffer buffer;
    /**
     * The slot holds the last written frame's data and info, valid while consumed is false; with
     * copyBuffers, buffer is also the reused copy target.
     */
    private volatile Decoder.VideoBufferInfo bufferInfo;

    /**
     * Starts true so the first write doesn't wait.
     */
    private boolean consumed = true;

    /**
     * Create pipe with it's behavior to caller output buffers
     *
     * @param copyBuffers true if copy for output buffer, otherwise maintain caller's sourceBuffer reference.
     */
    public SyncVideoPipe(boolean copyBuffers) {
        this.copyBuffers = copyBuffers;
    }

    /**
     * Copies into the slot's own buffer, replacing it with one of the source's capacity when it is
     * smaller, for example a 2048-byte source replacing a 1024-byte buffer. Reuse is sound because
     * writeFrame calls this only after the reader has copied out the previous frame. A null source
     * returns the current buffer.
     */
    private ByteBuffer copyBuffer(ByteBuffer sourceBuffer) {
        if (sourceBuffer == null) {
            return buffer;
        } else if (buffer == null || buffer.capacity() < sourceBuffer.capacity()) {
            buffer = ByteBuffer.allocate(sourceBuffer.capacity());
        }
        // begin copying
        sourceBuffer.rewind();
        buffer.clear();
        buffer.put(sourceBuffer);
        // restore sourceBuffer
        sourceBuffer.rewind();
        buffer.flip();
        return buffer;
    }


    private void clearState() {

    }

    private boolean isOpen() {
        return opened;
    }

    @Override
    @Nullable
    public Decoder.VideoFormat getFormat() throws IllegalStateException {
        synchronized (lock) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }
            while (isOpen() && format == null) {
                try {
                    LOG.debug("wait video fmt");
                    lock.wait();
                } catch (InterruptedException e) {
                    LOG.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return format;
        }

    }

    @Override
    @Nullable
    public Decoder.VideoBufferInfo readFrame(@NonNull ByteBuffer target) throws IllegalStateException {
        Decoder.VideoBufferInfo info = null;
        synchronized (lock) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }
            // Returns null after close() or an interrupt, with consumed unchanged.
            while (isOpen() && consumed) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    LOG.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (isOpen() && !consumed) {
                info = bufferInfo;

                // The dump logs the whole frame, then its last ten bytes.
                if (dumpEnabled) {
                    LOG.trace("vbuffer:{}", buffer);
                    buffer.rewind();
                    int size = buffer.remaining();
                    byte[] contentA = new byte[size];
                    buffer.get(contentA);
                    LOG.debug("dump read buffer:\n{}", contentA);

                    int tail = 10;
                    byte[] contentB = new byte[tail];
                    buffer.rewind();
                    buffer.position(size - tail);
                    buffer.get(contentB);
                    LOG.info("dump the last ten bytes:{}", contentB);
                }

                // target needs room for the frame's remaining bytes; afterwards its position is 0
                // and its limit is the frame length.
                buffer.rewind();
                target.clear();
                target.put(buffer);
                buffer.rewind();
                target.flip();

                // Empties the slot and wakes a writer waiting to refill it.
                consumed = true;
                lock.notifyAll();
            }
        }
        return info;
    }

    @Override
    public void setFormat(@Nullable Decoder.VideoFormat format) {
        LOG.trace("format:{}", format);
        synchronized (lock) {
            if (!Decoder.VideoFormat.equals(this.format, format)) {
                // Only the first non-null format wakes waiters, since only getFormat waits on the
                // format.
                boolean change = this.format == null;

                this.format = format;

                if (change) {
                    lock.notifyAll();
                }
            }
        }
    }

    @Override
    public void close() {
        LOG.trace("+");
        synchronized (lock) {
            opened = false;
            format = null;
            // Waiters resume only after this block, then see opened false; consumed is reset so
            // writes after a later open() don't block.
            lock.notifyAll();
            bufferInfo = null;
            buffer = null;
            consumed = true;
        }
        LOG.trace("-");
    }

    @Override
    public void open() {
        LOG.trace("");
        synchronized (lock) {
            opened = true;
        }
    }

    @Override
    public void writeFrame(@Nullable Decoder.VideoBufferInfo info, ByteBuffer buffer) {
        synchronized (lock) {
            if (!isOpen()) {
                return;
            }

            // A null info becomes an end-of-stream marker flagged Decoder.FLAG_BIT4 with zero
            // values.
            if (info == null) {
                info = new Decoder.VideoBufferInfo(Decoder.FLAG_BIT4, 0, 0, 0L);
            }

            if (buffer == null) {
                buffer = ByteBuffer.allocate(0);
            }

            // Waits until the reader has taken the previous frame.
            while (isOpen() && !consumed) {
                try {
                    LOG.debug("wait consumer");
                    lock.wait();
                } catch (InterruptedException e) {
                    LOG.trace("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (isOpen() && consumed) {
                bufferInfo = info;

                // The parameter buffer shadows the field. Without copyBuffers the slot keeps the
                // caller's buffer, so later changes the caller makes to it show up in what the
                // reader receives.
                this.buffer = (copyBuffers) ? copyBuffer(buffer) : buffer;
                if (dumpEnabled) {
                    LOG.trace("vbuffer:{}", this.buffer);
                    this.buffer.rewind();
                    int size = this.buffer.remaining();
                    byte[] contentA = new byte[size];
                    this.buffer.get(contentA);
                    LOG.debug("dump write buffer:\n{}", contentA);

                    int tail = 10;
                    byte[] contentB = new byte[tail];
                    this.buffer.rewind();
                    this.buffer.position(size - tail);
                    this.buffer.get(contentB);
                    LOG.info("dump the last ten bytes:{}", contentB);
                }
                consumed = false;
                lock.notifyAll();
            }
        }
    }

    @VisibleForTesting
    public int getPendingCount() {
        // 1 while a written frame awaits reading, otherwise 0.
        return consumed ? 0 : 1;
    }


}
