/*
 * Looks up pin info for one session token. Stage 0 submits a PinInfoRequest labelled with stage 1,
 * and stage 1 keeps the returned FulongPinInfoJson when the answer is received with API_OK.
 * getPinInfo returns that value, or null before such an answer.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.PinInfoRequest;
import com.galsario.fulong.json.FulongPinInfoJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class PinInfoTask extends FulongTask {

    /**
     * Holds the token passed to the constructor, used as the only request argument besides the
     * client.
     */
    private String sessionId;
    private FulongPinInfoJson pinInfo;

    public PinInfoTask(FulongConfig config, String sessionToken) {
        super(config);
        this.sessionId = sessionToken;
    }

    public FulongPinInfoJson getPinInfo() {
        return pinInfo;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final PinInfoRequest pinReq = new PinInfoRequest(getClient(), sessionId);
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

        // Runs for every stage after the switch, so the base class sees stage 0 straight after the
        // submit.
        return super.handleResponse(stage, request, status, response);
    }
}
