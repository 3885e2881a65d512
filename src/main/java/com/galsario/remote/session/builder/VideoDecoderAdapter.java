/*
 * Adapts JNILib2 video calls for one session handle and decoder index to the DecoderInput
 * interface. getFormat fills a VideoFormat through JNILib2 and converts it, returning null when
 * setVideoFormat reports failure. read has the native side fill dstBuffer and the buffer metadata,
 * then returns a new Decoder.VideoBufferInfo copied from it. open and close do nothing, so there
 * is nothing to set up or release here.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.JNILib2;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.input.FormatConverter;
import com.galsario.video.Decoder;
import com.galsario.video.DecoderInput;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter from {@link JNILib2} video reads to a decoder input
 */
@Deprecated
public class VideoDecoderAdapter implements DecoderInput {
    private final Logger LOG = LoggerFactory.getLogger("ST-Video");

    private final long sessionHandle;
    private final JNILib2 jniLib;
    private final int decoderIndex;


    public VideoDecoderAdapter(long sessionHandle, JNILib2 jni, int decoderIndex) {
        this.sessionHandle = sessionHandle;
        this.jniLib = jni;
        this.decoderIndex = decoderIndex;
    }

    @Override
    public Decoder.VideoFormat getFormat() {
        LOG.trace("+");

        VideoFormat videoFormat = new VideoFormat();
        Decoder.VideoFormat format = null;
        if (jniLib.setVideoFormat(sessionHandle, videoFormat, decoderIndex)) {
            format = FormatConverter.convert(videoFormat);
        }
        LOG.trace("-, videoFormat:{}", format);
        return format;
    }

    @Override
    public Decoder.VideoBufferInfo read(@NonNull ByteBuffer dstBuffer) {
        VideoBufferInfo videoBufferInfo = new VideoBufferInfo();
        jniLib.readVideoBuffer(sessionHandle, dstBuffer, videoBufferInfo, decoderIndex);
        // The imported VideoBufferInfo is Decoder.VideoBufferInfo, so this copies flags, offset,
        // size and pts into a new object of the same type.
        return new Decoder.VideoBufferInfo(videoBufferInfo.flags, videoBufferInfo.offset, videoBufferInfo.size, videoBufferInfo.pts);
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }
}
