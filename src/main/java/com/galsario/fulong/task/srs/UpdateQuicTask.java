/*
 * Reports an fqdn and port through an update request whose builder is prepared at construction.
 * Step 0 builds the request from that builder and submits it as step 1. On a received response,
 * seven listed codes pause two seconds before the superclass takes over, while API_OK and any
 * other code pass straight through.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.UpdateQuicRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class UpdateQuicTask extends FulongTask {

    /**
     * Held as a builder rather than a finished request, so build is called each time step 0 runs.
     */
    private final UpdateQuicRequest.UpdateQuicBuilder apiRequest;

    public UpdateQuicTask(FulongConfig config, String fqdn, int port) {
        super(config);
        apiRequest = new UpdateQuicRequest.UpdateQuicBuilder(config).withFqdn(fqdn).withPort(port);
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                submitRequest(1, apiRequest.build());
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    switch (result) {
                        case API_OK:
                            break;

                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                        case 41406:
                        case 42404:
                            sleepMillis(2000);
                            break;
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

}
