/*
 * Gson target for the command object inside a service websocket message, where each JSON key maps
 * to one nullable field, so a key that is absent stays null. The three boolean getters treat null
 * and false alike. The number and object getters return null when their key was missing, so
 * callers must check them before unboxing or reading.
 */
package com.galsario.remote.websocket;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * What the service asks over the websocket; one command may carry several fields.
 */
public class WebSocketCommand {
    @SerializedName("session")
    private Boolean session;
    @SerializedName("renew_server_info")
    private Boolean renewServerInfo;
    @SerializedName("session_closed")
    private Boolean sessionClosed;
    @SerializedName("timeout")
    private Integer timeout;
    @SerializedName("ping_pong")
    private Long pingPong;
    /**
     * These are kept as raw JsonObject trees, so their shape is left to whoever reads them.
     */
    @SerializedName("support_session")
    private JsonObject supportSession;
    @SerializedName("channel")
    private JsonObject channel;
    @SerializedName("support_session_log")
    private JsonObject supportSessionLog;

    public boolean hasSession() {
        return Boolean.TRUE.equals(session);
    }

    public boolean isRenewServerInfo() {
        return Boolean.TRUE.equals(renewServerInfo);
    }

    public boolean isSessionClosed() {
        return Boolean.TRUE.equals(sessionClosed);
    }

    public Integer getTimeout() {
        return timeout;
    }

    public Long getPingPong() {
        return pingPong;
    }

    public JsonObject getSupportSession() {
        return supportSession;
    }

    public JsonObject getChannel() {
        return channel;
    }

    public JsonObject getSupportSessionLog() {
        return supportSessionLog;
    }
}
