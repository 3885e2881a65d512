/*
 * Reads the result of an xauth sign-in from user/xauth, parsed as FulongXAuthResultJson, with
 * requiresAuth false. It uses the same path and query parameters as RevokeXAuthRequest but has no
 * getMethod override, so the ApiRequest default method applies; the method is the only difference
 * in what the two send.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongXAuthResultJson;

import java.lang.reflect.Type;

public class XAuthResultRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 72;
    }

    @Override
    public Type getResponseType() {
        return FulongXAuthResultJson.class;
    }

    @Override
    public String getApiName() {
        return "xauth_result";
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }

    public static class Builder {
        private XAuthResultRequest request;

        public Builder(FulongConfig fulongConfig, String email, String xauthSessionId) {
            request = new XAuthResultRequest(fulongConfig);
            request.addQueryParam("email", email);
            // dev_uuid comes from the config rather than from the caller.
            request.addQueryParam("dev_uuid", fulongConfig.getDeviceUuid());
            request.addQueryParam("xauth_session_id", xauthSessionId);
        }

        public XAuthResultRequest build() {
            return request;
        }
    }

    private XAuthResultRequest(FulongConfig fulongConfig) {
        super(fulongConfig);
        setPathSuffix("user/xauth");
    }
}
