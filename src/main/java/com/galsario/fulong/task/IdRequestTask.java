/*
 * Sends one InitSrsRequest, built with deviceId as its group type. On the id-0 call handleResponse
 * submits that request under step STEP_SEND. The STEP_SEND branch only inspects the result code of
 * a received response. Every call, whatever its id, ends in the superclass handler, whose result
 * is returned.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.InitSrsRequest;
import com.galsario.fulong.response.FulongResponse;

public class IdRequestTask extends FulongTask {
    private static final int STEP_SEND = 1;

    /**
     * Null when the one-argument constructor is used. It is handed to setGroupType as it stands.
     */
    private Integer deviceId;

    public IdRequestTask(FulongConfig config){
        super(config);
    }

    public IdRequestTask(FulongConfig config, Integer deviceId) {
        super(config);
        this.deviceId = deviceId;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                submitRequest(STEP_SEND, new InitSrsRequest
                        .Builder(getClient())
                        .setGroupType(deviceId)
                        .build());
            } break;

            case STEP_SEND: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK:
                            break;
                    }
                }
            } break;

        }
        return super.handleResponse(id, req, status, resp);
    }
}
