/*
 * Callback contract that receives each WebSocket event and every change in the WebSocket
 * connection status.
 */
package com.galsario.remote.service;

import com.galsario.remote.websocket.WebSocketClientCallback;
import com.galsario.remote.websocket.WebSocketEvent;

public interface ClientCallback {
    public void onMessage(WebSocketEvent event);
    public void onConnectionStatusChanged(WebSocketClientCallback.ConnectStatus status);
}
