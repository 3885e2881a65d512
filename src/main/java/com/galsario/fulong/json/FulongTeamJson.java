/*
 * Describes one team as the service sends it; FulongTeamsJson holds one each for the business and
 * support team. Besides the team's id, name, owner email, capacity and time left, it nests the
 * signed-in user's entry under "user". The Java names differ from the JSON keys (id is "team_id",
 * owner is "owner_email"), so only the annotations bind them.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongTeamJson {
    @SerializedName("team_id")
    private Integer id;
    @SerializedName("team_name")
    private String name;
    @SerializedName("owner_email")
    private String owner;
    @SerializedName("capacity")
    private Integer capacity;
    @SerializedName("time_left")
    private Integer timeLeft;
    @SerializedName("user")
    private FulongUserJson user;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public Integer getTimeLeft() {
        return timeLeft;
    }

    public FulongUserJson getUser() {
        return user;
    }

    /**
     * The signed-in user's place in the team.
     */
    public static class FulongUserJson {
        @SerializedName("role")
        private String role;
        @SerializedName("spid")
        private String spid;
        @SerializedName("status")
        private Boolean status;

        public String getRole() {
            return role;
        }

        public String getSpid() {
            return spid;
        }

        /**
         * Returns the raw Boolean, which is null when "status" is absent.
         */
        public Boolean getStatus() {
            return status;
        }
    }
}
