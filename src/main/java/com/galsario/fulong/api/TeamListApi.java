/*
 * Builds a GET to the teams path with no parameters and reads the reply as FulongTeamListJson. Its
 * API name, team_list, is a separate label from the path suffix teams.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongTeamListJson;

import java.lang.reflect.Type;

/**
 * Lists the teams of the signed-in account.
 */
public class TeamListApi extends ApiRequest {
    public TeamListApi(FulongConfig config) {
        super(config);
        setPathSuffix("teams");
    }

    @Override
    public String getApiName() {
        return "team_list";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongTeamListJson.class;
    }
}
