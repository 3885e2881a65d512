/*
 * Builds the request that lists a team's support sessions for one channel. The path carries only
 * the team code, and the channel id is sent as the "channel" query parameter set in the
 * constructor.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongSSListJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SSListRequest extends FulongApiRequest {
    public SSListRequest(FulongConfig config, String teamCode, String channelId) {
        super(config);
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions", teamCode));
        // The filter is added only here, so every SSListRequest is scoped to the channel it was
        // created with.
        addQueryParam("channel", channelId);
    }

    @Override
    public int getCode() {
        return 89;
    }

    @Override
    public Type getResponseType() {
        return FulongSSListJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_list";
    }
}
