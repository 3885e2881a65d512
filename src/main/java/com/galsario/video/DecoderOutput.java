package com.galsario.video;

import java.nio.ByteBuffer;

/**
 * Receives a {@link Decoder}'s output: format changes, decoded buffers and the end of decoding.
 */
public interface DecoderOutput {
    void onFormatChanged(Decoder decoder, Decoder.VideoFormat format);

    void onBuffer(Decoder decoder, Decoder.VideoBufferInfo info, ByteBuffer buffer);

    void onEnd(Decoder decoder);

    /** An output that passes everything on to the output at its root. */
    interface Wrapper extends DecoderOutput {
        DecoderOutput getRoot();
    }
}
