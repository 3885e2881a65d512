/*
 * Builds the request for a support session's log token. The public constructor puts the team code
 * and session id into a path ending in "log_token", nothing else is added, and the reply is read
 * as FulongSSLogTokenJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongSSLogTokenJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SSLogTokenRequest extends FulongApiRequest {
    public SSLogTokenRequest(FulongConfig config, String teamCode, String supportSessionId) {
        super(config);
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/log_token", teamCode, supportSessionId));
    }

    @Override
    public int getCode() {
        return 133;
    }

    @Override
    public Type getResponseType() {
        return FulongSSLogTokenJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_log_token";
    }
}
