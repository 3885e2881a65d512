package com.galsario.remote.websocket;

import com.google.gson.JsonObject;

/**
 * A change the service announces over the websocket: its type ("update_support_session",
 * "update_channel", "update_support_session_log") and the changed object.
 */
public class WebSocketEvent {
    public final String type;
    public final JsonObject data;

    public WebSocketEvent(String type, JsonObject data) {
        this.type = type;
        this.data = data;
    }
}
