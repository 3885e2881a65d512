/*
 * Builds the request for one support session's details. The public constructor formats the team
 * code and session id into the path, no other parameters are added, and the response is read as
 * FulongSupportSessionJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongSupportSessionJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SSInfoRequest extends FulongApiRequest {
    public SSInfoRequest(FulongConfig config, String teamCode, String supportSessionId) {
        super(config);
        // For "t1" and "42" the suffix is "teams/t1/service_desk/support_sessions/42".
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s", teamCode, supportSessionId));
    }

    @Override
    public int getCode() {
        return 101;
    }

    @Override
    public Type getResponseType() {
        return FulongSupportSessionJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_info";
    }
}
