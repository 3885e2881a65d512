package com.galsario.remote.service;

import wsclient.WsClient;
import wsevent.WebSocketEvent;

/**
 * Registered through ClientServiceApi.registerCallback. It receives websocket events and client
 * connection status.
 */
public interface ClientCallback {
    public void onEventB(WebSocketEvent event);
    public void onEventA(WsClient.ConnectStatus status);
}
