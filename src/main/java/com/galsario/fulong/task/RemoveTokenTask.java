/*
 * Removes one token, identified by the session id passed to the constructor. Step 0 submits a
 * RemoveTokenRequest under step 1. Step 1 pauses on certain received result codes before the base
 * class handles the response.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.RemoveTokenRequest;
import com.galsario.fulong.response.FulongResponse;

public class RemoveTokenTask extends FulongTask {

    private String sessionId;

    public RemoveTokenTask(FulongConfig client, String sessionId) {
        super(client);
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(1, new RemoveTokenRequest(getClient(), sessionId));
                break;

            case 1:
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        // The pause set includes 40409, which ServiceTokenTask and PolicyTask2 do
                        // not pause on, along with the 404xx and 414xx codes listed below.
                        case 40409:
                        case 40416:
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                            sleepMillis(2000L);
                            break;

                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }
}
