/*
 * Sends a revoke-permission request for one site and device and keeps nothing from the reply. Only
 * step 0 is handled: it sends both ids as decimal strings, so 12 and 340 become "12" and "340",
 * and submits the request as step 1. Every step, that one included, then goes to the superclass.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.RevokePermissionRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ConnectionTask extends FulongTask {

    private final int siteId;
    private final int deviceId;

    public ConnectionTask(FulongConfig config, int siteId, int deviceId) {
        super(config);
        this.siteId = siteId;
        this.deviceId = deviceId;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new RevokePermissionRequest(getClient(), String.valueOf(siteId), String.valueOf(deviceId));
                submitRequest(1, req);
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

}
