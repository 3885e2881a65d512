/*
 * Issues the disconn_srs action for one device as a PUT form to src_action, with API code 42. The
 * path is shared with the other device actions, which differ only in action_code.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class DisconnSrsRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 42;
    }

    @Override
    public String getApiName() {
        return "disconn_srs";
    }

    public DisconnSrsRequest(FulongConfig fulongConfig, String devToken) {
        super(fulongConfig);
        setPathSuffix("src_action");
        addFormParam("action_code", "disconn_srs");
        addFormParam("dev_uuid", devToken);
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }
}
