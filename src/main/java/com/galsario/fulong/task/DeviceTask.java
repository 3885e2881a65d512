package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.RebootSrsRequest;
import com.galsario.fulong.response.FulongResponse;

/**
 * Sends a single RebootSrsRequest for the device and reboot mode given at construction.
 */
public class DeviceTask extends FulongTask {

    private final String deviceUuid;
    private final int mode;

    public DeviceTask(FulongConfig client, String deviceUuid, int mode) {
        super(client);
        this.deviceUuid = deviceUuid;
        this.mode = mode;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        if (step == 0) {
            submitRequest(1, new RebootSrsRequest(getClient(), deviceUuid, mode));
        }
        return super.handleResponse(step, request, status, response);
    }
}
