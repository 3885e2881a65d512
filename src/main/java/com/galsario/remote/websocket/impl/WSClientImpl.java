/*
 * Holds the status, error, callback, config and wrapped client that WebSocket client subclasses
 * share, and gives them final setters to move through the connection lifecycle. A status or error
 * is logged and pushed to the callback only when the value changes. A CANCEL error stays in place
 * until clearError resets it. Incoming ping, pong and message events are forwarded to the wrapped
 * client, so setClient and setCallback must be called before events arrive or those events go
 * nowhere.
 */
package com.galsario.remote.websocket.impl;

import androidx.annotation.NonNull;

import com.galsario.remote.websocket.WebSocketConfig;

import com.galsario.remote.websocket.WebSocketClient;
import com.galsario.remote.websocket.WebSocketClientCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Realization of {@link WebSocketClient}
 */
public abstract class WSClientImpl implements WebSocketClient {
    private static final Logger logger = LoggerFactory.getLogger("ST-WS");

    private WebSocketConfig config;

    private WebSocketClientCallback callback;
    /**
     * Starts as UNINIT. Subclasses read it directly to guard connect, init and disconnect, but
     * change it through setStatus so the callback hears about it.
     */
    protected WebSocketClientCallback.ConnectStatus status = WebSocketClientCallback.ConnectStatus.UNINIT;
    private WebSocketClientCallback.ConnectError error = WebSocketClientCallback.ConnectError.CONNECT_ERR_NONE;

    /**
     * Receives the forwarded ping, pong and message events; while it is null those events are
     * dropped.
     */
    private WebSocketClient client;

    @Override
    public void onPing() {
        if (client != null) {
            client.onPing();
        }
    }

    @Override
    public void onPong() {
        if (client != null) {
            client.onPong();
        }
    }

    @Override
    public void onMessage(String msg) {
        if (client != null) {
            client.onMessage(msg);
        }
    }

    @Override
    public boolean isReady() {
        if (client != null) {
            return client.isReady();
        }

        // With no wrapped client set, the client reports itself ready.
        return true;
    }

    protected final WebSocketClient getClient() {
        return client;
    }

    protected final WebSocketConfig getConfig() {
        return config;
    }

    /**
     * Clear connecting error
     */
    protected final void clearError() {
        logger.trace("");
        // Assigns the field directly rather than going through setError, because setError refuses
        // to replace a CANCEL error. This is the only way out of a cancelled state, and it fires
        // no callback.
        error = WebSocketClientCallback.ConnectError.CONNECT_ERR_NONE;
    }

    protected final void setCallback(WebSocketClientCallback callback) {
        this.callback = callback;
    }

    /**
     * Set the websocket connecting error
     *
     * @param error the value of {@link WebSocketClientCallback.ConnectError}
     */
    protected final void setError(@NonNull WebSocketClientCallback.ConnectError error) {
        // Repeating the current error is a no-op, so the callback sees each distinct error once;
        // two TIMEOUT reports in a row give one onError.
        if (this.error != error) {
            // Not able to be override by other error
            if (WebSocketClientCallback.ConnectError.CONNECT_ERR_CANCEL == this.error) {
                logger.info("WSClientImpl already canceled the connection, can't overwrite error");
                return;
            }
            this.error = error;
            logger.info("WSClientImpl error --> {}", this.error);

            if (callback != null) {
                callback.onError(this.error);
            }
        }
    }

    protected final void setClient(WebSocketClient client) {
        this.client = client;
    }

    /**
     * Update and callback the connecting status
     *
     * @param status value of {@link WebSocketClientCallback.ConnectStatus}
     */
    protected final void setStatus(WebSocketClientCallback.ConnectStatus status) {
        // Only a real change is logged and reported, so setting CONNECTED twice produces a single
        // onStatusChanged call.
        if (this.status != status) {
            this.status = status;
            logger.info("WSClientImpl status --> {}", this.status);

            if (callback != null) {
                callback.onStatusChanged(this.status);
            }
        }
    }

    protected final void setConfig(WebSocketConfig config) {
        this.config = config;
    }
}
