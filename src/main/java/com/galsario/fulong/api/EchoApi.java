/*
 * GETs echo with the message as a query parameter and reads the reply into FulongEchoJson. Being
 * secure by default, it carries the account's Authorization header when the manager has one.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongEchoJson;

import java.lang.reflect.Type;

/**
 * Asks the service to echo a message back.
 */
public class EchoApi extends ApiRequest {
    public EchoApi(FulongConfig config, String message) {
        super(config);
        setPathSuffix("echo");
        addQueryParam("message", message);
    }

    @Override
    public String getApiName() {
        return "echo";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongEchoJson.class;
    }
}
