/*
 * Callback contract that a websocket connection reports to: a lifecycle value from ConnectStatus
 * on each status change, and a ConnectError value when the connection fails or is closed.
 */
package com.galsario.remote.websocket;

/**
 * Hears how a websocket connection goes: each status change and each error.
 */
public interface WebSocketClientCallback {
    enum ConnectStatus {
        UNINIT,
        INIT,
        CONNECTING,
        HANDSHAKING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED
    }

    enum ConnectError {
        CONNECT_ERR_NONE,
        CONNECT_ERR_CANCEL,
        CONNECT_ERR_CLOSED_BY_PEER,
        CONNECT_ERR_FAILED,
        CONNECT_ERR_OPENING_HANDSHAKE,
        CONNECT_ERR_PROXY_HANDSHAKE,
        CONNECT_ERR_SSL_HANDSHAKE,
        CONNECT_ERR_TIMEOUT,
        CONNECT_ERR_UNKNOWN
    }

    void onStatusChanged(ConnectStatus status);

    void onError(ConnectError error);
}
