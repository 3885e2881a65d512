package com.galsario.media.video;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * Maps a value to a type code: null 0, Integer 1, Long 2, Float 3, String 4, ByteBuffer 5. Any
 * other type throws.
 */
public final class ValueTypes {
    public static int valueType(@Nullable Object v) {
        if (null == v) {
            return 0;
        } else if (v instanceof Integer) {
            return 1;
        } else if (v instanceof Long) {
            return 2;
        } else if (v instanceof Float) {
            return 3;
        } else if (v instanceof String) {
            return 4;
        } else if (v instanceof ByteBuffer) {
            return 5;
        } else {
            throw new RuntimeException("invalid value for key");
        }
    }
}
