/*
 * Fetches the policy commands for one device, and the task can only be created through the nested
 * Builder. Step 0 submits the request as step 1. A received API_OK response is stored as the
 * policy, while a received 40422 pauses two seconds before the superclass takes over. Any other
 * code leaves the policy null.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.PolicyCmdRequest;
import com.galsario.fulong.json.FulongPolicyCmdJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class PolicyCmdTask extends FulongTask {

    private FulongPolicyCmdJson policy;

    /**
     * Set once by the Builder; the task has no other setter.
     */
    private String deviceId;

    public FulongPolicyCmdJson getPolicy() {
        return policy;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // Only the client and the device id feed the request; no other options are set.
                ApiRequest req = new PolicyCmdRequest.PolicyCmdBuilder(getClient(), deviceId).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    switch (result) {
                        case API_OK:
                            policy = (FulongPolicyCmdJson) response.getData();
                            break;
                        case 40422:
                            sleepMillis(2000);
                            break;
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

    public static class Builder {
        private PolicyCmdTask task;
        public Builder(FulongConfig config, String deviceId) {
            task = new PolicyCmdTask(config);
            task.deviceId = deviceId;
        }

        /**
         * Returns the same instance on every call.
         */
        public PolicyCmdTask build() {
            return task;
        }

    }

    private PolicyCmdTask(FulongConfig config) {
        super(config);
    }
}
