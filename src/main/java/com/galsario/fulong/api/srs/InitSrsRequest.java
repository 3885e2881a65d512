/*
 * Registers a server by POSTing to the servers path. The given FulongServerJson is wrapped in a
 * FulongServerNodeJson, and the wrapper, not the bare server, is serialized to JSON with the
 * shared Gson.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.json.FulongServerNodeJson;

/**
 * The INIT_SRS API
 */
public class InitSrsRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 16;
    }

    @Override
    public String getApiName() {
        return "init_srs";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public InitSrsRequest(FulongConfig config, FulongServerJson fulongServer) {
        super(config);
        setPathSuffix("servers");
        // setServer places the server inside the node, so the body nests the server object one
        // level below the outer JSON object.
        FulongServerNodeJson serverNode = new FulongServerNodeJson();
        serverNode.setServer(fulongServer);

        setRawBody(GsonHolder.getGson().toJson(serverNode));
        setCharset("UTF8");
    }
}
