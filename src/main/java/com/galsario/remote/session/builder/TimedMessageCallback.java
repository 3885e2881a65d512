/*
 * Receives a text message together with its long identifier.
 */
package com.galsario.remote.session.builder;

public interface TimedMessageCallback {
    void onTimedMessage(long id, String message);
}
