/*
 * Maps a Java value to its MediaFormat type constant for null, Integer, Long, Float, String and
 * ByteBuffer; any other class, Double included, throws a RuntimeException.
 */
package com.galsario.media.video;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public final class ValueTypes {
    /**
     * Boxed type decides the result: 5 gives TYPE_INTEGER, 5L TYPE_LONG and 5f TYPE_FLOAT.
     */
    public static int valueType(@Nullable Object v) {
        if (null == v) {
            return MediaFormat.TYPE_NULL;
        } else if (v instanceof Integer) {
            return MediaFormat.TYPE_INTEGER;
        } else if (v instanceof Long) {
            return MediaFormat.TYPE_LONG;
        } else if (v instanceof Float) {
            return MediaFormat.TYPE_FLOAT;
        } else if (v instanceof String) {
            return MediaFormat.TYPE_STRING;
        } else if (v instanceof ByteBuffer) {
            return MediaFormat.TYPE_BYTE_BUFFER;
        } else {
            throw new RuntimeException("invalid value for key");
        }
    }
}
