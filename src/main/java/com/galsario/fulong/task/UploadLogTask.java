/*
 * Asks the server where to upload a log for a given reason. Stage 0 submits an UploadLogRequest
 * for stage 1. Stage 1 keeps the returned FulongUploadLogJson on API_OK and pauses two seconds on
 * a listed set of codes before the base class handles the response. getSessionCode and
 * getUploadUrl both read that stored JSON and return null until it exists.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.UploadLogRequest;
import com.galsario.fulong.json.FulongUploadLogJson;
import com.galsario.fulong.response.FulongResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadLogTask extends FulongTask {
    /**
     * Shared by every instance and written to under the "ST-Fulong" logger name.
     */
    private static Logger LOG =  LoggerFactory.getLogger("ST-Fulong");

    private FulongUploadLogJson uploadLogJson;
    /**
     * Passed to UploadLogRequest.Builder each time stage 0 runs.
     */
    private UploadLogRequest.UploadReason mUploadReason;

    public UploadLogTask(
        FulongConfig context,
        UploadLogRequest.UploadReason reason) {
        super(context);
        mUploadReason = reason;
    }

    public String getSessionCode() {
        // Null until an API_OK reply has been stored. getUploadUrl follows the same rule.
        return (uploadLogJson == null ? null : uploadLogJson.getSessionCode());
    }

    public String getUploadUrl() {
        return (uploadLogJson == null ? null : uploadLogJson.getUploadUrl());
    }

    /**
     * Counts the stage 0 passes on this instance. The post-increment logs the old value, so the
     * first submit logs count:0 and a second logs count:1.
     */
    int uploadCount = 0;
    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                LOG.debug("count:{}", uploadCount++);
                submitRequest(1, new UploadLogRequest.Builder(getClient(),
                        mUploadReason).build());
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                uploadLogJson = (FulongUploadLogJson)
                                        response.getData();
                                break;

                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                            case 42404:
                                // The pause comes before the base call, which receives these codes
                                // two seconds late.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        return super.handleResponse(stage, request, status, response);
    }
}
