package com.galsario.remote.video.input;

import com.galsario.remote.video.VideoFormat;
import com.galsario.video.Decoder;

/**
 * Turns the stream's {@link VideoFormat} into the decoder's: the rotation, given as a quarter-turn
 * count (0 to 3), becomes degrees; the codec id is kept.
 */
public final class FormatConverter {
    private FormatConverter() {
    }

    public static Decoder.VideoFormat toDecoderFormat(VideoFormat format) {
        return new Decoder.VideoFormat(format.width, format.height, (format.rotation & 3) * 90, format.codec);
    }

    public static Decoder.VideoFormat convert(VideoFormat format) {
        return toDecoderFormat(format);
    }
}
