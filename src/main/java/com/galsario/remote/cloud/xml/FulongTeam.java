package com.galsario.remote.cloud.xml;

import java.io.Serializable;

/**
 * One team of the account as the account-info screen lists it: its name, the user's role and
 * status in it and the time left (empty when the team does not expire).
 */
public class FulongTeam implements Serializable {
    private final String name;
    private final String userRole;
    private final String userStatus;
    private final String timeLeft;

    public FulongTeam(String name, String userRole, String userStatus, String timeLeft) {
        this.name = name;
        this.userRole = userRole;
        this.userStatus = userStatus;
        this.timeLeft = timeLeft;
    }

    public String getName() {
        return name;
    }

    public String getUser_role() {
        return userRole;
    }

    public String getUser_status() {
        return userStatus;
    }

    public String getTime_left() {
        return timeLeft;
    }
}
