/*
 * Pairs a payload with a lifecycle Status, so callbacks receive the start, success, error and
 * cancel stages of an operation through one type. Instances come only from the four static
 * factories, and data is kept as given, null included.
 */
package com.galsario.remote.session.filemanger.mvvm.model;

public class FileResource<T> {
    public final Status status;
    public final T data;

    public static <T> FileResource<T> ofCancel(T data) {
        return new FileResource<>(Status.CANCEL, data);
    }

    public static <T> FileResource<T> ofError(T data) {
        return new FileResource<>(Status.ERROR, data);
    }

    public static <T> FileResource<T> ofStart(T data) {
        return new FileResource<>(Status.START, data);
    }

    public static <T> FileResource<T> ofSuccess(T data) {
        return new FileResource<>(Status.SUCCESS, data);
    }

    @Override
    public String toString() {
        return "FileListResource{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    private FileResource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public enum Status {
        START, SUCCESS, ERROR, CANCEL
    }
}
