/*
 * Declares the callbacks that receive the decoded video format and each frame, either of which may
 * be null. DelegatingVideoSink passes both on to a downstream sink that can be replaced, and drops
 * them while no sink is set.
 */
package com.galsario.video;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface VideoSink {

    void onFormatChanged(@Nullable Decoder.VideoFormat format);

    void onFrame(@Nullable Decoder.VideoBufferInfo info, ByteBuffer buffer);

    /**
     * Forwards frames and format changes to an optional downstream sink.
     */
    class DelegatingVideoSink implements VideoSink {
        private VideoSink sink;

        public DelegatingVideoSink() {
        }

        public DelegatingVideoSink(VideoSink sink) {
            this.sink = sink;
        }

        public void setSink(VideoSink sink) {
            this.sink = sink;
        }

        @Override
        public void onFrame(@Nullable Decoder.VideoBufferInfo info, ByteBuffer buffer) {
            // The field is read only once, so a setSink running between the null check and the
            // call cannot make the call go to null.
            VideoSink sink = this.sink;
            if (sink != null) {
                sink.onFrame(info, buffer);
            }
        }

        @Override
        public void onFormatChanged(@Nullable Decoder.VideoFormat format) {
            VideoSink sink = this.sink;
            if (sink != null) {
                sink.onFormatChanged(format);
            }
        }
    }
}
