/*
 * Sends a revoke request for a session and token, and the task can only be created through the
 * nested Builder because the constructor is private. Step 0 submits the request as step 1. On a
 * received response with result 40417 or 40422, the task pauses two seconds before handing control
 * to the superclass. No response data is kept.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.RevokeXAuthRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class RevokeXAuthTask extends FulongTask {

    /**
     * Set only by the Builder, right after the task is created.
     */
    private String sessionId;
    private String token;

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new RevokeXAuthRequest.Builder(getClient(), sessionId, token).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    // Every other code, API_OK included, skips the pause.
                    if (result == 40417 || result == 40422) {
                        sleepMillis(2000);
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

    public static class Builder {
        private RevokeXAuthTask task;

        public Builder(FulongConfig config, String sessionId, String token) {
            task = new RevokeXAuthTask(config);
            task.sessionId = sessionId;
            task.token = token;
        }

        /**
         * Returns the same instance on each call, so building twice yields one shared task.
         */
        public RevokeXAuthTask build() {
            return task;
        }
    }

    private RevokeXAuthTask(FulongConfig config) {
        super(config);
    }

}
