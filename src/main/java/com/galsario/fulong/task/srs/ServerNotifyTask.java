/*
 * Sends the server description given at construction as an update request and keeps nothing from
 * the reply. Step 0 submits the request as step 1. The step-1 branch reads the result code but
 * acts on none, so every outcome, success included, is left to the superclass.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.UpdateSrsInfoRequest;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ServerNotifyTask extends FulongTask {

    private static final int VERSION = 1;
    private FulongServerJson server;

    public ServerNotifyTask(FulongConfig config, FulongServerJson server) {
        super(config);
        this.server = server;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // The server object is passed as given; the constructor does not check it for
                // null.
                ApiRequest req = new UpdateSrsInfoRequest(getClient(), server);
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
