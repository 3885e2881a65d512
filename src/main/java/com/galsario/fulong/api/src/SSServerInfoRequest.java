/*
 * Builds the request for a support session's server information, taking the team and session ids
 * as ints. For 5 and 42 the suffix is "teams/5/service_desk/support_sessions/42/server", and the
 * reply is read as FulongSSServerInfoJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongSSServerInfoJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SSServerInfoRequest extends FulongApiRequest {
    public SSServerInfoRequest(FulongConfig config, int teamId, int supportSessionId) {
        super(config);
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/server", teamId, supportSessionId));
    }

    @Override
    public int getCode() {
        return 102;
    }

    @Override
    public Type getResponseType() {
        return FulongSSServerInfoJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_server_info";
    }
}
