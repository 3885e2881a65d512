/*
 * Fetches the permission result for a support session and parses it as FulongPermissionResultJson.
 * All inputs go into the path, and with no getMethod override the ApiRequest default method is
 * used.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongPermissionResultJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class PermissionResultRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 111;
    }

    @Override
    public Type getResponseType() {
        return FulongPermissionResultJson.class;
    }

    @Override
    public String getApiName() {
        return "permission_result";
    }

    public PermissionResultRequest(FulongConfig fulongConfig, String teamToken, String sessionToken, int result) {
        super(fulongConfig);
        // %s prints the int plainly, so team T, session S and result 1 give
        // teams/T/service_desk/support_sessions/S/permission/1.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/permission/%s", teamToken, sessionToken, result));
    }
}
