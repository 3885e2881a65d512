/*
 * Runs a worker thread that pulls frames from a VideoSource and forwards the format and each frame
 * to the wrapped VideoSink. The worker reads the format, sizes a direct buffer for it, then moves
 * frames until a null, end-of-stream or format-change frame sends it back to re-read the format. A
 * null format or an interrupt ends the worker. startWorker starts the thread; stopWorker
 * interrupts it and joins it.
 */
package com.galsario.media.video;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPump extends VideoSink.DelegatingVideoSink {
    private final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private ByteBuffer rawBuffer;
    private Thread worker;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            LOG.info("+ start polling raw data for FFmpeg");
            while (!Thread.currentThread().isInterrupted()) {
                Decoder.VideoFormat format = null;

                format = source.getFormat();
                setFormat(format);

                if (format == null) {
                    LOG.warn("exit for format invalid");
                    break;
                }
                LOG.debug("width:{} height:{} rotate:{}", format.width, format.height, format.rotate);

                // Sized at 12 bits per pixel; for example, 1280x720 gives 1,382,400 bytes. The
                // buffer is kept while it is large enough.
                final int frameSize = format.width * format.height * 3 / 2;

                if (rawBuffer == null || rawBuffer.capacity() < frameSize) {
                    rawBuffer = ByteBuffer.allocateDirect(frameSize);
                }

                while (!Thread.currentThread().isInterrupted()) {
                    Decoder.VideoBufferInfo bufferInfo = source.readFrame(rawBuffer);

                    // Forwarded before the checks, so the sink also receives the null or flagged
                    // frame.
                    writeFrame(bufferInfo, rawBuffer);

                    if (bufferInfo == null || (bufferInfo.flags & Decoder.FLAG_BIT4) > 0) {
                        // will do re-init
                        LOG.warn("exit for buffer invalid");
                        break;
                    } else if ((bufferInfo.flags & Decoder.FLAG_BIT8) > 0) {
                        // format changed, will do re-init at top
                        LOG.warn("video format changed");
                        break;
                    }
                }
            }
            LOG.info("-");
        }

    };

    private final VideoSource source;

    public VideoPump(VideoSink sink, VideoSource source) {
        super(sink);
        this.source = source;
    }

    /**
     * Interrupting wakes a source blocked in wait, as both pipes can be; it returns null with the
     * interrupt flag set again, so both loops exit, and join waits for that.
     */
    public void stopWorker() {
        try {
            if (worker != null) {
                worker.interrupt();
                worker.join();
                worker = null;
            }
        } catch (InterruptedException e) {
            LOG.warn("Failed to join worker", e);
            Thread.currentThread().interrupt();
        }
    }

    public void startWorker() {
        if (worker == null) {
            worker = new Thread(pollTask);
            worker.setName("Codec");
            worker.start();
        }
    }
}
