/*
 * Registers a device with one request. Step 0 builds a DeviceRegisterApi from the id, name and
 * type given at construction and submits it under step 1. Step 1 inspects the received result code
 * before deferring to the base class.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.DeviceRegisterApi;
import com.galsario.fulong.response.FulongResponse;

public class DeviceRegisterTask extends FulongTask {

    private String deviceId;
    private String deviceName;
    private String deviceType;

    public DeviceRegisterTask(FulongConfig client, String deviceId, String deviceName, String deviceType) {
        super(client);
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(1, new DeviceRegisterApi(getClient(), deviceId, deviceName, deviceType));
                break;

            case 1:
                // Only a received response with result code 40417 or 40422 causes the 2000 ms
                // sleepMillis pause. Every other code, and any status other than STATUS_RECEIVED,
                // goes straight to the base class.
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case 40417:
                        case 40422:
                            sleepMillis(2000L);
                            break;
                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }

}
