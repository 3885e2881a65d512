/*
 * Maps a value to the MediaFormat type constant for its boxed class, with null giving TYPE_NULL.
 */
package com.galsario.video;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public final class ValueTypes {

    public static int typeOf(@Nullable Object value) {
        int type;
        if (value == null) {
            type = MediaFormat.TYPE_NULL;
        } else if (value instanceof Integer) {
            type = MediaFormat.TYPE_INTEGER;
        } else if (value instanceof Long) {
            type = MediaFormat.TYPE_LONG;
        } else if (value instanceof Float) {
            type = MediaFormat.TYPE_FLOAT;
        } else if (value instanceof String) {
            type = MediaFormat.TYPE_STRING;
        } else if (value instanceof ByteBuffer) {
            type = MediaFormat.TYPE_BYTE_BUFFER;
        } else {
            // Any other class, such as Double or Short, throws instead of returning a type, so
            // StackedFormatBuilder.put fails on such values.
            throw new RuntimeException("invalid value for key");
        }
        return type;
    }
}
