/*
 * Fetches deployment data for a device and maps one result code to a retry delay. Step 0 submits
 * the request as step 1. On a received response, API_OK stores the payload, while ten listed codes
 * pause two seconds before the superclass takes over. mapResultCode overrides the superclass hook:
 * it returns RETRY_DELAY_SECONDS for result 41409 on HTTP 200 and the superclass mapping in every
 * other case.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.DeployRequest;
import com.galsario.fulong.json.FulongDeployJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import java.net.HttpURLConnection;

public class DeployTask extends FulongTask {

    private FulongDeployJson deploy;
    private String deviceId;

    /**
     * Returned in place of the mapped result code, so the value 30 itself becomes the result.
     */
    public static final int RETRY_DELAY_SECONDS = 30;

    public DeployTask(FulongConfig config, String deviceId) {
        super(config);
        this.deviceId = deviceId;
    }

    public FulongDeployJson getDeploy() {
        return deploy;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new DeployRequest(getClient(), deviceId);
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    switch (result) {
                        case API_OK:
                            deploy = (FulongDeployJson) response.getData();
                            break;
                        case 40402:
                        case 40403:
                        case 40404:
                        case 40416:
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                        case 41409:
                            // Any code not listed, other than API_OK, passes to the superclass
                            // without storing data or pausing.
                            sleepMillis(2000);
                            break;
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

    @Override
    protected int mapResultCode(int httpCode, int resultCode) {
        // The superclass mapping runs on every call, even when its value is then replaced by the
        // delay.
        int retResultCod = super.mapResultCode(httpCode, resultCode);
        // result code 41409 on HTTP 200 maps to the 30 second delay
        if (httpCode == HttpURLConnection.HTTP_OK && resultCode == 41409) {
            return RETRY_DELAY_SECONDS;
        }
        return retResultCod;
    }

}
