/*
 * Sends one SRS off request through the FulongTask callback cycle. A callback of type 0 submits
 * the request with tag 1, and every callback is passed on to the base class afterwards.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.SrsOffRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SrsOffTask extends FulongTask {

    public SrsOffTask(FulongConfig config) {
        super(config);
    }

    @Override
    protected boolean handleResponse(int type, ApiRequest request, int status, FulongResponse response) {
        switch (type) {
            case 0:
                // Tag 1 is the value the case 1 branch below tests.
                submitRequest(1, new SrsOffRequest(getClient()));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        response.getResultCode();
                        break;
                }
                break;
        }

        return super.handleResponse(type, request, status, response);
    }

}
