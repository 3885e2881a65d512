package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.DisconnSrsRequest;
import com.galsario.fulong.response.FulongResponse;

/**
 * Sends a single DisconnSrsRequest that disconnects the device given at construction.
 */
public class SourceTask extends FulongTask {

    private final String deviceUuid;

    public SourceTask(FulongConfig client, String deviceUuid) {
        super(client);
        this.deviceUuid = deviceUuid;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        if (step == 0) {
            submitRequest(1, new DisconnSrsRequest(getClient(), deviceUuid));
        }
        return super.handleResponse(step, request, status, response);
    }
}
