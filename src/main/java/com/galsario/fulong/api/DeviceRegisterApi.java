/*
 * POSTs to device with the three values as the form fields dev_id, dev_name and dev_type, signed
 * with the account's header. The reply's data is read only as Object, the same default that
 * ApiRequest gives.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;

import java.lang.reflect.Type;

/**
 * Registers this device under an id, name and type.
 */
public class DeviceRegisterApi extends ApiRequest {
    public DeviceRegisterApi(FulongConfig config, String deviceId, String deviceName, String deviceType) {
        super(config);
        setPathSuffix("device");
        addFormParam("dev_id", deviceId);
        addFormParam("dev_name", deviceName);
        addFormParam("dev_type", deviceType);
    }

    @Override
    public String getApiName() {
        return "device_register";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Type getResponseType() {
        return Object.class;
    }
}
