/*
 * Builds a PUT form request to the same upload_log path that reports an integer result, sent as
 * text, for the upload session named by sesionCode, along with the device UUID.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;

public class UploadResultRequest extends ApiRequest {

    @Override
    public int getCode() {
        return 47;
    }

    @Override
    public String getName() {
        return "upload_result";
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

    public UploadResultRequest(FulongConfig config, String sesionCode, int result) {
        super(config);
        setPath("upload_log");
        addFormParam("dev_uuid", config.getDeviceUuid());
        addFormParam("session_code", sesionCode);
        addFormParam("result", String.valueOf(result));
    }
}
