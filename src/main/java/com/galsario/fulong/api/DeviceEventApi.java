/*
 * POSTs device/event with event_type as a form field holding the int's decimal text, so 5 becomes
 * "5". The reply is read into FulongEventJson, and the account's header goes along because
 * isSecure stays true.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongEventJson;

import java.lang.reflect.Type;

/**
 * Reports a device event of the given type.
 */
public class DeviceEventApi extends ApiRequest {
    public DeviceEventApi(FulongConfig config, int eventType) {
        super(config);
        setPathSuffix("device/event");
        addFormParam("event_type", String.valueOf(eventType));
    }

    @Override
    public String getApiName() {
        return "device_event";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Type getResponseType() {
        return FulongEventJson.class;
    }
}
