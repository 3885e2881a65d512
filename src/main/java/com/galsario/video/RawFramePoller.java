/*
 * Pulls raw decoded frames from a DecoderInput on a thread of its own and forwards each format and
 * frame to the wrapped sink. open starts the thread once, and close interrupts and joins it. The
 * outer loop reads the format and sizes the buffer. The inner loop reads frames into that buffer
 * until end of stream, a null result or a format change sends control back to read the format
 * again.
 */
package com.galsario.video;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawFramePoller extends VideoSink.DelegatingVideoSink {
    private final Logger log       = LoggerFactory.getLogger("ST-Video");

    private final DecoderInput source;

    private Thread       pollThread;
    /**
     * One buffer is reused for every frame and replaced only when a larger format needs more room,
     * so a sink must copy data it keeps past onFrame.
     */
    private ByteBuffer   rawBuffer;

    public RawFramePoller(VideoSink sink, DecoderInput source) {
        super(sink);
        this.source = source;
    }

    /**
     * pollThread is cleared only after a completed join, so open can start a new thread
     * afterwards; an interrupted join leaves it set.
     */
    public void close() {

        try {
            if (pollThread != null) {
                pollThread.interrupt();
                pollThread.join();
                pollThread = null;
            }
        } catch (InterruptedException e) {
            log.warn( "Failed to join worker", e);
            Thread.currentThread().interrupt();
        }

    }

    public void open(){
        if (pollThread == null) {
            pollThread = new Thread(pollTask);
            pollThread.setName("Codec");
            pollThread.start();
        }
    }

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            log.info("+ start polling raw data for FFmpeg");
            Decoder.VideoFormat format;
            Decoder.VideoBufferInfo info;

            while (!Thread.currentThread().isInterrupted()) {

                format = source.getFormat();

                // The format is forwarded even when it is null, so the sink learns of the end
                // before the loop exits.
                onFormatChanged(format);

                if (format == null) {
                    log.warn("exit for format invalid");
                    break;
                }

                log.debug("width:{} height:{} rotate:{}",format.width, format.height, format.rotate);

                // buffer size of one YUV 4:2:0 frame
                int rawSize = format.width * format.height * 3 / 2;

                if (rawBuffer == null || rawBuffer.capacity() < rawSize) {
                    rawBuffer = ByteBuffer.allocateDirect(rawSize);
                }

                while (!Thread.currentThread().isInterrupted()) {

                    info = source.read(rawBuffer);

                    // The frame is forwarded before it is checked, so the sink also receives null
                    // or end-of-stream info.
                    onFrame(info, rawBuffer);

                    // Leaving the inner loop always leads back to getFormat; the thread ends only
                    // on a null format or an interrupt.
                    if (info == null || (info.flags & Decoder.FLAG_END_OF_STREAM) > 0) {
                        log.warn("exit for buffer invalid");
                        break;
                    } else if ((info.flags & Decoder.FLAG_FORMAT_CHANGED) > 0) {
                        log.warn("video format changed");
                        break;
                    }
                }

            }
            log.info("-");

        }
    };

}
