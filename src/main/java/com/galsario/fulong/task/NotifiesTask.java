/*
 * Requests notifications for a token and keeps no parsed field of its own. getNotifies reads the
 * data of the base class's last response each time it is called. Stage 0 builds a NotifiesApi
 * carrying the token. Stage 1 only adds a two-second pause for four result codes before the base
 * class runs.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.NotifiesApi;
import com.galsario.fulong.json.FulongNotifiesJson;
import com.galsario.fulong.response.FulongResponse;

public class NotifiesTask extends FulongTask {

    private String notifyToken;

    public NotifiesTask(FulongConfig context, String notifyToken) {
        super(context);
        this.notifyToken = notifyToken;
    }

    public FulongNotifiesJson getNotifies() {
        // Returns null only when there is no last response. Otherwise that response's data is cast
        // whatever its result code was.
        return (getLastResponse() == null ? null : (FulongNotifiesJson) getLastResponse()
                .getData());
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(1,
                    new NotifiesApi.NotifiesBuilder(getClient()).setToken(notifyToken).build());
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case 40417:
                            case 41401:
                            case 41403:
                            case 41404:
                                // No API_OK case exists here, because the data is read later from
                                // the last response instead of being stored.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }

        // Reached for every stage, so the base class handles both the submit pass and the reply.
        return super.handleResponse(stage, request, status, response);
    }

}
