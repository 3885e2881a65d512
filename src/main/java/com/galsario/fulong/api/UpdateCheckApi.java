/*
 * Builds a GET to the update path that sends the app id, version and channel as query parameters,
 * and reads the reply as FulongUpdateJson.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongUpdateJson;

import java.lang.reflect.Type;

/**
 * Asks whether a newer app version exists on a channel.
 */
public class UpdateCheckApi extends ApiRequest {
    public UpdateCheckApi(FulongConfig config, String appId, String version, String channel) {
        super(config);
        setPathSuffix("update");
        // These are query parameters rather than form fields, which matches the GET method
        // returned below.
        addQueryParam("app_id", appId);
        addQueryParam("version", version);
        addQueryParam("channel", channel);
    }

    @Override
    public String getApiName() {
        return "update_check";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongUpdateJson.class;
    }
}
