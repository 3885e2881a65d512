/*
 * Moves delivery to a separate thread: onFrame copies the frame's bytes and enqueues them, while a
 * worker started by open takes queued frames in order and forwards them to the delegate. Format
 * calls bypass the queue and reach the delegate on the caller's thread. close interrupts and joins
 * the worker and then discards frames still queued.
 */
package com.galsario.media;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueSink extends MediaSink.SinkWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Media");
    private BlockingQueue<QueueItem> queue;
    private Thread worker;
    /**
     * Zero or below means no limit; the queue itself is unbounded, so put never waits for room.
     */
    private int maxQueueSize = -1;

    public QueueSink(MediaSink delegate) {
        super(delegate);
        LOGGER.trace("");
        queue = new LinkedBlockingQueue<>();
    }

    public QueueSink(MediaSink delegate, int maxQueueSize) {
        super(delegate);
        this.maxQueueSize = maxQueueSize;
        queue = new LinkedBlockingQueue<>();
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    public void open() {
        LOGGER.trace("");
        // Reopening stops the old worker first, which also empties the queue, so a single worker
        // drains it.
        if (worker != null) {
            LOGGER.warn("Thread has been started!");
            close();
        }
        worker = new Thread(workerLoop, "SinkWorker");
        worker.start();
    }

    public void close() {
        LOGGER.trace("");

        if (worker != null) {
            worker.interrupt();
            try {
                worker.join();
            } catch (InterruptedException e) {
                LOGGER.warn("Failed to join thread - {}", e.getMessage());
            }
            worker = null;
        }

        queue.clear();
    }

    @Override
    public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer buffer) {
        // With a limit of 3 and 3 frames queued, the oldest frame is polled off before the new one
        // is added.
        if (maxQueueSize > 0) {
            try {
                // Drop the oldest frames until there is room for the new one
                while (queue.size() >= maxQueueSize) {
                    // Returns null at once if the worker emptied the queue after the size check,
                    // ending the loop.
                    if (queue.poll(0, TimeUnit.MILLISECONDS) == null) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                LOGGER.warn("Failed to take item from the queue - {}", e.getMessage());
            }
        }

        // The copy holds the caller's bytes from index 0 up to its limit, so frameInfo's offset
        // still points at the same data and later changes to the caller's buffer don't reach the
        // queued frame; frameInfo itself is queued by reference.
        final ByteBuffer outputBuffer = ByteBuffer.allocate(buffer.capacity());
        buffer.rewind();
        outputBuffer.put(buffer);
        buffer.rewind();
        // Sets the copy's limit to the bytes written and its position to 0 for the delegate.
        outputBuffer.flip();
        try {
            queue.put(new QueueItem(frameInfo, outputBuffer));
        } catch (InterruptedException e) {
            LOGGER.warn("Failed to insert item to the queue - {}", e.getMessage());
        }
    }

    final private Runnable workerLoop = new Runnable() {
        @Override
        public void run() {

            try {
                while (!Thread.currentThread().isInterrupted()) {
                    final QueueItem item = queue.take();
                    if (item == null) {
                        continue;
                    }
                    // Calls SinkWrapper's forwarding directly; this class's onFrame would put the
                    // item back on the queue.
                    QueueSink.super.onFrame(item.frame, item.buffer);
                }
            } catch (InterruptedException e) {
                // close's interrupt ends the loop here, so each normal shutdown logs this warning.
                LOGGER.warn("Failed to take item from the queue - {}", e.getMessage());
            }

        }
    };

    static class QueueItem {
        public final FrameInfo frame;
        public final ByteBuffer buffer;

        public QueueItem(FrameInfo frame, ByteBuffer buffer) {
            this.frame = frame;
            this.buffer = buffer;
        }
    }

}
