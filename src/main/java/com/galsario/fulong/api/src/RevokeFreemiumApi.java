/*
 * Sends a DELETE to "user/freemium", the suffix GrantFreemiumApi uses with POST; it adds no
 * parameters of its own and keeps the base response type.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class RevokeFreemiumApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 123;
    }

    @Override
    public String getApiName() {
        return "revoke_freemium";
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.DELETE;
    }

    public RevokeFreemiumApi(FulongConfig client) {
        super(client);
        setPathSuffix("user/freemium");
    }
}
