/*
 * Sends the server description given at construction as an init request and keeps nothing from the
 * reply. Step 0 submits the request as step 1. The step-1 branch reads the result code but takes
 * no action for API_OK or any other code, so every outcome is left to the superclass.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.InitSrsRequest;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class InitSrsTask extends FulongTask {

    private static final int VERSION = 1;
    private FulongServerJson server;

    public InitSrsTask(FulongConfig config, FulongServerJson server) {
        super(config);
        this.server = server;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // The server object is passed as given, and may be null because the constructor
                // does not check it.
                ApiRequest req = new InitSrsRequest(getClient(), server);
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    switch (result) {
                        case API_OK:
                            break;
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

}
