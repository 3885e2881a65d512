/*
 * Runs a two-step exchange that requests a permission for one site and device and keeps the
 * server's answer. Step 0 builds the request and submits it tagged as step 1. The step-1 branch
 * stores the decoded payload only when the stream was received and the result is API_OK. Until
 * then, and after any other status or result code, getPermission returns null.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.RequestPermissionRequest;
import com.galsario.fulong.json.FulongRequestPermissionJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class PermissionRequestTask extends FulongTask {

    private FulongRequestPermissionJson permission;

    private final int siteId;
    private final int deviceId;
    private final long timestamp;
    /**
     * Boxed so a caller can pass null; it is handed to the request unchanged.
     */
    private final Long duration;

    public PermissionRequestTask(FulongConfig config, int siteId, int deviceId, long timestamp, Long duration) {
        super(config);
        this.siteId = siteId;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public FulongRequestPermissionJson getPermission() {
        return permission;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // Both ids go out as decimal strings, so siteId 7 and deviceId 30 become "7" and
                // "30".
                ApiRequest req = new RequestPermissionRequest(getClient(), String.valueOf(siteId), String.valueOf(deviceId), timestamp, duration);
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    if (result == API_OK) {
                        permission = (FulongRequestPermissionJson) response.getData();
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }
}
