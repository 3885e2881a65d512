/*
 * Requests the "features" endpoint for the device named in the client config and maps the reply to
 * FulongFeaturesJson, with the HTTP method left to the base request.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongFeaturesJson;

import java.lang.reflect.Type;

public class FeaturesApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 10;
    }

    @Override
    public Type getResponseType() {
        return FulongFeaturesJson.class;
    }

    @Override
    public String getApiName() {
        return "feature";
    }

    public FeaturesApi(FulongConfig client) {
        super(client);
        setPathSuffix("features");
        // dev_uuid is read from the config at construction, not passed in as an argument.
        addQueryParam("dev_uuid", client.getDeviceUuid());
    }
}
