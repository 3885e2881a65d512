/*
 * Chooses the decoder for an incoming audio codec, and that decoder writes its output to the given
 * sink. Only CELT and OPUS yield a decoder. PCM, AAC and any other codec log a warning and return
 * null, and a null codec returns null without logging, so callers must handle null.
 */
package com.galsario.remote.audio;

import com.galsario.media.AudioDecoder;
import com.galsario.media.DecoderImplCelt;
import com.galsario.media.DecoderImplOpus;
import com.galsario.media.MediaSink;
import com.galsario.media.OpusDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioDecoderFactory implements MediaSink.SinkFactory<AudioDecoder> {
    private final Logger log = LoggerFactory.getLogger("ST-AudioDecoderFactory");

    @Override
    public AudioDecoder create(MediaSink.Codec codec, MediaSink output) {
        // The SinkFactory entry point has no sample size, so it assumes 16 bits and always takes
        // the OpusDecoder branch for OPUS.
        return createDecoder(codec, output, 16);
    }

    /**
     * audioBits matters only for OPUS: exactly 32 selects DecoderImplOpus, and any other value
     * selects OpusDecoder.
     */
    public AudioDecoder createDecoder(MediaSink.Codec codec, MediaSink output, int audioBits) {
        if (codec == null) return null;
        AudioDecoder decoder = null;
        switch (codec) {
            case PCM:
                log.warn("Not need to create audio decoder for PCM streaming");
                break;
            case CELT:
                decoder = new DecoderImplCelt(output);
                break;
            case AAC:
                log.warn("No AAC streaming playback for Client");
                break;
            case OPUS:
                decoder = (audioBits == 32) ? new DecoderImplOpus(output) : new OpusDecoder(output);
                break;
            default:
                log.warn("Not supported category {}", codec);
                break;
        }
        return decoder;
    }
}
