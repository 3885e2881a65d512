/*
 * Declares a generic frame source that hands out frames on request or accepts pushed buffers,
 * reports to a listener, and can be closed.
 */
package com.galsario.recorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface FrameInput<F, I> {
    enum InputMode {
        PUSH,
        PULL
    }

    @Nullable F pullFrame   () throws IllegalStateException;
    @Nullable I pushFrame   (@NonNull ByteBuffer frame) throws IllegalStateException;

    void       setListener (@NonNull StreamListener<F, I> l);
    void       close   ();
}
