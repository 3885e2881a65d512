/*
 * Sits in a sink chain and appends each frame's payload bytes to a file before forwarding the
 * frame. The stream is opened in the constructor; if that fails the error is logged, frames are
 * still forwarded, and nothing is written. The stream is closed only in finalize, when the object
 * is garbage collected.
 */
package com.galsario.media;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSink extends MediaSink.SinkWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Media");
    private OutputStream output;
    /**
     * Scratch array reused between frames and grown only when a frame needs more; sizes 100, 80
     * and 120 allocate twice, at 100 and at 120.
     */
    private byte[] buffer;

    public FileSink(MediaSink delegate, File output) {
        super(delegate);
        LOGGER.trace("");
        try {
            this.output = new FileOutputStream(output);
            LOGGER.info("Open output file - {}", output.getAbsolutePath());
        } catch (FileNotFoundException e) {
            LOGGER.warn("Failed to open output file - {}", e.getMessage());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LOGGER.trace("");
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to close output file - {}", e.getMessage());
        }
    }

    @Override
    public void onFrame(@NonNull final FrameInfo frameInfo, @NonNull final ByteBuffer buffer) {
        LOGGER.debug("flags:{} offset:{} size:{} timestamp:{}", frameInfo.flags, frameInfo.offset, frameInfo.size, frameInfo.timestamp);
        try {
            if (this.buffer == null || this.buffer.length < frameInfo.size) {
                this.buffer = new byte[frameInfo.size];
            }
            // Copies size bytes starting at offset, which leaves the caller's buffer position at
            // offset plus size when it is forwarded.
            buffer.position(frameInfo.offset);
            buffer.get(this.buffer, 0, frameInfo.size);
            if (output != null) {
                output.write(this.buffer, 0, frameInfo.size);
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to write output file - {}", e.getMessage());
        }
        // Forwarding runs whether or not the write succeeded.
        super.onFrame(frameInfo, buffer);
    }
}
