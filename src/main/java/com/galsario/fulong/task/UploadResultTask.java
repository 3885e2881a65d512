/*
 * Reports the result of one session, identified by a code and a type. Stage 0 submits an
 * UploadResultRequest for stage 1. Stage 1 stores nothing and only pauses two seconds on a listed
 * set of result codes before the base class handles the response, so the outcome is whatever the
 * base class records.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.UploadResultRequest;
import com.galsario.fulong.response.FulongResponse;

public class UploadResultTask extends FulongTask {

    private String sessionCode;
    /**
     * Passed unchanged to UploadResultRequest together with the session code.
     */
    private int    sessionType;

    public UploadResultTask(FulongConfig context, String code, int sessionType) {
        super(context);
        this.sessionCode = code;
        this.sessionType = sessionType;
    }

    public String getSessionCode() {
        // Returns the constructor value, not anything taken from a reply.
        return sessionCode;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(1, new UploadResultRequest(getClient
                    (), sessionCode, sessionType));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case 40409:
                            case 40416:
                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                                // 40409 appears only in this task's list. Like the other codes
                                // here, it delays the base class's handling by two seconds.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }

        // Reached for every stage, and its return value is this method's result.
        return super.handleResponse(stage, request, status, response);
    }
}
