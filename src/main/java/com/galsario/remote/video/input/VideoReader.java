/*
 * Interface for a source of video formats and frame buffers, each of whose methods also receives a
 * VideoReader argument. ForwardingVideoReader hands every call to a wrapped reader with that
 * argument unchanged. The decoders and recorder here pass the wrapper itself, so the wrapped
 * reader sees the wrapper rather than itself.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;

import java.nio.ByteBuffer;

@Deprecated
public interface VideoReader {

    @Nullable
    VideoFormat readFormat(@NonNull VideoReader reader);

    @Nullable
    VideoBufferInfo peekBufferInfo(@NonNull VideoReader reader);

    void open(@NonNull VideoReader reader);

    /**
     * Callers here treat a null result as the end of input.
     */
    @Nullable
    VideoBufferInfo readBuffer(@NonNull VideoReader reader, @NonNull ByteBuffer buffer);

    void close(@NonNull VideoReader reader);

    class ForwardingVideoReader implements VideoReader {
        private final VideoReader delegate;

        public ForwardingVideoReader(VideoReader videoReader) {
            delegate = videoReader;
        }

        @Nullable
        @Override
        public VideoFormat readFormat(@NonNull VideoReader reader) {
            return delegate.readFormat(reader);
        }

        @Nullable
        @Override
        public VideoBufferInfo peekBufferInfo(@NonNull VideoReader reader) {
            return delegate.peekBufferInfo(reader);
        }

        @Override
        public void open(@NonNull VideoReader reader) {
            delegate.open(reader);
        }

        @Nullable
        @Override
        public VideoBufferInfo readBuffer(@NonNull VideoReader reader, @NonNull ByteBuffer buffer) {
            return delegate.readBuffer(reader, buffer);
        }

        @Override
        public void close(@NonNull VideoReader reader) {
            delegate.close(reader);
        }

        /**
         * Gives access to the wrapped reader, which getReader in the decoders exposes.
         */
        public VideoReader getDelegate() {
            return delegate;
        }
    }
}
