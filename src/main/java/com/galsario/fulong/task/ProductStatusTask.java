/*
 * Submits a single RevokeFreemiumApi request under step 1 and reports a missing item as its own
 * task-level result code.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.RevokeFreemiumApi;
import com.galsario.fulong.response.FulongResponse;

public class ProductStatusTask extends FulongTask {

    private final static int STEP_REQUEST = 1;

    /**
     * Value 30, returned by mapResultCode for an HTTP 200 reply with server code 40416.
     */
    public static final int CODE_NOT_FOUND = 30;

    public ProductStatusTask(FulongConfig client) {
        super(client);
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(STEP_REQUEST, new RevokeFreemiumApi(getClient()));
                break;

            case 1:
                if (status == 2) {
                    switch (response.getResultCode()) {

                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }

    @Override
    protected int mapResultCode(int httpStatus, int resultCode) {
        // Keeps the base mapping unless the HTTP status is 200 and the result code is 40416, which
        // becomes CODE_NOT_FOUND (30). With any other HTTP status, 40416 stays as the base class
        // maps it.
        int bizResult = super.mapResultCode(httpStatus, resultCode);
        if (httpStatus == 200) {
            switch (resultCode) {
                case 40416: {
                    bizResult = CODE_NOT_FOUND;
                    break;
                }
            }
        }
        return bizResult;
    }

}
