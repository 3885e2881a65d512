/*
 * Triggers reboot_srs on the device named by devToken, sent as a PUT form to src_action with API
 * code 44.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class RebootSrsRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 44;
    }

    @Override
    public String getApiName() {
        return "reboot_srs";
    }

    public RebootSrsRequest(FulongConfig fulongConfig, String devToken, int mode) {
        super(fulongConfig);
        setPathSuffix("src_action");
        addFormParam("action_code", "reboot_srs");
        addFormParam("dev_uuid", devToken);
        // mode is sent as its decimal string, so 2 goes out as the text 2.
        addFormParam("mode", String.valueOf(mode));
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

}
