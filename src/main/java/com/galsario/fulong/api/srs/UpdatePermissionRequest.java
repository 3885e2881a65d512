/*
 * Sends a PUT that replaces a support session's permission, addressed by team id and session id,
 * with a caller-supplied JSON string as the body.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;

import java.util.Locale;

/**
 * The UPDATE_PERMISSION API
 */
public class UpdatePermissionRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 110;
    }

    @Override
    public String getApiName() {
        return "update_permission";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    public UpdatePermissionRequest(FulongConfig config, String teamId, String sessionId, String rawBody) {
        super(config);
        setPathSuffix(String.format(Locale.getDefault(), "/teams/%s/service_desk/support_sessions/%s/permission",
                teamId, sessionId));
        // The caller's string becomes the body unchanged; nothing here serializes or checks it.
        setRawBody(rawBody);
        setCharset("UTF8");
    }
}
