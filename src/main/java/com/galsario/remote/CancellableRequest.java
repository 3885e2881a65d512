/*
 * Asynchronous request contract: a subscribed callback receives the Result, or the request is
 * cancelled.
 */
package com.galsario.remote;

public interface CancellableRequest<T> {
    void subscribe(ResultCallback<T> callback);

    void cancel();

    interface ResultCallback<T> {
        void onResult(Result<T> result);
    }
}
