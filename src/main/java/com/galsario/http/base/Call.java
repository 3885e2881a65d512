package com.galsario.http.base;

/**
 * One HTTP exchange for a {@link Request}, run at once ({@link #execute}) or in the background
 * ({@link #enqueue}).
 */
public interface Call {
    void cancel();

    Response execute();

    Request getRequest();

    void enqueue(Callback callback);
}
