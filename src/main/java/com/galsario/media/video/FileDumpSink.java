package com.galsario.media.video;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes each buffer to a raw .h264 file and a size/pts record to an .index file, then passes the
 * buffer on unchanged.
 */
public class FileDumpSink extends ForwardingVideoSink {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");

    private FileOutputStream videoStream;
    private DataOutputStream indexStream;

    private byte[] buffer;
    private int size;

    public FileDumpSink(VideoSink2 next, File dir) {
        super(next);
        // Names use epoch seconds, so two sinks opened in one directory within the same second
        // write to the same files and truncate them.
        final long now = System.currentTimeMillis() / 1000;
        File videoFile = new File(dir, "examplecast_" + now + ".h264");
        File indexFile = new File(dir, "examplecast_" + now + ".index");

        logger.info("index:<{}>", indexFile);
        logger.info("h264:<{}>", videoFile);

        // On failure the streams stay null; writes are skipped but data is still forwarded.
        try {
            videoStream = new FileOutputStream(videoFile);
            indexStream = new DataOutputStream(new FileOutputStream(indexFile));
        } catch (Exception e) {
            logger.warn("Failed to open file - {}", e.getMessage());
        }
    }

    @Override
    public void onBuffer(ByteBuffer buffer) {
        try {
            size = buffer.remaining();

            // The copy array is only ever grown. mark/reset around the read restores the position,
            // so the next sink sees the same bytes.
            if (this.buffer == null || this.buffer.length < size) {
                this.buffer = new byte[size];
            }

            ((Buffer) buffer).mark();
            buffer.get(this.buffer, 0, size);
            ((Buffer) buffer).reset();

            // Each index record is 12 bytes: a 4-byte size, then an 8-byte pts that is 0 for
            // onBuffer data.
            if (indexStream != null) {
                indexStream.writeInt(size);
                indexStream.writeLong(0L);
            }

            if (videoStream != null) {
                videoStream.write(this.buffer, 0, size);
            }

        } catch (Exception e) {
            logger.warn("Failed to write file - {}", e.getMessage());
        }

        super.onBuffer(buffer);
    }

    @Override
    public void end() {

        try {
            if (indexStream != null) indexStream.close();
            if (videoStream != null) videoStream.close();
        } catch (Exception e) {
            logger.warn("Failed to close file - {}", e.getMessage());
        }

        super.end();
    }

    @Override
    public void onFrame(ByteBuffer buffer, long pts, int flags) {

        try {
            size = buffer.remaining();

            if (this.buffer == null || this.buffer.length < size) {
                this.buffer = new byte[size];
            }

            ((Buffer) buffer).mark();
            buffer.get(this.buffer, 0, size);
            ((Buffer) buffer).reset();

            if (indexStream != null) {
                indexStream.writeInt(size);
                indexStream.writeLong(pts);
            }

            if (videoStream != null) {
                videoStream.write(this.buffer, 0, size);
            }

        } catch (Exception e) {
            logger.warn("Failed to write file - {}", e.getMessage());
        }

        super.onFrame(buffer, pts, flags);
    }
}
