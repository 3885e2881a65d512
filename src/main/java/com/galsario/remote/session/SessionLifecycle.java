/*
 * Callbacks for open, error, reset and close events, implemented by SessionOptions.
 */
package com.galsario.remote.session;

public interface SessionLifecycle {

    void onOpen();

    void onError();

    void onReset();

    void onClose();
}
