/*
 * Holds, in final fields, a value with a LOADING or IDLE status and an int request id.
 */
package com.galsario.remote.session;

public class ValueHolder<T> {
    enum HolderLoadStatus {LOADING, IDLE}

    public final HolderLoadStatus status;
    public final T value;
    public final int requestId;

    public ValueHolder(HolderLoadStatus status, T value, int requestId) {
        this.status = status;
        this.value = value;
        this.requestId = requestId;
    }
}
