package com.galsario.remote.service;

import chat.ChatWebSocket;
import chatmessage.WebSocketEvent;

/**
 * Registered through ClientServiceApi.registerCallback. It receives websocket events and client
 * connection status.
 */
public interface ClientCallback {
    public void onMessage(WebSocketEvent event);
    public void onConnectionStatusChanged(ChatWebSocket.ConnectStatus status);
}
