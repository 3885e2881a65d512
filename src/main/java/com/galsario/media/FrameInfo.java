/*
 * Mutable holder for one frame's flags, its byte range within a buffer (offset and size), a
 * timestamp and an optional error. fromError builds an error frame whose flags are FLAG_UNSET and
 * whose range and timestamp stay zero.
 */
package com.galsario.media;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FrameInfo {
    public static final int FLAG_INVALID = -2;
    public static final int FLAG_UNSET = -1;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_END  = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FrameFlagMarker {
    }

    /**
     * Left null by both constructors; fromError sets it.
     */
    public Throwable error;

    public int flags;
    public int offset;
    public int size;
    public long timestamp;

    public static FrameInfo fromError(final Throwable e) {
        final FrameInfo info = new FrameInfo();
        info.flags = FLAG_UNSET;
        info.error = e;
        return info;
    }

    @NonNull
    @Override
    public String toString() {
        // The identity hash tells apart two frames whose fields are equal.
        return "<" + Integer.toHexString(hashCode()) +
                " flags:" + flags +
                " offset:" + offset +
                " size:" + size +
                " timestamp:" + timestamp +
                ">";
    }

    public FrameInfo() {
    }

    public FrameInfo(int flags, int offset, int size, long timestamp) {
        this.flags = flags;
        this.offset = offset;
        this.size = size;
        this.timestamp = timestamp;
    }
}
