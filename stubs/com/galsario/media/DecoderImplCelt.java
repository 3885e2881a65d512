package com.galsario.media;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native CELT decoder of the app's native library, which Robolectric cannot
 * load and no served package replaces: each frame reaches the downstream sink as an error frame.
 */
public class DecoderImplCelt extends AudioDecoder {
    public DecoderImplCelt(MediaSink output) {
        super(output);
    }

    @Override
    protected void onOpen(int sampleRate, int sampleBits, int frameSize, int channels) {
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void decode(FrameInfo info, ByteBuffer encodedData) {
        MediaSink downstream = getDownstream();
        if (downstream != null) {
            downstream.onFrame(FrameInfo.fromError(new UnsupportedOperationException("CELT")),
                    ByteBuffer.allocate(0));
        }
    }
}
