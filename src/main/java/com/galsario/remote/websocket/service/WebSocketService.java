package com.galsario.remote.websocket.service;

import androidx.annotation.NonNull;

import com.galsario.remote.websocket.WebSocketClientCallback;
import com.galsario.remote.websocket.WebSocketEvent;

public interface WebSocketService {


    /**
     * STARTING and STARTED count as running for start and stop; STOPPING, STOPPED and IDLE count
     * as stopped.
     */
    enum ServiceStatus {
        IDLE,
        STARTING,
        STARTED,
        STOPPING,
        STOPPED
    }

    /**
     * Keys for setOption. Each key expects one value type, which the implementation casts to.
     */
    enum ServiceOption {
        OPTION_ADDRESS,
        OPTION_USER_AGENT,
        OPTION_DEVICE_UUID,
        OPTION_AUTHORIZATION,
        OPTION_PING_PONG,
        OPTION_PROXY_AUTH,
        OPTION_CONNECTION_TIMEOUT,
        OPTION_READ_TIMEOUT,
    }


    interface ServiceCallback {

        void onSessionClosed();

        void onTimeoutChanged(int timeout);

        void onEvent(WebSocketEvent event);

        void onSessionReceived(String sessionId);

        void onServerInfoRenew();

        void onPingPongTimeout(long timeout);
    }

    interface ServiceStatusListener {

        void onServiceStatusChanged(final ServiceStatus status);

        void onConnectStatusChanged(final WebSocketClientCallback.ConnectStatus status);

        /**
         * retryCount is the value passed by the retry controller for each reconnect attempt.
         */
        void onRetry(long retryCount);
    }

    /**
     * Unregister service callbacks
     *
     * @param callback
     */
    void unregisterCallbacks(final ServiceCallback callback, final ServiceStatusListener statusListener);

    /**
     * Send message through WebSocket
     *
     * @param message msg
     */
    void sendMessage(final String message);

    /**
     * Register service callbacks
     *
     * @param callback
     */
    void registerCallbacks(final ServiceCallback callback, final ServiceStatusListener statusListener);

    /**
     * Set configuration options
     *
     * @param key key
     * @param value value
     */
    void setOption(@NonNull final ServiceOption key, Object value);

    /**
     * To start the WebSocket service
     *
     * @throws IllegalArgumentException
     */
    void start() throws IllegalArgumentException;

    /**
     * To stop the service
     */
    void stop();
}
