/*
 * Builds the request for the chat of one session inside a support session. The constructor formats
 * three ids into the path, so "t1", "42" and "7" give
 * "teams/t1/service_desk/support_sessions/42/sessions/7/chat", and the reply is read as
 * FulongSSSessionChatJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongSSSessionChatJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SSSessionChatRequest extends FulongApiRequest {
    public SSSessionChatRequest(FulongConfig config, String teamCode, String supportSessionId, String sessionId)
    {
        super(config);
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/sessions/%s/chat", teamCode, supportSessionId, sessionId));
    }

    @Override
    public int getCode() {
        return 108;
    }

    @Override
    public Type getResponseType() {
        return FulongSSSessionChatJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_session_chat";
    }
}
