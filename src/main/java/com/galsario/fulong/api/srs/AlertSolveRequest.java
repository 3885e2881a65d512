/*
 * Describes the alert_solved call. It is a PUT to the "alert" path suffix, sent without auth, with
 * a JSON body that the shared Gson instance serializes from the parameter object.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongAlertSolveParamJson;

/**
 * The ALERT_SOLVED API
 */
public class AlertSolveRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 54;
    }

    @Override
    public String getApiName() {
        return "alert_solved";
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
        return HttpMethod.PUT;
    }

    public AlertSolveRequest(FulongConfig config, FulongAlertSolveParamJson paramJson) {
        super(config);
        setPathSuffix("alert");
        // A null parameter object leaves the raw body unset, rather than serializing to the JSON
        // literal null.
        if (paramJson != null) {
            setRawBody(GsonHolder.getGson().toJson(paramJson));
        }
    }
}
