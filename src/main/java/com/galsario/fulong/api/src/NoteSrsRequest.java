/*
 * Stores a note on the device named by devToken through the note_srs action. It is a PUT form to
 * the shared src_action path carrying action_code, dev_uuid and note, with API code 41.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class NoteSrsRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 41;
    }

    @Override
    public String getApiName() {
        return "note_srs";
    }

    public NoteSrsRequest(FulongConfig myConfig, String devToken, String note) {
        super(myConfig);
        setPathSuffix("src_action");
        addFormParam("action_code", "note_srs");
        addFormParam("dev_uuid", devToken);
        addFormParam("note", note);
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }
}
