/*
 * An immutable snapshot of a player's state that pairs a Status with an optional data value. The
 * three factories are the only way to build one, and each leaves data null.
 */
package com.galsario.remote.video.output;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {

    /**
     * Mirrors the three PlayerStatus ints, and VideoPlayerViewModel maps each int to the matching
     * factory.
     */
    public enum Status {
        INIT,
        STARTED,
        STOPPED,
    }

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    private Resource(@NonNull Status status, @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> init() {
        return new Resource<>(Status.INIT, null);
    }

    public static <T> Resource<T> started() {
        return new Resource<>(Status.STARTED, null);
    }

    public static <T> Resource<T> stopped() {
        return new Resource<>(Status.STOPPED, null);
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
