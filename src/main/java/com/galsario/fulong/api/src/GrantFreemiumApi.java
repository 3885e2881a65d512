/*
 * Sends a POST to "user/freemium"; RevokeFreemiumApi targets the same suffix with DELETE, so the
 * HTTP method alone tells grant from revoke.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class GrantFreemiumApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 122;
    }

    @Override
    public String getApiName() {
        return "grant_freemium";
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    /**
     * No response type is overridden, so the base request's default decides how the reply is read.
     */
    public GrantFreemiumApi(FulongConfig client) {
        super(client);
        setPathSuffix("user/freemium");
    }
}
