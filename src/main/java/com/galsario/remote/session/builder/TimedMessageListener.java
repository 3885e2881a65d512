/*
 * Same signature as the callback: a long id and a message text.
 */
package com.galsario.remote.session.builder;

public interface TimedMessageListener {
    void onTimedMessage(long id, String message);
}
