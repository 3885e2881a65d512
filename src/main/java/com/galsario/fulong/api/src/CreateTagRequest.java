/*
 * Builds the POST to "tags" that creates a tag, with name and kind added as form parameters in the
 * public constructor. The int kind is sent as its decimal text, for example 3 as "3", and getCode
 * defers to the parent class instead of returning a number of its own.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongTagInfoJson;

import java.lang.reflect.Type;

public class CreateTagRequest extends FulongApiRequest {
    public CreateTagRequest(FulongConfig config,String name, int kind) {
        super(config);
        setPathSuffix("tags");
        addFormParam("name", name);
        addFormParam("kind", String.valueOf(kind));
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    @Override
    public Type getResponseType() {
        return FulongTagInfoJson.class;
    }

    @Override
    public String getApiName() {
        return "create_tag";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
