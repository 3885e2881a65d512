package com.galsario.media.video;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface VideoSink {

    void setFormat(@Nullable Decoder.VideoFormat format);

    /**
     * Push one video frame to the {@code VideoSink}
     *
     * @param bufferInfo The specified frame information, which must never be null except EOF. EOF is a video with no data.
     * @param data       The video video-frame data.
     */
    void writeFrame(@Nullable Decoder.VideoBufferInfo bufferInfo, ByteBuffer data);

    /**
     * Forwards to the current target and drops calls while the target is null. setTarget can swap
     * the target between frames.
     */
    class DelegatingVideoSink implements VideoSink {

        private VideoSink target;

        public void setTarget(VideoSink sink) {
            target = sink;
        }

        @Override
        public void setFormat(@Nullable Decoder.VideoFormat format) {
            if (target != null)
                target.setFormat(format);
        }

        @Override
        public void writeFrame(@Nullable Decoder.VideoBufferInfo bufferInfo, ByteBuffer input) {
            if (target != null)
                target.writeFrame(bufferInfo, input);
        }

        public DelegatingVideoSink(VideoSink sink) {
            this.target = sink;
        }

        /**
         * Starts with no target, so every call is dropped until setTarget is called.
         */
        public DelegatingVideoSink() {
        }
    }
}
