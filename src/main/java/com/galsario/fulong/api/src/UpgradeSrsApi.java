/*
 * Asks for an upgrade with a PUT to "src_action", sending action code "upgrade_srs" and a device
 * uuid as form parameters.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class UpgradeSrsApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 134;
    }

    @Override
    public String getApiName() {
        return "upgrade_srs";
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

    public UpgradeSrsApi(FulongConfig client, String deviceUuid) {
        super(client);
        setPathSuffix("src_action");
        addFormParam("action_code", "upgrade_srs");
        // The uuid is the constructor argument, not the client config's own uuid as in
        // UnlinkSrcApi, so another device can be named.
        addFormParam("dev_uuid", deviceUuid);
    }
}
