/*
 * Immutable carrier that pairs a Status with optional data and an optional message. It is created
 * only through static factories, because the constructor is private. Only error and
 * successWithMessage set a message.
 */
package com.galsario.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {
    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    /**
     * INIT is the only state whose factory always carries no data.
     */
    public enum Status {INIT, SUCCESS, ERROR, CANCEL, LOADING}

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> cancel(@Nullable T data) {
        return new Resource<>(Status.CANCEL, data, null);
    }

    /**
     * The message comes first and the data may be null. This allows an error to carry partial
     * data.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> init() {
        return new Resource<>(Status.INIT, null, null);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    /**
     * The message is null, which tells a plain success apart from successWithMessage.
     */
    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> successWithMessage(String message, @NonNull T data) {
        return new Resource<>(Status.SUCCESS, data, message);
    }

    @Override
    public String toString() {
        // A null message still prints inside quotes, for example Resource{status=INIT, data=null,
        // message='null'}.
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
