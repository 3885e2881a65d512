/*
 * POSTs to team_upgrade_trial for one team and parses the reply as FulongUpgradeTrialJson. The
 * team id is the only input and goes into the path, with no form or query fields.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongUpgradeTrialJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class UpgradeTrialRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 126;
    }

    @Override
    public Type getResponseType() {
        return FulongUpgradeTrialJson.class;
    }

    @Override
    public String getApiName() {
        return "upgrade_trial";
    }

    public UpgradeTrialRequest(FulongConfig fulongConfig, String teamId) {
        super(fulongConfig);
        // Formatting uses Locale.US, so team id T gives team_upgrade_trial/T.
        setPathSuffix(String.format(Locale.US, "team_upgrade_trial/%s", teamId));
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }
}
