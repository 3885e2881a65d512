/*
 * Wraps another VideoSource and, while passing frames through, writes each read frame's bytes to a
 * data file and its size and timestamp to an index file in external storage. open() recreates both
 * files and opens their streams before opening the wrapped source. close() closes the streams
 * before closing it. Recording errors are logged and never stop frames from flowing.
 */
package com.galsario.media.video;

import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingVideoSource extends VideoSource.DelegatingVideoSource {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    /**
     * Paths are fixed, and open() deletes existing files, so each session overwrites the previous
     * recording.
     */
    private final String dataPath = Environment.getExternalStorageDirectory() + "/libVideo.h264";
    private final String indexPath = Environment.getExternalStorageDirectory() + "/libVideo.index";
    private FileOutputStream dataStream;
    private File dataFile;
    private DataOutputStream indexStream;
    private File indexFile;

    public RecordingVideoSource(VideoSource source) {
        super(source);
    }


    @Override
    public Decoder.VideoBufferInfo readFrame(@NonNull ByteBuffer output) {
        // Delegate
        Decoder.VideoBufferInfo info = null;
        // An IllegalStateException from the delegate, such as one that is closed or not yet open,
        // is logged and turned into a null return instead of being thrown.
        try {
            info = super.readFrame(output);
        } catch (IllegalStateException e) {
            LOG.warn("IllegalStateException:\n", e);
        }

        // Recording
        if (info != null && dataStream != null && indexStream != null && output.hasArray()) {
            try {
                LOG.debug("recorder file is write");
                int frameSize = info.size;
                long timestamp = info.pts;
                int offset = info.offset;

                // Bytes come from the backing array at info.offset, regardless of the buffer's
                // position and limit.
                dataStream.write(output.array(), offset, frameSize);

                // Each index record is a 4-byte big-endian size followed by an 8-byte timestamp,
                // 12 bytes per frame; for example, a 1500-byte frame adds 1500 bytes to the data
                // file and one 12-byte record.
                indexStream.writeInt(frameSize);
                indexStream.writeLong(timestamp);
            } catch (IOException e) {
                LOG.warn("Exception:\n", e);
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
                LOG.warn("Exception:\n", e);
            }
        }

        if (indexStream != null) {
            try {
                indexStream.close();
            } catch (IOException e) {
                LOG.warn("Exception:\n", e);
            }
        }
        LOG.debug("recorder file is close");

        super.close();
    }

    @Override
    public void open() {
        dataFile = new File(dataPath);
        indexFile = new File(indexPath);
        // Any failure here is only logged; the wrapped source is opened regardless.
        try {
            if (dataFile.exists()) {
                if (!dataFile.delete()) {
                    LOG.warn("Delete video data file:{} failed", dataFile);
                }
            }
            if (indexFile.exists()) {
                if (!indexFile.delete()) {
                    LOG.warn("Delete video index file:{} failed", indexFile);
                }
            }
            if (!dataFile.createNewFile()) {
                LOG.warn("Create video data file:{} failed", dataFile);
            }
            if (!indexFile.createNewFile()) {
                LOG.warn("Create video index file:{} failed", indexFile);
            }
            dataStream = new FileOutputStream(dataFile);
            indexStream = new DataOutputStream(new FileOutputStream(indexFile));
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
        LOG.debug("recorder file is open");
        super.open();
    }

}
