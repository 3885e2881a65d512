package com.galsario.media;

/**
 * Stand-in for the native libopus decoder of the app's native library, which Robolectric cannot
 * load: it decodes through {@link OpusDecoder} (the framework's MediaCodec).
 */
public class DecoderImplOpus extends OpusDecoder {
    public DecoderImplOpus(MediaSink output) {
        super(output);
    }
}
