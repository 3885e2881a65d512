/*
 * Builds a POST to assign_tag whose JSON body holds one tag id and the list of devices it is
 * assigned to. The reply is parsed as FulongAssignTagJson, the same type used for the request
 * body.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongAssignTagJson;

import java.lang.reflect.Type;
import java.util.List;

public class AssignTagRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return super.getApiCode();
    }

    @Override
    public Type getResponseType() {
        return FulongAssignTagJson.class;
    }

    @Override
    public String getApiName() {
        return "assign_tag";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    public AssignTagRequest(FulongConfig fulongConfig, int tagId, List<String> devTokens) {
        super(fulongConfig);
        setPathSuffix("assign_tag");
        FulongAssignTagJson payload = new FulongAssignTagJson();
        payload.setId(tagId);
        // The devTokens list goes into the devUuids field. Serialising right after means later
        // edits to the list do not reach the body.
        payload.setDevUuids(devTokens);
        String jsonBody = GsonHolder.getGson().toJson(payload);
        setRawBody(jsonBody);
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }
}
