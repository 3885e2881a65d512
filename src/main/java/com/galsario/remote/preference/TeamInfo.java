/*
 * Holds one team entry for display as a serializable value: a name, an alias and an optional
 * detail. The constructor copies the fields of a FulongTeamJson into a TeamDetail and, if there is
 * one, its nested user into a TeamUser, so only these plain types are kept and serialized. The
 * detail stays null without team JSON, and the user stays null when the JSON has none; the adapter
 * clears its views for these cases.
 */
package com.galsario.remote.preference;

import com.galsario.fulong.json.FulongTeamJson;

import java.io.Serializable;

public class TeamInfo implements Serializable {
    private String name;
    private TeamDetail detail;
    private String teamAlias;

    public TeamInfo(String name, String teamAlias,FulongTeamJson teamJson) {
        this.name = name;
        this.teamAlias = teamAlias;
        // With a null teamJson, detail is left null and getDetail returns null, so callers must
        // check it before use.
        if (teamJson != null) {
            this.detail = new TeamDetail();
            detail.setCapacity(teamJson.getCapacity());
            detail.setId(teamJson.getId());
            detail.setName(teamJson.getName());
            detail.setOwner(teamJson.getOwner());
            detail.setTimeLeft(teamJson.getTimeLeft());

            // The user is optional inside the team JSON; when it is missing, TeamDetail.user stays
            // null and no TeamUser is built.
            FulongTeamJson.FulongUserJson internalFulongUserJson = teamJson.getUser();
            if (internalFulongUserJson != null) {
                TeamUser user = new TeamUser();
                user.setRole(internalFulongUserJson.getRole());
                user.setSpid(internalFulongUserJson.getSpid());
                user.setStatus(internalFulongUserJson.getStatus());
                detail.setUser(user);
            }
        }
    }

    public String getName() {
        return name;
    }

    public TeamDetail getDetail() {
        return detail;
    }

    public String getTeamAlias() {
        return teamAlias;
    }

    /**
     * A static nested class, so serializing it does not need or carry an outer TeamInfo instance.
     */
    public static class TeamUser implements Serializable {

        private String role;
        private String spid;
        /**
         * Boxed types here and in TeamDetail allow null, and the setters store whatever they are
         * given without checks or defaults.
         */
        private Boolean status;

        public String getRole() {
            return role;
        }

        public String getSpid() {
            return spid;
        }

        public Boolean getStatus() {
            return status;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setSpid(String spid) {
            this.spid = spid;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }
    }

    public static class TeamDetail implements Serializable {
        private Integer capacity;
        private Integer id;
        private String name;
        private String owner;
        private Integer timeLeft;
        private TeamUser user;

        public Integer getCapacity() {
            return capacity;
        }

        public Integer getId() {
            return id;
        }

        public String getOwner() {
            return owner;
        }

        public Integer getTimeLeft() {
            return timeLeft;
        }

        public TeamUser getUser() {
            return user;
        }

        public String getName() {
            return name;
        }

        public void setCapacity(Integer capacity) {
            this.capacity = capacity;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setTimeLeft(Integer timeLeft) {
            this.timeLeft = timeLeft;
        }

        public void setUser(TeamUser user) {
            this.user = user;
        }
    }

}
