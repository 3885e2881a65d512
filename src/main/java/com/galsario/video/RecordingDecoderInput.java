/*
 * Wraps another DecoderInput and records each sample it reads into two files in external storage.
 * The data file holds the raw sample bytes back to back, and the index file holds a size and
 * timestamp for each sample. open recreates both files before opening the wrapped input, read
 * writes to them after each successful read, and close closes them before closing the wrapped
 * input. Recording failures are logged and never stop reads.
 */
package com.galsario.video;

import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingDecoderInput extends DecoderInput.ForwardingDecoderInput {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private final String dataPath = Environment.getExternalStorageDirectory() + "/libVideo.h264";
    private final String indexPath = Environment.getExternalStorageDirectory() + "/libVideo.index";
    private File dataFile;
    private File indexFile;
    private FileOutputStream dataStream;
    private DataOutputStream indexStream;


    public RecordingDecoderInput(DecoderInput delegate) {
        super(delegate);
    }

    @Override
    public Decoder.VideoBufferInfo read(@NonNull ByteBuffer to) {
        final Decoder.VideoBufferInfo info;
        try {
            // An IllegalStateException from the wrapped input is logged and turned into a null
            // return.
            info = super.read(to);
        } catch (IllegalStateException e) {
            logger.warn("IllegalStateException:\n", e);
            return null;
        }
        if (info != null) {
            // Recording is skipped when open could not create the streams or when to is not backed
            // by an accessible array.
            if (dataStream != null && indexStream != null && to.hasArray()) {
                try {
                    logger.debug("recorder file is write");
                    int size = info.size;
                    long pts = info.pts;
                    int offset = info.offset;
                    // Writes info.size bytes from info.offset in the backing array. Each index
                    // record is a 4-byte size followed by an 8-byte pts, both big-endian, so a
                    // 1500-byte sample adds 1500 bytes to the data file and 12 bytes to the index.
                    dataStream.write(to.array(), offset, size);
                    indexStream.writeInt(size);
                    indexStream.writeLong(pts);
                } catch (IOException e) {
                    logger.warn("Exception:\n", e);
                }
            }
        }
        return info;
    }

    @Override
    public void close() {
        if (dataStream != null) {
            try {
                dataStream.close();
            } catch (IOException e) {
                logger.warn("Exception:\n", e);
            }
        }

        if (indexStream != null) {
            try {
                indexStream.close();
            } catch (IOException e) {
                logger.warn("Exception:\n", e);
            }
        }
        logger.debug("recorder file is close");
        super.close();
    }

    @Override
    public void open() {

        dataFile = new File(dataPath);
        indexFile = new File(indexPath);
        try {
            // Old recordings are removed first so each open starts both files empty.
            if (dataFile.exists() && !dataFile.delete()) {
                logger.warn("Delete video data file:{} failed", dataFile);
            }
            if (indexFile.exists() && !indexFile.delete()) {
                logger.warn("Delete video index file:{} failed", indexFile);
            }

            if (!dataFile.createNewFile()) {
                logger.warn("Create video data file:{} failed", dataFile);
            }
            if (!indexFile.createNewFile()) {
                logger.warn("Create video index file:{} failed", indexFile);
            }

            dataStream = new FileOutputStream(dataFile);
            indexStream = new DataOutputStream(new FileOutputStream(indexFile));
        } catch (Exception e) {
            logger.warn("Exception:\n", e);
        }
        logger.debug("recorder file is open");
        super.open();
    }
}
