/*
 * Sends one alert-solve request built from a parameter object and leaves every response to the
 * superclass. The constructor rejects a null parameter, so step 0 always has one to send. No
 * response data is stored and no result code triggers a pause.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.AlertSolveRequest;
import com.galsario.fulong.json.FulongAlertSolveParamJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class AlertSolveTask extends FulongTask {

    private FulongAlertSolveParamJson solveParam;

    public AlertSolveTask(FulongConfig config, FulongAlertSolveParamJson param) {
        super(config);
        if (param == null)
            throw new IllegalArgumentException("param is null");
        this.solveParam = param;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new AlertSolveRequest(getClient(), solveParam);
                submitRequest(1, req);
                break;
            }
        }
        // Steps other than 0 reach here without any local handling.
        return super.handleResponse(step, request, streamStatus, response);
    }
}
