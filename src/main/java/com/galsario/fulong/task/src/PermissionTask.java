/*
 * Fetches a permission result for a team, a session and an integer flag mask. Stage 0 submits a
 * PermissionResultRequest labelled with stage 1, and stage 1 keeps the returned data when the
 * answer is received with API_OK. adjustResultCode also rewrites one result code before deferring
 * to the base class, so HTTP 200 with 43404 becomes REQUEST_CODE.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.PermissionResultRequest;
import com.galsario.fulong.json.FulongPermissionResultJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class PermissionTask extends FulongTask {
    private final int teamId;
    private final int sessionId;
    private final int flags;
    private FulongPermissionResultJson permissionResult;

    public PermissionTask(FulongConfig config, int teamId, int sessionId, int mask) {
        super(config);
        this.teamId = teamId;
        this.sessionId = sessionId;
        flags = mask;
    }

    public FulongPermissionResultJson getPermissionResult() {
        return permissionResult;
    }

    /**
     * Result code reported instead of 43404 on an HTTP 200 answer
     */
    public static final int REQUEST_CODE = 31;

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                submitRequest(
                        1,
                        new PermissionResultRequest(getClient(),
                                String.valueOf(teamId), String.valueOf(sessionId), flags));
                break;
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                permissionResult = (FulongPermissionResultJson) response.getData();
                                break;
                        }
                        break;
                }
            }
            break;
        }

        return super.handleResponse(stage, request, status, response);
    }

    @Override
    protected int adjustResultCode(int stage, int httpStatus, int resultCode, FulongResponse response) {
        // Both conditions must hold: status 200 with code 43404 yields 31, while status 404 with
        // 43404, or status 200 with any other code, goes to the base implementation.
        if (httpStatus == 200) {
            if (resultCode == 43404) {
                return REQUEST_CODE;
            }
        }
        return super.adjustResultCode(stage, httpStatus, resultCode, response);
    }
}
