package com.galsario.remote.websocket;

/**
 * Hears what arrives on a websocket: pings, pongs and text messages.
 */
public interface WebSocketClient {
    void onPing();

    void onPong();

    void onMessage(String message);

    /**
     * Whether the listener can take messages now.
     */
    default boolean isReady() {
        return true;
    }

    /**
     * Whether messages are sent as binary frames rather than text.
     */
    default boolean isBinaryMode() {
        return false;
    }
}
