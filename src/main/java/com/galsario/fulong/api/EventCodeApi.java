/*
 * GETs events/ followed by the session code as given, so "ab12" gives events/ab12, and reads the
 * event into FulongEventJson. The account's header is sent along.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongEventJson;

import java.lang.reflect.Type;

/**
 * Fetches the event of a session code.
 */
public class EventCodeApi extends ApiRequest {
    public EventCodeApi(FulongConfig config, String sessionCode) {
        super(config);
        setPathSuffix("events/" + sessionCode);
    }

    @Override
    public String getApiName() {
        return "event_code";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongEventJson.class;
    }
}
