/*
 * Updates this server's record with a JSON PUT to servers/ followed by the device UUID. As in
 * InitSrsRequest, the FulongServerJson is wrapped in a FulongServerNodeJson before the shared Gson
 * serializes it.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.json.FulongServerNodeJson;

/**
 * The UPDATE_SRS_INFO API
 */
public class UpdateSrsInfoRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 6;
    }

    @Override
    public String getApiName() {
        return "srs_info";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    public UpdateSrsInfoRequest(FulongConfig config, FulongServerJson fulongServer) {
        super(config);
        // This is the servers path that InitSrsRequest POSTs to, narrowed to this device by its
        // UUID.
        setPathSuffix("servers/" + config.getDeviceUuid());
        FulongServerNodeJson serverNode = new FulongServerNodeJson();
        serverNode.setServer(fulongServer);

        setRawBody(GsonHolder.getGson().toJson(serverNode));
        setCharset("UTF8");
    }
}
