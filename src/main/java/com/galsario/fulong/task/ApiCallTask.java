/*
 * Wraps a caller-supplied ApiRequest in a task. On step 0 it submits that request under step 1. On
 * every call, whatever the step, it records the latest status and response before handing them to
 * the base class.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.response.FulongResponse;

public class ApiCallTask extends FulongTask {
    private int resultCode2;
    private ApiRequest request;
    private FulongResponse lastResponse2;

    public ApiCallTask(FulongConfig config, ApiRequest request) {
        super(config);

        this.request = request;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public FulongResponse getLastResponse2() {
        return lastResponse2;
    }

    /**
     * Reads the status from the stored response, so it needs handleResponse to have stored a
     * response first.
     */
    public AbstractHttpExecutor.ResultCode getResultInfo() {
        return lastResponse2.getStatus();
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(1, this.request);
                break;
        }

        // Recorded for every step, including step 0, so lastResponse2 holds whatever the most
        // recent callback carried.
        resultCode2 = status;
        lastResponse2 = response;

        return super.handleResponse(step, request, status, response);
    }
}
