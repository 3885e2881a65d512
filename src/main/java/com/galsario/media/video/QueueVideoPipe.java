/*
 * Passes video frames from writer threads to reader threads through two bounded queues of reusable
 * frame holders. writeFrame takes a holder from freeQueue, fills it and moves it to filledQueue;
 * readFrame copies the oldest filled frame into the caller's buffer and returns the holder to
 * freeQueue. All state is guarded by the filledQueue monitor, on which blocked readers, writers
 * and format waiters sleep. open() must come first. close() wakes every waiter, which then returns
 * null or nothing, and empties both queues.
 */
package com.galsario.media.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A buffer queue implementation for pass video data among {@link VideoSink}(s) and {@link VideoSource}(s).
 */
public class QueueVideoPipe implements VideoSink, VideoSource {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private class QueuedFrame {
        @NonNull
        private Decoder.VideoBufferInfo info;
        @NonNull
        private ByteBuffer data;

        public QueuedFrame(@NonNull Decoder.VideoBufferInfo info, @NonNull ByteBuffer data) {
            this.info = info;
            this.data = data;
        }
    }

    private boolean opened;

    private final boolean copyBuffers;

    /**
     * Frames waiting to be read, oldest first; its monitor is also the pipe's lock and wait/notify
     * object.
     */
    private final LinkedBlockingQueue<QueuedFrame> filledQueue;
    /**
     * Holders ready for the next write; open() seeds it with capacity empty holders, which bounds
     * how many frames are in flight.
     */
    private final LinkedBlockingQueue<QueuedFrame> freeQueue;
    private final int capacity;

    private volatile Decoder.VideoFormat format;

    /**
     * Create pipe with queue capacity and it's behavior to caller output buffers
     *
     * @param capacity    maximum queue capacity for this pipe
     * @param copyBuffers true if copy for output buffer, otherwise maintain caller's pass-in buffer reference.
     */
    public QueueVideoPipe(int capacity, boolean copyBuffers) {
        this.capacity = capacity;
        filledQueue = new LinkedBlockingQueue<>(capacity);
        freeQueue = new LinkedBlockingQueue<>(capacity);
        this.copyBuffers = copyBuffers;
    }

    /**
     * Copies the source's bytes from position 0 up to its limit, allocating a heap buffer of the
     * source's capacity when the destination is null or smaller. For example, a 100-byte source
     * into a 64-byte destination yields a new 100-byte buffer. The source is rewound afterwards
     * and the result is flipped for reading. A null source returns the destination unchanged.
     */
    private ByteBuffer copyBuffer(ByteBuffer sourceBuffer, ByteBuffer destinationBuffer) {
        if (sourceBuffer == null) {
            return destinationBuffer;
        }
        ByteBuffer buffer;
        if (destinationBuffer == null || destinationBuffer.capacity() < sourceBuffer.capacity()) {
            buffer = ByteBuffer.allocate(sourceBuffer.capacity());
        } else {
            buffer = destinationBuffer;
        }
        // begin copying
        sourceBuffer.rewind();
        buffer.clear();
        buffer.put(sourceBuffer);

        // restore source buffer
        sourceBuffer.rewind();

        buffer.flip();
        return buffer;
    }

    private boolean isOpen() {
        return opened;
    }

    @Override
    @Nullable
    public Decoder.VideoFormat getFormat() throws IllegalStateException {
        synchronized (filledQueue) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }
            // Returns null if close() runs during the wait or the thread is interrupted.
            while (isOpen() && format == null) {
                try {
                    LOG.debug("wait video fmt");
                    filledQueue.wait();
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
    public Decoder.VideoBufferInfo readFrame(@NonNull ByteBuffer output) throws IllegalStateException {
        Decoder.VideoBufferInfo bufferInfo = null;
        QueuedFrame queuedFrame = null;
        synchronized (filledQueue) {
            if (!isOpen()) {
                throw new IllegalStateException("Input had already closed or not opened yet");
            }
            // Blocks until a frame arrives; after close() or an interrupt it falls through with no
            // frame and returns null.
            while (isOpen() && (queuedFrame = filledQueue.poll()) == null) {
                try {
                    filledQueue.wait();
                } catch (InterruptedException e) {
                    LOG.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (isOpen() && queuedFrame != null) {
                // output needs room for the frame's remaining bytes; it ends with position 0 and
                // limit at the frame length, and the queued data is rewound so the holder can be
                // reused.
                queuedFrame.data.rewind();
                output.clear();
                output.put(queuedFrame.data);
                queuedFrame.data.rewind();
                output.flip();
                bufferInfo = queuedFrame.info;

                freeQueue.offer(queuedFrame);
                filledQueue.notifyAll();
            }
            return bufferInfo;
        }
    }

    @Override
    public void setFormat(@Nullable Decoder.VideoFormat format) {
        LOG.trace("format:{}", format);
        synchronized (filledQueue) {
            if (!Decoder.VideoFormat.equals(this.format, format)) {
                // Only the change from no format to a format wakes waiters, since only getFormat
                // waits for a format.
                boolean change = this.format == null;

                this.format = format;

                if (change) {
                    filledQueue.notifyAll();
                }
            }
        }
    }

    @Override
    public void close() {
        LOG.trace("+");
        synchronized (filledQueue) {
            // Notifying before clearing works because waiters resume only after this block
            // releases the monitor, and they then see opened false.
            opened = false;
            format = null;

            filledQueue.notifyAll();
            filledQueue.clear();
            freeQueue.clear();
        }
        LOG.trace("-");
    }

    @Override
    public void open() {
        LOG.trace("");
        synchronized (filledQueue) {
            opened = true;

            // init empty queued frame objects to reduce future ByteBuffer new.
            for (int i = 0; i < capacity; i++) {
                QueuedFrame frame = new QueuedFrame(new Decoder.VideoBufferInfo(), ByteBuffer.allocate(0));
                freeQueue.offer(frame);
            }
        }
    }

    @Override
    public void writeFrame(@Nullable Decoder.VideoBufferInfo info, ByteBuffer input) {
        QueuedFrame queuedFrame = null;
        synchronized (filledQueue) {
            if (!isOpen()) {
                return;
            }
            // A null info becomes an end-of-stream marker flagged Decoder.FLAG_BIT4 with zero
            // values, and a null buffer becomes an empty one.
            if (info == null) {
                info = new Decoder.VideoBufferInfo(Decoder.FLAG_BIT4, 0, 0, 0L);
            }
            if (input == null) {
                input = ByteBuffer.allocate(0);
            }
            // Blocks while every holder sits in filledQueue, that is, while readers are capacity
            // frames behind.
            while (isOpen() && (queuedFrame = freeQueue.poll()) == null) {
                try {
                    filledQueue.wait();
                } catch (InterruptedException e) {
                    LOG.error("Exception:\n", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (isOpen() && queuedFrame != null) {
                queuedFrame.info = info;
                // Without copying, the holder keeps the caller's buffer itself, so later changes
                // the caller makes to it show up in what readers receive.
                queuedFrame.data = (copyBuffers) ? copyBuffer(input, queuedFrame.data) : input;
                if (filledQueue.offer(queuedFrame)) {
                    filledQueue.notifyAll();
                }
            }
        }
    }

    @VisibleForTesting
    public int getQueueSize() {
        return filledQueue.size();
    }


}
