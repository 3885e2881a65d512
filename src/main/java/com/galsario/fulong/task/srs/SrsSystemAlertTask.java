/*
 * Fetches one system alert from the server for a caller-supplied parameter object. A callback of
 * type 0 submits the request with tag 1. An API_OK reply under tag 1 stores the returned alert,
 * which getAlert() then exposes.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.SystemAlertRequest;
import com.galsario.fulong.json.FulongSystemAlertJson;
import com.galsario.fulong.json.FulongSystemAlertParamJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SrsSystemAlertTask extends FulongTask {
    private FulongSystemAlertJson alert;
    private FulongSystemAlertParamJson alertParam;

    /**
     * A null param is rejected here, so the request built at submit time always has a parameter.
     */
    public SrsSystemAlertTask(FulongConfig config, FulongSystemAlertParamJson param) {
        super(config);
        if (param == null) {
            throw new IllegalArgumentException("param is null");
        }
        this.alertParam = param;
    }

    /**
     * Returns null until a reply with result API_OK has been received.
     */
    public FulongSystemAlertJson getAlert() {
        return alert;
    }

    @Override
    protected boolean handleResponse(int type, ApiRequest request, int status, FulongResponse response) {
        switch (type) {
            case 0:
                submitRequest(1, new SystemAlertRequest(getClient(), alertParam));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                // The cast assumes the reply data is a FulongSystemAlertJson.
                                // Other types throw ClassCastException, and null data leaves alert
                                // null.
                                alert = (FulongSystemAlertJson) response.getData();
                                break;
                        }
                        break;
                }
                break;
        }

        return super.handleResponse(type, request, status, response);
    }
}
