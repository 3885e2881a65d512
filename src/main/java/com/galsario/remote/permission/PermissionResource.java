/*
 * Wraps a value with one of four permission states in a holder whose fields are final and whose
 * only way in is the static factories. The private constructor forces callers through deny,
 * denyNeverAsk, grant or request, and equals and hashCode compare status and data, so two results
 * with the same state and payload are equal.
 */
package com.galsario.remote.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

public class PermissionResource<T> {
    @NonNull
    public final PermissionStatus status;
    @Nullable
    public final T data;

    public static <T> PermissionResource<T> deny(@NonNull T data) {
        return new PermissionResource<>(PermissionStatus.DENY, data);
    }

    /**
     * The only factory whose data parameter is marked nullable, so consumers should null-check
     * data, above all for DENY_NEVER_ASK.
     */
    public static <T> PermissionResource<T> denyNeverAsk(@Nullable T data) {
        return new PermissionResource<>(PermissionStatus.DENY_NEVER_ASK, data);
    }

    public static <T> PermissionResource<T> grant(@NonNull T data) {
        return new PermissionResource<>(PermissionStatus.GRANT, data);
    }

    public static <T> PermissionResource<T> request(@NonNull T data) {
        return new PermissionResource<>(PermissionStatus.REQUEST, data);
    }

    private PermissionResource(@NonNull PermissionStatus status, @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PermissionResource<?> resource = (PermissionResource<?>) o;
        // Status is an enum, so == compares it; data is @Nullable and goes through
        // ObjectUtils.equals instead of a direct call on it.
        return status == resource.status && com.galsario.remote.utils.ObjectUtils.equals(data, resource.data);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal resources share a hash code.
        return ObjectUtils.hash(status, data);
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    public enum PermissionStatus {
        REQUEST,
        GRANT,
        DENY,
        DENY_NEVER_ASK,
    }
}
