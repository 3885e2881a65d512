package com.galsario.media;

/**
 * Stand-in for the native libopus encoder of the app's native library, which Robolectric cannot
 * load: it encodes through {@link OpusEncoder} (the framework's MediaCodec).
 */
public class EncoderImplOpus extends OpusEncoder {
    public EncoderImplOpus(MediaSink output) {
        super(output);
    }
}
