/*
 * Creates a pin for a session. The constructor stores a session token and a pin code, stage 0
 * sends both in a CreatePinRequest labelled with stage 1, and stage 1 keeps the returned pin info
 * when the answer is received with API_OK.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.CreatePinRequest;
import com.galsario.fulong.json.FulongPinInfoJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class CreatePinTask extends FulongTask {
    /**
     * Holds the sessionToken constructor argument; it is passed as the first request argument.
     */
    private String sessionId;
    private String pinCode;
    /**
     * Null until a stage-1 answer arrives with STATUS_RECEIVED and API_OK.
     */
    private FulongPinInfoJson pinInfo;

    public CreatePinTask(FulongConfig config, String sessionToken, String pinCode) {
        super(config);
        this.sessionId = sessionToken;
        this.pinCode = pinCode;
    }

    public FulongPinInfoJson getPinInfo() {
        return pinInfo;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final CreatePinRequest pinReq = new CreatePinRequest(getClient(), sessionId, pinCode);
                submitRequest(1, pinReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                pinInfo = (FulongPinInfoJson) response.getData();
                                break;
                        }
                        break;
                }
                break;
            }
        }

        return super.handleResponse(stage, request, status, response);
    }
}
