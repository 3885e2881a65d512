package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.NoteSrsRequest;
import com.galsario.fulong.response.FulongResponse;

/**
 * Sends a single NoteSrsRequest that stores the note of the device given at construction.
 */
public class PairTask extends FulongTask {

    private final String deviceUuid;
    private final String note;

    public PairTask(FulongConfig client, String deviceUuid, String note) {
        super(client);
        this.deviceUuid = deviceUuid;
        this.note = note;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        if (step == 0) {
            submitRequest(1, new NoteSrsRequest(getClient(), deviceUuid, note));
        }
        return super.handleResponse(step, request, status, response);
    }
}
