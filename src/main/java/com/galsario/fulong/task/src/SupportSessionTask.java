/*
 * Looks up one support session within a group and keeps its details. Step 0 sends both ids as
 * decimal strings and submits the request as step 1. The step-1 branch stores the payload only for
 * a received response with API_OK. getSession3 returns that stored value, or null before success
 * or after any failure.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SSInfoRequest;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SupportSessionTask extends FulongTask {

    private FulongSupportSessionJson session;

    private final int groupId;
    private final int sessionId;

    public SupportSessionTask(FulongConfig config, int groupId, int sessionId) {
        super(config);
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    public FulongSupportSessionJson getSession3() {
        return session;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // For example, groupId 3 and sessionId 15 are sent as "3" and "15".
                ApiRequest req = new SSInfoRequest(getClient(), String.valueOf(groupId), String.valueOf(sessionId));
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    if (result == API_OK) {
                        session = (FulongSupportSessionJson) response.getData();
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }
}
