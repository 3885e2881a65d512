/*
 * Fetches the details of one server. Stage 0 submits a ServerDetailsApi request under TASK_TYPE,
 * and that stage stores the FulongServerDetailJson on API_OK. For a listed set of codes it sleeps
 * two seconds before the base class handles the response. getServerDetail is null until a
 * successful reply has been stored.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.ServerDetailsApi;
import com.galsario.fulong.json.FulongServerDetailJson;
import com.galsario.fulong.response.FulongResponse;

public class ServerDetailTask extends FulongTask {
    /**
     * Ties the submit at stage 0 to the case label that handles its reply.
     */
    private static final int TASK_TYPE = 0x01;

    /**
     * Fixed at construction and sent with the stage 0 request.
     */
    private String                  serverCode;
    private FulongServerDetailJson serverDetailJson;

    public ServerDetailTask(FulongConfig context, String serverCode) {
        super(context);
        this.serverCode = serverCode;
    }

    public FulongServerDetailJson getServerDetail() {
        return serverDetailJson;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(TASK_TYPE, new ServerDetailsApi(getClient(),
                        serverCode));
                break;

            case TASK_TYPE:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                serverDetailJson = (FulongServerDetailJson) response.getData();
                                break;

                            // 40416 is waited on here and also in UpgradeTrialTask and
                            // UploadResultTask.
                            case 40416:
                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                                // The sleep runs on the handling thread before
                                // super.handleResponse, so these replies reach the base class two
                                // seconds late.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        // Reached for every stage, and its result is this method's result.
        return super.handleResponse(stage, request, status, response);
    }
}
