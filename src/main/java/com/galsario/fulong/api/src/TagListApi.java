/*
 * Requests the tag list with a POST to "tags" and reads the reply as FulongTagsJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongTagsJson;

import java.lang.reflect.Type;

public class TagListApi extends ApiRequest {
    @Override
    public int getApiCode() {
        // Defers to the base class, so this request carries whatever code ApiRequest gives by
        // default rather than a fixed number like the others.
        return super.getApiCode();
    }

    @Override
    public Type getResponseType() {
        return FulongTagsJson.class;
    }

    @Override
    public String getApiName() {
        return "tag_list";
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    public TagListApi(FulongConfig client) {
        super(client);
        setPathSuffix("tags");
    }
}
