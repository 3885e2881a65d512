/*
 * Turns a pull-style DecoderInput into push delivery. open starts one background thread that waits
 * for the wrapped input's format, passes it to the VideoSink, then reads samples in a loop and
 * forwards each to onFrame. close closes the wrapped input first, which for the channel inputs
 * wakes a blocked read, then interrupts the thread and joins it.
 */
package com.galsario.video;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PullDecoderInput extends DecoderInput.ForwardingDecoderInput implements Runnable {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private final VideoSink output;

    private Thread pullThread;

    public PullDecoderInput(@Nullable DecoderInput input, @Nullable VideoSink output) {
        super(input);
        this.output = output;

        if (this.output == null) {
            logger.warn("Null output with Mode.PUSH for DecoderInput");
        }
    }

    /**
     * Called once per loop pass to supply the read target; as written it returns null, which is
     * passed unchanged to read and onFrame.
     */
    protected ByteBuffer allocateBuffer() {
        return null;
    }

    @Override
    public synchronized final void close() {
        logger.info("+");
        super.close();
        if (pullThread == null) {
            logger.trace("-");
            return;
        }
        try {
            pullThread.interrupt();
            // Waits for the loop to exit while holding this object's monitor; run takes no lock on
            // this object, so that wait cannot hold it up.
            pullThread.join();
        } catch (InterruptedException e) {
            logger.error("Exception:\n", e);
            Thread.currentThread().interrupt();
        } finally {
            pullThread = null;
        }
        logger.info("-");
    }

    @Override
    public synchronized final void open() {
        logger.info("+");
        super.open();
        // A second open without close reopens the wrapped input but starts no second thread.
        if (pullThread != null) {
            // already running
            return;
        }
        pullThread = new Thread(this::run);
        pullThread.setName("DecoderInputPuller");
        pullThread.start();
        logger.info("-");
    }

    @Override
    public final void run() {
        logger.info("DecoderInputPuller+");
        Decoder.VideoFormat fmt = getFormat();
        logger.trace("format:{}", fmt);
        if (fmt == null) {
            logger.warn("null format:{}", fmt);
            return;
        }

        if (output != null) {
            logger.trace("output:{}", output);
            output.onFormatChanged(fmt);
        }

        while (!Thread.currentThread().isInterrupted()) {
            final ByteBuffer buffer = allocateBuffer();
            final Decoder.VideoBufferInfo info;
            try {
                info = read(buffer);
            } catch (IllegalStateException e) {
                logger.warn("readBuffer IllegalStateException:\n", e);
                if (output != null) {
                    output.onFrame(null, buffer);
                }
                break;
            }
            if (output != null) {
                output.onFrame(info, buffer);
            }
        }

        logger.info("DecoderInputPuller-");
    }
}
