/*
 * Builds a DELETE that revokes a support session's permission, addressing the session by its team
 * id and session id inside the path.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;

import java.util.Locale;

/**
 * The REVOKE_PERMISSION API
 */
public class RevokePermissionRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 112;
    }

    @Override
    public String getApiName() {
        return "revoke_permission";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }

    public RevokePermissionRequest(FulongConfig config, String teamId, String sessionId) {
        super(config);
        // Both ids are formatted in verbatim, so team 7 and session s1 give
        // teams/7/service_desk/support_sessions/s1/permission.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/permission",
                teamId, sessionId));
    }
}
