/*
 * Accepts one outgoing text message; ActiveSession sends it as chat.
 */
package com.galsario.remote.session.builder;

public interface MessageSink {
    void send(String message);
}
