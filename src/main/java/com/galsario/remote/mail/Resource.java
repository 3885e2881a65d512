/*
 * Immutable wrapper pairing a status (success, error or loading) with optional data and a message.
 * Instances come only from the static factories, since the constructor is private.
 */
package com.galsario.remote.mail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {

    public enum ResourceStatus {
        SUCCESS, ERROR, LOADING
    }

    @NonNull
    public final ResourceStatus status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    private Resource(@NonNull ResourceStatus status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Success without a message, with data marked non-null.
     */
    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null);
    }

    public static <T> Resource<T> successWithMessage(String message, @NonNull T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, message);
    }

    /**
     * An error keeps a message and may still carry data.
     */
    public static <T> Resource<T> error(String message, @Nullable T data) {
        return new Resource<>(ResourceStatus.ERROR, data, message);
    }

    /**
     * Loading carries only optional data and never a message.
     */
    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(ResourceStatus.LOADING, data, null);
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
