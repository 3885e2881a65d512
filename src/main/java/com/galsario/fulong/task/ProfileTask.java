package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.DeleteSrsRequest;
import com.galsario.fulong.response.FulongResponse;

/**
 * Sends a single DeleteSrsRequest that removes the device given at construction from the account.
 */
public class ProfileTask extends FulongTask {

    private final String deviceUuid;

    public ProfileTask(FulongConfig client, String deviceUuid) {
        super(client);
        this.deviceUuid = deviceUuid;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        if (step == 0) {
            submitRequest(1, new DeleteSrsRequest(getClient(), deviceUuid));
        }
        return super.handleResponse(step, request, status, response);
    }
}
