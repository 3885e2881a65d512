/*
 * Asks for the device named by devToken to be deleted, sent as a PUT form to the shared src_action
 * path. The action_code field selects the operation, so the path alone does not identify it.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class DeleteSrsRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 45;
    }

    @Override
    public String getApiName() {
        return "delete_srs";
    }

    public DeleteSrsRequest(FulongConfig fulongConfig, String devToken) {
        super(fulongConfig);
        setPathSuffix("src_action");
        addFormParam("action_code", "delete_srs");
        addFormParam("dev_uuid", devToken);
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }
}
