/*
 * Pairs a connection status with an optional payload for ConnectCallback.onResult. Instances can
 * only be made through the static factories, one for each status. Both fields are final, so a
 * resource's status and payload reference never change after creation.
 */
package com.galsario.remote.session.connector.mvvm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConnectResource<T> {
    public enum ConnectStatus {RUNNING, SUSPENDING, SUCCESS, ERROR, CANCELLED}

    @NonNull
    public final ConnectStatus status;
    @Nullable
    public final T data;

    private ConnectResource(@NonNull ConnectStatus status, @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> ConnectResource<T> cancelled(@Nullable T data) {
        return new ConnectResource<>(ConnectStatus.CANCELLED, data);
    }

    public static <T> ConnectResource<T> error(@Nullable T data) {
        return new ConnectResource<>(ConnectStatus.ERROR, data);
    }

    public static <T> ConnectResource<T> running(@Nullable T data) {
        return new ConnectResource<>(ConnectStatus.RUNNING, data);
    }

    /**
     * The only factory that marks data as non-null: a success is expected to carry its result.
     */
    public static <T> ConnectResource<T> success(@NonNull T data) {
        return new ConnectResource<>(ConnectStatus.SUCCESS, data);
    }

    public static <T> ConnectResource<T> suspending(@Nullable T data) {
        return new ConnectResource<>(ConnectStatus.SUSPENDING, data);
    }

    @Override
    public String toString() {
        return "ConnectResource{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
