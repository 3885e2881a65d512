/*
 * Sends one echo request carrying the constructor's message and keeps the returned payload. Step 0
 * submits an EchoApi under step 1, and step 1 stores the response data when the result is API_OK.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.EchoApi;
import com.galsario.fulong.json.FulongEchoJson;
import com.galsario.fulong.response.FulongResponse;

public class EchoTask extends FulongTask {

    private String message;
    private FulongEchoJson echoResult;

    public EchoTask(FulongConfig client, String message) {
        super(client);
        this.message = message;
    }

    /**
     * Stays null until a received API_OK response arrives, and remains null after any other
     * outcome.
     */
    public FulongEchoJson getEchoResult() {
        return echoResult;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(1, new EchoApi(getClient(), message));
                break;

            case 1:
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK: {
                            // The cast expects the data of an EchoApi reply to be a
                            // FulongEchoJson; any other type throws ClassCastException here.
                            echoResult = (FulongEchoJson) response.getData();
                            break;
                        }
                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }
}
