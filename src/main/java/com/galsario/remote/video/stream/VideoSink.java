/*
 * Callback contract for receiving a stream's format and encoded or decoded buffers, each tagged
 * with the stream id vid. Factory builds a sink around another target sink. ForwardingSink passes
 * both callbacks straight to a target that may be null and can be swapped at any time.
 */
package com.galsario.remote.video.stream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.CallSuper;

import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface VideoSink {
    void onFormat(int vid, @NonNull VideoFormat format);

    void onBuffer(int vid, @NonNull VideoBufferInfo info, ByteBuffer bufferHelper);

    /**
     * Builds a sink of type T wrapped around the given target sink.
     */
    interface Factory<T extends VideoSink> {
        T create(VideoSink targetVideoSink);
    }

    class ForwardingSink implements VideoSink {
        private final Logger log = LoggerFactory.getLogger("ST-Video");
        /**
         * May be null; while it is, both callbacks are silently dropped.
         */
        protected VideoSink target;

        public ForwardingSink() {
        }

        public ForwardingSink(@Nullable VideoSink target) {
            this.target = target;
        }

        public void setTarget(@Nullable VideoSink target) {
            this.target = target;
        }

        @Override
        public void onFormat(int vid, @NonNull VideoFormat format) {
            // Reads the field into a local once, so a setTarget(null) between the null check and
            // the call cannot cause a NullPointerException.
            VideoSink target = this.target;
            if (target != null) {
                target.onFormat(vid, format);
            }
        }

        /**
         * Subclasses that override this must call super, or buffers stop reaching the target.
         */
        @Override
        @CallSuper
        public void onBuffer(int vid, @NonNull VideoBufferInfo info, @NonNull ByteBuffer bufferHelper) {
            VideoSink target = this.target;
            if (target != null) {
                target.onBuffer(vid, info, bufferHelper);
            }
        }

    }
}
