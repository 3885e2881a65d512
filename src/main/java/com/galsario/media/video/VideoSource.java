/*
 * Defines a source of video that a caller pulls from: a format query, frame reads into a caller's
 * buffer, and an open/close lifecycle. DelegatingVideoSource forwards each call to a wrapped
 * source, returning null or doing nothing when it has none. Its methods are marked CallSuper, so
 * subclasses such as RecordingVideoSource keep the forwarding.
 */
package com.galsario.media.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.CallSuper;

import java.nio.ByteBuffer;

public interface VideoSource {

    enum FeedMode {
        PUSH,
        PULL

    }

    @Nullable
    Decoder.VideoFormat getFormat() throws IllegalStateException;

    /**
     * The pipes in this package fill output from position 0 and return the frame's info, or null
     * once closed or interrupted.
     */
    @Nullable
    Decoder.VideoBufferInfo readFrame(@NonNull ByteBuffer output) throws IllegalStateException;

    // life cycle for VideoSource
    void close();

    void open();

    class DelegatingVideoSource implements VideoSource {

        @Nullable
        private VideoSource delegate;

        public DelegatingVideoSource(VideoSource source) {
            delegate = source;
        }

        @Override
        @CallSuper
        public Decoder.VideoFormat getFormat() throws IllegalStateException {
            if (delegate != null) {
                return delegate.getFormat();
            }
            return null;
        }

        @Override
        @CallSuper
        public Decoder.VideoBufferInfo readFrame(@NonNull ByteBuffer output) throws IllegalStateException {
            if (delegate != null) {
                return delegate.readFrame(output);
            }
            return null;
        }

        @Override
        @CallSuper
        public void close() {
            if (delegate != null) {
                delegate.close();
            }
        }

        @Override
        @CallSuper
        public void open() {
            if (delegate != null) {
                delegate.open();
            }
        }
    }
}
