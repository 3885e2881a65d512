/*
 * Sends a DELETE to user/xauth with requiresAuth false, naming the xauth session by email, device
 * id and session id in the query string. The private constructor sets the path, and the Builder
 * fills every query parameter before build returns that same request.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class RevokeXAuthRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 73;
    }

    @Override
    public String getApiName() {
        return "revoke_xauth";
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }

    public static class Builder {
        private RevokeXAuthRequest request;

        public Builder(FulongConfig fulongConfig, String email, String xauthSessionId) {
            request = new RevokeXAuthRequest(fulongConfig);
            request.addQueryParam("email", email);
            // The device id comes from the config, not from the caller.
            request.addQueryParam("dev_uuid", fulongConfig.getDeviceUuid());
            request.addQueryParam("xauth_session_id", xauthSessionId);
        }

        public RevokeXAuthRequest build() {
            return request;
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.DELETE;
    }

    private RevokeXAuthRequest(FulongConfig fulongConfig) {
        super(fulongConfig);
        setPathSuffix("user/xauth");
    }
}
