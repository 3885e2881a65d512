/*
 * Takes this server offline by sending a DELETE to servers/ followed by the config's device UUID,
 * with no body or parameters set here; a UUID of abc gives the suffix servers/abc.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;

/**
 * The SRS_OFF API
 */
public class SrsOffRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 15;
    }

    @Override
    public String getApiName() {
        return "srs_off";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }

    public SrsOffRequest(FulongConfig config) {
        super(config);
        setPathSuffix("servers/" + config.getDeviceUuid());
    }
}
