/*
 * Wakes one device through a single WakeupSrsRequest under step 1. It pauses on seven received
 * result codes, the same set RenameSrsTask uses, before the base class handles the reply.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.WakeupSrsRequest;
import com.galsario.fulong.response.FulongResponse;

/**
 * Sends a single WakeupSrsRequest for the device uuid given at construction.
 */
public class WakeupSrsTask extends FulongTask {

    private static final int STEP_REQUEST = 1;

    private String deviceUuid;

    public WakeupSrsTask(FulongConfig client, String deviceUuid) {
        super(client);
        this.deviceUuid = deviceUuid;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                // The literal 1 equals STEP_REQUEST, so the reply returns through the STEP_REQUEST
                // branch.
                submitRequest(1, new WakeupSrsRequest(getClient(), deviceUuid));
                break;

            case STEP_REQUEST:
                // A status other than STATUS_RECEIVED skips the code check and goes straight to
                // the base class.
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case 40416:
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                        case 42404:
                            sleepMillis(2000L);
                            break;
                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }
}
