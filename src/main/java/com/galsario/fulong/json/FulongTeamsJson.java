package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongTeamsJson {
    @SerializedName("business_team")
    private FulongTeamJson businessTeam;
    @SerializedName("support_team")
    private FulongTeamJson supportTeam;

    public FulongTeamJson getBusinessTeam() {
        return businessTeam;
    }

    public FulongTeamJson getSupportTeam() {
        return supportTeam;
    }
}
