/*
 * Submits a log entry for a device and keeps what the server returns. Step 0 builds the request
 * with filter as its log data and submits it as step 1. The step-1 branch stores the payload as a
 * log list only when the stream was received with API_OK, so getLogs returns null otherwise.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.InsertSSLogRequest;
import com.galsario.fulong.json.FulongSSLogListJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SSLogTask extends FulongTask {

    private FulongSSLogListJson logs;

    private String deviceId;
    private String filter;

    public SSLogTask(FulongConfig config, String filter, String deviceId) {
        super(config);
        this.filter = filter;
        this.deviceId = deviceId;
    }

    public FulongSSLogListJson getLogs() {
        return logs;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // The filter string from the constructor is the only log data set on the request.
                ApiRequest req = new InsertSSLogRequest.InsertSSLogRequestBuilder(getClient(), deviceId).setLogData(filter).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    if (result == API_OK) {
                        logs = (FulongSSLogListJson) response.getData();
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }


}
