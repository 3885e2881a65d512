/*
 * Builds the POST to "pin" that creates a pin. The public constructor sets the fixed path and adds
 * "kind" and "target" as form parameters, so the request is complete as soon as it is constructed,
 * and its response is read as FulongPinInfoJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongPinInfoJson;

import java.lang.reflect.Type;

public class CreatePinRequest extends FulongApiRequest {
    public CreatePinRequest(FulongConfig config, String kind, String target) {
        super(config);
        setPathSuffix("pin");
        addFormParam("kind", kind);
        addFormParam("target", target);
    }

    @Override
    public int getCode() {
        return 127;
    }

    @Override
    public Type getResponseType() {
        return FulongPinInfoJson.class;
    }

    @Override
    public String getApiName() {
        return "create_pin";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
