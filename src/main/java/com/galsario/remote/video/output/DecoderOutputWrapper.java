package com.galsario.remote.video.output;

import androidx.annotation.Nullable;

import com.galsario.remote.video.VideoInput;
import com.galsario.video.Decoder;
import com.galsario.video.DecoderOutput;

import java.nio.ByteBuffer;

/**
 * Passes a decoder's output on to the renderer at its root, and tells the stream played along
 * with the video (when there is one) the timestamp of each decoded frame.
 */
class DecoderOutputWrapper implements DecoderOutput.Wrapper {
    private final DecoderOutput root;
    @Nullable
    private final VideoInput streamSource;

    DecoderOutputWrapper(DecoderOutput root, @Nullable VideoInput streamSource) {
        this.root = root;
        this.streamSource = streamSource;
    }

    @Override
    public DecoderOutput getRoot() {
        return root;
    }

    @Override
    public void onFormatChanged(Decoder decoder, Decoder.VideoFormat format) {
        root.onFormatChanged(decoder, format);
    }

    @Override
    public void onBuffer(Decoder decoder, Decoder.VideoBufferInfo info, ByteBuffer buffer) {
        root.onBuffer(decoder, info, buffer);
        if (streamSource != null && info != null) {
            streamSource.seek(info.pts);
        }
    }

    @Override
    public void onEnd(Decoder decoder) {
        root.onEnd(decoder);
    }
}
