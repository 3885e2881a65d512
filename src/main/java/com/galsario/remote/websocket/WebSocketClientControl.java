package com.galsario.remote.websocket;

/**
 * Drives a websocket connection: listeners, connect, send, keep-alive pings and disconnect.
 */
public interface WebSocketClientControl {
    void init(WebSocketClient client, WebSocketClientCallback callback);

    boolean connect(WebSocketConfig config);

    void send(String message);

    void setPingInterval(long interval);

    void disconnect(boolean isCancel);

    boolean isClosed();
}
