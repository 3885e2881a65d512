/*
 * Renames the device named by devToken to sdevName through the rename_srs action. It is sent as a
 * PUT form to the shared src_action path with API code 40, and the new name travels in the name
 * field.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class RenameSrsRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 40;
    }

    @Override
    public String getApiName() {
        return "rename_srs";
    }

    public RenameSrsRequest(FulongConfig myConfig, String devToken, String sdevName) {
        super(myConfig);
        setPathSuffix("src_action");
        addFormParam("action_code", "rename_srs");
        addFormParam("dev_uuid", devToken);
        addFormParam("name", sdevName);
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }
}
