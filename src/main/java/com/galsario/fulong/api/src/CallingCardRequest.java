/*
 * Builds a GET for one calling card, addressed by team code and card id in the path, and reads the
 * reply as FulongCallingCardJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongCallingCardJson;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Fetches one calling card of a team.
 */
public class CallingCardRequest extends FulongApiRequest {
    public CallingCardRequest(FulongConfig config, String teamCode, String cardId) {
        super(config);
        // For team code T1 and card id 42 the suffix is teams/T1/service_desk/cards/42. Both
        // values go in unescaped, and a null becomes the text null.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/cards/%s", teamCode, cardId));
    }

    @Override
    public String getApiName() {
        return "cc_info";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongCallingCardJson.class;
    }
}
