/*
 * Sends one CallingCardRequest for a uuid and a name and keeps the returned card. handleResponse
 * submits the request as step 1 on the id-0 call. A received step-1 response with API_OK is cast
 * to FulongCallingCardJson and stored for getCard. All calls then reach the superclass handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.CallingCardRequest;
import com.galsario.fulong.json.FulongCallingCardJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class CallingCardTask extends FulongTask {
    private final String uuid;
    private final String name;

    /**
     * Null until step 1 succeeds with API_OK. A response with any other code, or one not received,
     * keeps the previous value.
     */
    private FulongCallingCardJson card;

    public CallingCardTask(FulongConfig config, String uuid, String name) {
        super(config);

        this.uuid = uuid;
        this.name = name;
    }

    public FulongCallingCardJson getCard() {
        return card;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                // uuid and name go to the request as given; neither is checked for null here.
                final ApiRequest supportSsLogs = new CallingCardRequest(
                        getClient(),
                        uuid,
                        name
                );

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            card = (FulongCallingCardJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
