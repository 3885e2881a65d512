package com.galsario.remote.cloud.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's teams, as a team-list task hands them over in its result bundle.
 */
public class FulongTeams implements Serializable {
    private final ArrayList<FulongTeam> teams = new ArrayList<>();

    public FulongTeams add(FulongTeam team) {
        teams.add(team);
        return this;
    }

    public List<FulongTeam> getTeams() {
        return teams;
    }
}
