/*
 * Sends one log entry. Step 0 turns the log type and level into decimal strings and the parameters
 * into JSON, then submits an SsLogApi under step 1. The reply is left entirely to the base class.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.SsLogApi;
import com.galsario.fulong.json.FulongSSLogParamJson;
import com.galsario.fulong.response.FulongResponse;

public class SsLogTask extends FulongTask {
    private final int logType;
    private final int logLevel;
    private final FulongSSLogParamJson logParams;

    public SsLogTask(FulongConfig client, int logType, int logLevel, FulongSSLogParamJson params) {
        super(client);
        this.logType = logType;
        this.logLevel = logLevel;
        this.logParams = params;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0: {
                // logParams must be non-null here because toJsonString is called on it, and the
                // constructor does not check it. For example, logType 3 is sent as the string "3".
                submitRequest(1, new SsLogApi(getClient(), String.valueOf(logType), String.valueOf(logLevel), logParams.toJsonString()));
                break;
            }
        }
        return super.handleResponse(step, request, status, response);
    }

}
