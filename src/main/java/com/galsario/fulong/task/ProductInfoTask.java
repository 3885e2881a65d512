/*
 * Submits a single GrantFreemiumApi request as STEP_REQUEST. Through mapResultCode it narrows two
 * server result codes into task-level codes.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.GrantFreemiumApi;
import com.galsario.fulong.response.FulongResponse;

public class ProductInfoTask extends FulongTask {
    private final static int STEP_REQUEST = 1;

    /**
     * Task-level results produced by mapResultCode in place of the base mapping.
     */
    public static final int CODE_NOT_FOUND = 30;
    public static final int CODE_NO_UPDATE = 31;

    public ProductInfoTask(FulongConfig client) {
        super(client);
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(STEP_REQUEST, new GrantFreemiumApi(getClient()));
                break;

            case STEP_REQUEST:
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
        // Starts from the base mapping and overrides it only for HTTP 200: 40409 becomes
        // CODE_NOT_FOUND (30) and 40416 becomes CODE_NO_UPDATE (31). For example, HTTP 500 with
        // 40409 keeps the base result.
        int bizResult = super.mapResultCode(httpStatus, resultCode);
        if (httpStatus == 200) {
            switch (resultCode) {
                case 40409: {
                    bizResult = CODE_NOT_FOUND;
                    break;
                }

                case 40416: {
                    bizResult = CODE_NO_UPDATE;
                    break;
                }
            }
        }
        return bizResult;
    }

}
