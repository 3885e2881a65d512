/*
 * Takes video callbacks from native code and forwards them as VideoSink calls to the wrapped sink.
 * The static block runs nativeClassInitialize once when the class loads; a failure is only logged,
 * and the class still loads. onData packs its raw arguments into a VideoBufferInfo, and onClose
 * sends an end marker as a buffer.
 */
package com.galsario.remote.video;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.video.Decoder.VideoBufferInfo;

import com.galsario.remote.video.stream.VideoSink;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see VideoSink
 */
public class VideoSinkJniImpl extends VideoSink.ForwardingSink {
    private static final Logger logger = LoggerFactory.getLogger("ST-Video");

    private static native void nativeClassInitialize();

    static {
        try {
            nativeClassInitialize();
        } catch (Throwable e) {
            logger.warn("Failed to initialize VideoSinkJniImpl:\n", e);
        }
    }

    public VideoSinkJniImpl(@Nullable VideoSink sink) {
        super(sink);
    }

    @Keep
    public void onClose() {
        logger.trace("");
        // The end is signalled as a buffer for vid 0 with flags 4, zero offset, size and pts, and
        // no data, so sinks must accept a null buffer here.
        onBuffer(0, new VideoBufferInfo(4, 0, 0, 0L), null);
    }

    @Keep
    public void onData(int vid, ByteBuffer buffer, int offset, int size, int flags, long pts) {
        onBuffer(vid, new VideoBufferInfo(flags, offset, size, pts), buffer);
    }

    @Keep
    @Override
    public void onFormat(int vid, @NonNull VideoFormat vf) {
        logger.trace("vid:{}, format:{}", vid, vf);
        super.onFormat(vid, vf);
    }
}
