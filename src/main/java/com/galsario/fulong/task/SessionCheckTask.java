/*
 * Sends one UnlinkSrsRequest for the token given at construction under step 1. It pauses on a set
 * of received result codes before the base class handles the reply.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.UnlinkSrsRequest;
import com.galsario.fulong.response.FulongResponse;

public class SessionCheckTask extends FulongTask {

    private String token;

    public SessionCheckTask(FulongConfig client, String token) {
        super(client);
        this.token = token;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(1, new UnlinkSrsRequest(getClient(), token));
                break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        // Same pause codes as RenameSrsTask and WakeupSrsTask, except 40416, which
                        // is not paused on here.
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
        }
        return super.handleResponse(step, request, status, response);
    }
}
