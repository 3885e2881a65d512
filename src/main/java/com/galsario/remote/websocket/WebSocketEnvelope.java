package com.galsario.remote.websocket;

import com.google.gson.annotations.SerializedName;

/**
 * One websocket message from the service: its data and the command it carries.
 */
public class WebSocketEnvelope {
    @SerializedName("data")
    private String data;
    @SerializedName("command")
    private WebSocketCommand command;

    public String getData() {
        return data;
    }

    public WebSocketCommand getCommand() {
        return command;
    }
}
