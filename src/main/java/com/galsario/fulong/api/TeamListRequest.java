package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongTeamsJson;

import java.lang.reflect.Type;

/**
 * Fetches one team.
 */
public class TeamListRequest extends ApiRequest {
    public TeamListRequest(FulongConfig config, String teamId) {
        super(config);
        setPathSuffix("teams/" + teamId);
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
