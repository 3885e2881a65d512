/*
 * Sends the wakeup_srs action for the device named by devToken as a PUT form to src_action, with
 * API code 43. That path is shared with the other device actions, which differ only in
 * action_code.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class WakeupSrsRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 43;
    }

    @Override
    public String getApiName() {
        return "wakeup_srs";
    }

    public WakeupSrsRequest(FulongConfig fulongConfig, String devToken) {
        super(fulongConfig);
        setPathSuffix("src_action");
        addFormParam("action_code", "wakeup_srs");
        addFormParam("dev_uuid", devToken);
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }
}
