/*
 * Submits one UnlinkSrcApi request, built from the client alone, at stage 0 and tags it as stage
 * 1. Every stage then goes on to the superclass handler, and the task keeps no state of its own.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.UnlinkSrcApi;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

/**
 * Sends an UnlinkSrcApi request built from the client alone. Nothing from the reply is stored
 * here.
 */
public class UnlinkSrcTask extends FulongTask {
    public UnlinkSrcTask(FulongConfig config) {
        super(config);
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                submitRequest(1, new UnlinkSrcApi(getClient()));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        // The result code is read but nothing is done with it, so any result is
                        // handled only by the base class.
                        response.getResultCode();
                        break;
                }
                break;
        }
        return super.handleResponse(stage, request, status, response);
    }
}
