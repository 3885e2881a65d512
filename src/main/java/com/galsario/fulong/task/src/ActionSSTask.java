/*
 * Creates an action record from an integer type and two string keys. Stage 0 submits a
 * CreateSSRequest labelled with stage 1, and stage 1 stores the returned data when the answer is
 * received with API_OK. getActionInfo exposes that result, which stays null until such an answer
 * arrives, or for good if it never does.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.CreateSSRequest;
import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ActionSSTask extends FulongTask {
    private final int actionType;
    private final String firstKey;
    private final String secondKey;
    private FulongActionSSJson actionInfo;

    public ActionSSTask(FulongConfig config, int type, String first, String second) {
        super(config);
        actionType = type;
        firstKey = first;
        secondKey = second;
    }

    public FulongActionSSJson getActionInfo() {
        return actionInfo;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                submitRequest(
                        1,
                        new CreateSSRequest.CreateSSRequestBuilder(getClient(), String.valueOf(actionType))
                                .setChannelId(firstKey)
                                .setName(secondKey)
                                .build());
                break;
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                actionInfo = (FulongActionSSJson) response.getData();
                                break;
                        }
                        break;
                }
            }
            break;
        }

        // Both stages end in the base handler, whose return value this method passes back
        // unchanged.
        return super.handleResponse(stage, request, status, response);
    }
}
