/*
 * Sends a policy supplied by the caller and keeps the policy the server returns. Stage 0 wraps
 * requestPolicy in a PolicySrcRequest submitted under stage 1. Stage 1 stores the answer on API_OK
 * and, for seven listed result codes, pauses for 2000 ms before the base handler runs. Both the
 * sent and the returned policy remain readable through their getters.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.PolicySrcRequest;
import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class PolicyTask extends FulongTask {

    private FulongPolicySRCJson requestPolicy;
    /**
     * Null until an API_OK answer at stage 1.
     */
    private FulongPolicySRCJson resultPolicy;

    public PolicyTask(FulongConfig config, FulongPolicySRCJson srcJson) {
        super(config);
        requestPolicy = srcJson;
    }

    public FulongPolicySRCJson getRequestPolicy() {
        return requestPolicy;
    }

    public FulongPolicySRCJson getResultPolicy() {
        return resultPolicy;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final PolicySrcRequest policyReq = new PolicySrcRequest.Builder(getClient(),
                        requestPolicy).build();
                submitRequest(1, policyReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                resultPolicy = (FulongPolicySRCJson) response.getData();
                                break;
                            // Each of these codes calls sleepMillis(2000L) on the thread handling
                            // the response before super.handleResponse is reached; any code not
                            // listed, apart from API_OK, does nothing here.
                            case 40416:
                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                            case 42404:
                                sleepMillis(2000L);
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
