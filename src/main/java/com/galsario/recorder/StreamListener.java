/*
 * Receives a stream's format and its data buffers, each with optional info.
 */
package com.galsario.recorder;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface StreamListener<F, I> {
    void onBuffer(@Nullable I bufferInfo, ByteBuffer byteBuffer);

    void onFormat3(@Nullable F format);
}
