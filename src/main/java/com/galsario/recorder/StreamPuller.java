/*
 * Bridges a frame source to a StreamListener, in pull mode by running its own worker thread. In
 * pull mode setListener starts one thread that runs run(): it fetches the format once through
 * pullFrame and forwards it, then loops, allocating a buffer, filling it through pushFrame and
 * forwarding the info with the buffer, until interrupted or until pushFrame throws
 * IllegalStateException. close interrupts and joins that thread and then drops the listener;
 * setListener and close are synchronized, so they never interleave. In this class pullFrame,
 * pushFrame and allocateBuffer return null, so real frames and buffers come only from overrides.
 */
package com.galsario.recorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamPuller<F, I> implements FrameInput<F, I>, StreamListener<F, I>, Runnable {
    private final Logger logger = LoggerFactory.getLogger("ST-Recorder");

    private final FrameInput.InputMode mode;
    private StreamListener<F, I> listener;
    private Thread pullThread;
    private boolean stopped;

    public StreamPuller(@NonNull InputMode mode) {
        this.mode = mode;
        this.stopped = true;
    }

    @Override
    public final void run() {
        logger.info("StreamInputPuller+");

        {
            F format = pullFrame();
            logger.trace("format:{}", format);
            if (format != null) {
                // Reads the field once, so the null check and the call see the same listener even
                // if close clears the field in between.
                StreamListener<F, I> listener = this.listener;
                if (listener != null) {
                    listener.onFormat3(format);
                }
            }
        }

        // The interrupt sent by stopPulling is what ends this loop in the normal case.
        while (!Thread.currentThread().isInterrupted()) {
            ByteBuffer buf = allocateBuffer();
            I info;

            try {
                info = pushFrame(buf);
            } catch (IllegalStateException e) {
                logger.warn("readBuffer IllegalStateException:\n", e);
                if (this.listener != null) {
                    this.listener.onBuffer(null, buf);
                }
                break;
            }

            StreamListener<F, I> listener = this.listener;
            if (listener != null) {
                listener.onBuffer(info, buf);
            }
        }
        logger.info("StreamInputPuller-");
    }

    @Nullable
    @Override
    public F pullFrame() throws IllegalStateException {
        return null;
    }

    @Nullable
    @Override
    public I pushFrame(@NonNull ByteBuffer byteBuffer) throws IllegalStateException {
        return null;
    }

    @Override
    public synchronized void close() {
        logger.info("+");

        stopped = true;

        // Only pull mode owns a thread; in other modes close just clears the state.
        if (InputMode.PULL == mode) {
            stopPulling();
        }

        // Cleared after the worker has been joined, so the relay methods below forward nothing
        // once close returns.
        listener = null;
        logger.info("-");
    }

    /**
     * Relays buffers pushed in by an outside source to the current listener and drops them when
     * none is set.
     */
    @Override
    public void onBuffer(@Nullable I bufferInfo, ByteBuffer byteBuffer) {
        StreamListener<F, I> listener = this.listener;
        if (listener != null) {
            listener.onBuffer(bufferInfo, byteBuffer);
        }
    }

    @Override
    public void onFormat3(@Nullable F format) {
        StreamListener<F, I> listener = this.listener;
        if (listener != null) {
            listener.onFormat3(format);
        }
    }

    @Override
    public synchronized void setListener(@NonNull StreamListener<F, I> listener) {
        logger.info("+");

        this.listener = listener;

        // A repeated call swaps the listener but keeps the running thread, because startPulling
        // returns early when one exists.
        if (InputMode.PULL == mode) {
            startPulling();
        }
        stopped = false;
        logger.info("-");
    }

    private void startPulling() {
        logger.trace("+");
        // Guards against starting a second worker thread.
        if (pullThread != null) {
            return;
        }
        pullThread = new Thread(this::run);
        pullThread.setName("StreamInputPuller");
        pullThread.start();

        logger.trace("-");
    }

    private void stopPulling() {
        logger.trace("+");
        if (pullThread == null) {
            logger.trace("-");
            return;
        }
        try {
            pullThread.interrupt();
            // Waits for run() to leave its loop. If the caller is interrupted while waiting, its
            // interrupt flag is restored, and finally still clears pullThread so a later
            // setListener can start a fresh thread.
            pullThread.join();
        } catch (InterruptedException e) {
            logger.error("Exception:\n", e);
            Thread.currentThread().interrupt();
        } finally {
            pullThread = null;
        }
        logger.trace("-");
    }

    /**
     * True from construction until setListener, and again after close.
     */
    protected boolean isStopped() {
        return stopped;
    }

    protected ByteBuffer allocateBuffer() {
        return null;
    }
}
