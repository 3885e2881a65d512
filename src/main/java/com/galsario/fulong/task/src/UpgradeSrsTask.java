/*
 * Requests an upgrade for one session and keeps the message list of the answer. Stage 0 submits an
 * UpgradeSrsApi labelled with stage 1. At stage 1 any received answer stores
 * response.getMessages(), since the API_OK and default branches do the same thing.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.UpgradeSrsApi;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import java.util.List;

public class UpgradeSrsTask extends FulongTask {

    private final String sessionId;

    /**
     * Null until a stage-1 answer has status STATUS_RECEIVED; the result code does not decide
     * whether it is set, so a failing code still fills it.
     */
    private List<String> values;

    public UpgradeSrsTask(FulongConfig config, String sessionId) {
        super(config);
        this.sessionId = sessionId;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final UpgradeSrsApi upgradeSrsApi = new UpgradeSrsApi(getClient(), sessionId);
                submitRequest(1, upgradeSrsApi);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                values = response.getMessages();
                                break;
                            default:
                                values = response.getMessages();
                                break;
                        }
                        break;
                }
                break;
            }
        }
        // The base handler runs after each stage and its result is returned.
        return super.handleResponse(stage, request, status, response);
    }
}
