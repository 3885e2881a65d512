package com.galsario.video;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * Source of encoded video samples for a decoder. Callers open it, then call getFormat and read,
 * then close it.
 */
public interface DecoderInput {

    enum Mode {
        PUSH,
        PULL
    }

    void open();

    /**
     * Returns the format of media data. Note that this method may return null.
     *
     * @return the format of media data, or null if no format is available.
     * @throws IllegalStateException if not in the executing state.
     */
    @Nullable Decoder.VideoFormat getFormat() throws IllegalStateException;

    /**
     * Retrieves the media sample encoded in a buffer(byte buffer).
     *
     * @param to target byte buffer used to retrieved the buffer
     * @return sample info or null if no sample available.
     */
    @Nullable Decoder.VideoBufferInfo read(@NonNull ByteBuffer to) throws IllegalStateException;

    /**
     * Close decoder input resource.
     */
    void close();

    /**
     * Passes every call on to the wrapped input. With a null delegate, getFormat and read return
     * null and open and close do nothing. Overrides must call super so the delegate still sees
     * each call.
     */
    class ForwardingDecoderInput implements DecoderInput {
        @Nullable
        private DecoderInput delegate;

        public ForwardingDecoderInput(DecoderInput delegate) {
            this.delegate = delegate;
        }

        @CallSuper
        @Override
        public Decoder.VideoFormat getFormat() throws IllegalStateException {
            return delegate != null ? delegate.getFormat() : null;
        }

        @Override
        @CallSuper
        public Decoder.VideoBufferInfo read(@NonNull ByteBuffer to) throws IllegalStateException {
            return delegate != null ? delegate.read(to) : null;
        }

        @CallSuper
        @Override
        public void close() {
            if (delegate != null) {
                delegate.close();
            }
        }

        @CallSuper
        @Override
        public void open() {
            if (delegate != null) {
                delegate.open();
            }
        }
    }
}
