/*
 * Holds one server's status reply as Gson reads it: name, OS version, public IP, online and
 * offline times, and the last remote session nested two levels deep. The times stay as the
 * service's strings. A key the reply leaves out stays null, so reaching the remote connect time
 * needs a null check on getLastSessions() and then on getRemote().
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongSSServerInfoJson {
    @SerializedName("last_sessions")
    private LastSessions lastSessions;
    @SerializedName("name")
    private String name;
    @SerializedName("offline_since")
    private String offlineSince;
    @SerializedName("online_since")
    private String onlineSince;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("public_ip")
    private String publicIp;

    public LastSessions getLastSessions() {
        return lastSessions;
    }

    public String getName() {
        return name;
    }

    public String getOfflineSince() {
        return offlineSince;
    }

    public String getOnlineSince() {
        return onlineSince;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPublicIp() {
        return publicIp;
    }

    /**
     * Maps the "last_sessions" object; only its "remote" entry is read, so other keys inside it
     * are ignored.
     */
    public static class LastSessions {
        @SerializedName("remote")
        private LastSession remote;

        public LastSession getRemote() {
            return remote;
        }

        public static class LastSession {
            @SerializedName("connected_at")
            private String connectedAt;

            public String getConnectedAt() {
                return connectedAt;
            }
        }
    }
}
