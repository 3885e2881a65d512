/*
 * Feeds a decoder from a VideoReader. After each open it discards frames until one contains both
 * parameter-set NAL units, and from then on passes frames straight through. The codec used for
 * that search comes from the format cached by the latest getFormat call, so getFormat has to run
 * after open and before read for the search to take place. open clears both the cache and the
 * found flag. open and close are synchronized; read and getFormat are not.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.video.Decoder;
import com.galsario.video.DecoderInput;

import nalu.DefaultNaluParser;
import nalu.H264NaluDecoder;
import nalu.H265NaluDecoder;
import nalu.NaluDecoder;
import nalu.NaluParser;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class LegacyVideoDecoder implements DecoderInput {

    private final Logger log = LoggerFactory.getLogger("ST-Video");

    private final VideoReader.ForwardingVideoReader reader;

    /**
     * Set once a frame holding NAL types 1 and 2 has been returned; only open clears it.
     */
    private boolean iFrameFound;
    /**
     * Format from the last getFormat call, or null; read uses its codec to pick the NAL parser.
     */
    private Decoder.VideoFormat lastFormat;

    public LegacyVideoDecoder(VideoReader videoReader) {
        reader = new VideoReader.ForwardingVideoReader(videoReader);
    }

    @Nullable
    private Decoder.VideoBufferInfo readFrame(@NonNull ByteBuffer buffer) {
        final VideoBufferInfo bufferInfo = reader.readBuffer(reader, buffer);
        if (bufferInfo != null) {
            return new Decoder.VideoBufferInfo(bufferInfo.flags, bufferInfo.offset, bufferInfo.size, bufferInfo.pts);
        } else {
            return null;
        }
    }


    @Override
    public Decoder.VideoFormat getFormat() {
        VideoFormat videoFormat = reader.readFormat(reader);
        Decoder.VideoFormat format = null;
        if (videoFormat != null) {
            format = FormatConverter.toDecoderFormat(videoFormat);
        }
        lastFormat = format;

        log.trace("decoder's video format:{}", format);
        return format;
    }

    @Override
    public Decoder.VideoBufferInfo read(@NonNull ByteBuffer buffer) {

        if (!iFrameFound) {
            // Skip frames until one carries both SPS and PPS
            int skip = 0;
            // With no cached format, the loop below stops after the first frame and returns it
            // without setting iFrameFound, so the next read searches again.
            final Decoder.VideoFormat decoderFormat = lastFormat;
            Decoder.VideoBufferInfo decoderBufferInfo = null;
            boolean hasSps = false;
            boolean hasPps = false;

            // Ends on interruption, on end of input, on an empty frame, or once a frame qualifies.
            // The info returned is the last frame read, or null if the thread was interrupted
            // before any read.
            while (!Thread.currentThread().isInterrupted()) {
                buffer.clear();
                decoderBufferInfo = readFrame(buffer);
                skip++;
                log.warn("wait for iframe, read frame cnt:{}", skip);

                if (decoderBufferInfo == null) {
                    break;
                }
                final int length = decoderBufferInfo.size;
                if (length <= 0 || decoderFormat == null) {
                    break;
                }

                final byte[] bytes = new byte[length];
                buffer.get(bytes);

                // Codec 0 is parsed with H264NaluDecoder and codec 1 with H265NaluDecoder. Any
                // other codec leaves both flags false, so the loop keeps reading.
                switch (decoderFormat.codec) {
                    case 0: {
                        final NaluParser naluParser = new DefaultNaluParser(bytes, 0, length, new H264NaluDecoder());
                        hasSps = naluParser.findNaluByType(1) != null;
                        hasPps = naluParser.findNaluByType(2) != null;
                        break;
                    }
                    case 1: {
                        final NaluParser naluParser = new DefaultNaluParser(bytes, 0, length, new H265NaluDecoder());
                        final NaluDecoder.Nalu vpsNalu = naluParser.findNaluByType(5);
                        hasSps = naluParser.findNaluByType(1) != null;
                        hasPps = naluParser.findNaluByType(2) != null;
                        break;
                    }
                }

                if (hasSps && hasPps) {
                    iFrameFound = true;
                    break;
                }
            }
            return decoderBufferInfo;
        } else return readFrame(buffer);
    }

    public VideoReader getReader() {
        return reader.getDelegate();
    }

    @Override
    synchronized public void close() {
        log.trace("+");
        reader.close(reader);
        log.trace("-");
    }

    @Override
    synchronized public void open() {
        log.trace("");
        reader.open(reader);
        iFrameFound = false;
        lastFormat = null;
    }
}
