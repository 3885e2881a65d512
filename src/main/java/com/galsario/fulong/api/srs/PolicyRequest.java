/*
 * Sends the full policy set as a JSON PUT to the policy path, serializing the given
 * FulongPolicysJson with the shared Gson and reading the reply back as the same type.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongPolicysJson;

import java.lang.reflect.Type;

/**
 * The POLICY API
 */
public class PolicyRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 29;
    }

    @Override
    public Type getResponseType() {
        return FulongPolicysJson.class;
    }

    @Override
    public String getApiName() {
        return "policy";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    public PolicyRequest(FulongConfig config, FulongPolicysJson policys) {
        super(config);
        setPathSuffix("policy");
        // Unlike the alert requests there is no null check here, so Gson serializes a null policy
        // set as the text null.
        setRawBody(GsonHolder.getGson().toJson(policys));
        setCharset("UTF8");
    }
}
