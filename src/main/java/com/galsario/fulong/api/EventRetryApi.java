/*
 * PUTs to the EventCodeApi path with /retry added, e.g. events/ab12/retry, and reads the resulting
 * event into FulongEventJson. Like that call, it goes with the signed-in account's header.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongEventJson;

import java.lang.reflect.Type;

/**
 * Asks the service to retry the event of a session code.
 */
public class EventRetryApi extends ApiRequest {
    public EventRetryApi(FulongConfig config, String sessionCode) {
        super(config);
        setPathSuffix("events/" + sessionCode + "/retry");
    }

    @Override
    public String getApiName() {
        return "event_retry";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public Type getResponseType() {
        return FulongEventJson.class;
    }
}
