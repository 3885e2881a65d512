/*
 * Raises a system alert as a JSON POST to the alert path without auth, reading a
 * FulongSystemAlertJson reply. The body is the parameter object serialized with the shared Gson.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongSystemAlertJson;
import com.galsario.fulong.json.FulongSystemAlertParamJson;

import java.lang.reflect.Type;

/**
 * The SYSTEM_ALERT API
 */
public class SystemAlertRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 53;
    }

    @Override
    public Type getResponseType() {
        return FulongSystemAlertJson.class;
    }

    @Override
    public String getApiName() {
        return "system_alert";
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public SystemAlertRequest(FulongConfig config, FulongSystemAlertParamJson paramJson) {
        super(config);
        setPathSuffix("alert");
        // Null parameters leave the body unset. The path matches AlertSolveRequest, which uses
        // PUT, so the HTTP method is what tells the two calls apart.
        if (paramJson != null) {
            setRawBody(GsonHolder.getGson().toJson(paramJson));
        }
    }
}
