/*
 * Reads the server list reply: own servers, shared servers, schedules, tags and an "oobe" node.
 * Own and shared servers use the same element type, so only the list they came from tells them
 * apart. A list whose key is absent stays null rather than empty, and each getter returns the
 * stored list itself.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongServersJson {
    @SerializedName("oobe")
    private OobeNode oobe;
    @SerializedName("schedules")
    private List<FulongScheduleServerJson> schedules;
    @SerializedName("servers")
    private List<FulongServerJson> servers;
    @SerializedName("shared_servers")
    private List<FulongServerJson> sharedServers;
    @SerializedName("tags")
    private List<FulongTagsJson.FulongTagJson> tags;

    public OobeNode getOobe() {
        return oobe;
    }

    public List<FulongScheduleServerJson> getSchedules() {
        return schedules;
    }

    public List<FulongServerJson> getServers() {
        return servers;
    }

    public List<FulongServerJson> getSharedServers() {
        return sharedServers;
    }

    public List<FulongTagsJson.FulongTagJson> getTags() {
        return tags;
    }

    /**
     * Maps the "oobe" object as two strings, an instruction and a link; either is null when the
     * reply omits it.
     */
    public static class OobeNode {
        @SerializedName("instruction")
        private String instruction;
        @SerializedName("link")
        private String link;

        public String getInstruction() {
            return instruction;
        }

        public String getLink() {
            return link;
        }
    }
}
