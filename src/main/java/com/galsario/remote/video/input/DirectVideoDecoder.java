/*
 * Adapts a VideoReader to the DecoderInput interface with no filtering. Formats go through
 * FormatConverter, and buffer records are copied field by field into Decoder records. open and
 * close are forwarded to the reader. Every call goes through a ForwardingVideoReader, which is
 * also passed to the reader as its own argument.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;

import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.video.Decoder;
import com.galsario.video.DecoderInput;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class DirectVideoDecoder implements DecoderInput {

    private final Logger log = LoggerFactory.getLogger("ST-Video");

    private final VideoReader.ForwardingVideoReader reader;

    public DirectVideoDecoder(VideoReader videoReader) {
        reader = new VideoReader.ForwardingVideoReader(videoReader);
    }

    @Override
    public Decoder.VideoFormat getFormat() {
        final VideoFormat videoFormat = reader.readFormat(reader);
        Decoder.VideoFormat format = null;
        if (videoFormat != null) {
            format = FormatConverter.toDecoderFormat(videoFormat);
        }
        return format;
    }

    @Override
    public Decoder.VideoBufferInfo read(@NonNull ByteBuffer buffer) {
        // Returns null when the reader yields no buffer. Otherwise flags, offset, size and pts are
        // carried over unchanged, and the bytes stay in the caller's buffer.
        final VideoBufferInfo videoBufferInfo = reader.readBuffer(reader, buffer);
        if (videoBufferInfo != null) {
            return new Decoder.VideoBufferInfo(videoBufferInfo.flags, videoBufferInfo.offset, videoBufferInfo.size, videoBufferInfo.pts);
        } else {
            return null;
        }
    }

    public VideoReader getReader() {
        return reader.getDelegate();
    }

    @Override
    public void close() {
        log.trace("");
        reader.close(reader);
    }

    @Override
    public void open() {
        log.trace("");
        reader.open(reader);
    }
}
