/*
 * GETs pin/ followed by the session id as given and reads the reply into FulongPinInfoJson. It
 * carries the account's Authorization header, since isSecure keeps its default of true.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongPinInfoJson;

import java.lang.reflect.Type;

/**
 * Fetches the pin of a session.
 */
public class PinInfoRequest extends ApiRequest {
    public PinInfoRequest(FulongConfig config, String sessionId) {
        super(config);
        setPathSuffix("pin/" + sessionId);
    }

    @Override
    public String getApiName() {
        return "pin_info";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongPinInfoJson.class;
    }
}
