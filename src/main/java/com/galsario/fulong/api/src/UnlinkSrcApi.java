/*
 * Unlinks this device with a DELETE to "unlink_src/" followed by the device uuid from the client
 * config; no response type is declared.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class UnlinkSrcApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 83;
    }

    @Override
    public String getApiName() {
        return "unlink_src";
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.DELETE;
    }

    public UnlinkSrcApi(FulongConfig client) {
        super(client);
        // The uuid is read once here, so a later change in the config does not reach this request.
        setPathSuffix("unlink_src/" + client.getDeviceUuid());
    }
}
