/*
 * Signs in and keeps the returned verification data. Stage 0 submits a SignInRequest under
 * TASK_TYPE. That stage stores the FulongVerifyJson on API_OK or on code 31301, and it sleeps two
 * seconds on a listed set of codes before the base class handles the response. getVerify returns
 * null until one of those two codes has been received.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.SignInRequest;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.response.FulongResponse;

public class VerifyTask extends FulongTask {
    /**
     * Links the stage 0 submit to the case that handles its reply.
     */
    private static final int TASK_TYPE = 0x01;

    private FulongVerifyJson verifyJson;

    public VerifyTask(FulongConfig context) {
        super(context);
    }

    public FulongVerifyJson getVerify() {
        return verifyJson;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(TASK_TYPE, new SignInRequest.Builder(getClient(),
                        false).build());
                break;

            case TASK_TYPE:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                verifyJson = (FulongVerifyJson) response.getData();
                                break;

                            case 31301:
                                // Code 31301 stores the response data the same way API_OK does, so
                                // getVerify returns it as well.
                                verifyJson = (FulongVerifyJson) response.getData();
                                verifyJson.getXauth();
                                break;

                            case 40402:
                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                                // The sleep runs before super.handleResponse, so the base class
                                // sees these codes two seconds later.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        // Called after every stage, and its result is passed back unchanged.
        return super.handleResponse(stage, request, status, response);
    }
}
