package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongTeamsJson;

import java.lang.reflect.Type;

/**
 * Fetches one team, or all the account's teams when no team id is given.
 */
public class TeamListRequest extends ApiRequest {
    public TeamListRequest(FulongConfig config, String teamId) {
        super(config);
        // Without a team id: all the account's teams.
        setPathSuffix(teamId == null ? "teams" : "teams/" + teamId);
    }

    @Override
    public String getApiName() {
        return "team";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongTeamsJson.class;
    }
}
