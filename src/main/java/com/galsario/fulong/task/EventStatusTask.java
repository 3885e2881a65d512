/*
 * Reads the event state for one session code. Stage 0 submits an EventCodeApi request for stage 1,
 * and stage 1 stores the returned event JSON on API_OK. It pauses two seconds on a listed set of
 * result codes before the base class handles the response. mapResultCode gives RETRY_SECONDS for
 * two codes when the HTTP code is 200. The flow matches EventRetryTask except for the request
 * class and a shorter pause list.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.EventCodeApi;
import com.galsario.fulong.json.FulongEventJson;
import com.galsario.fulong.response.FulongResponse;

import java.net.HttpURLConnection;

public class EventStatusTask extends FulongTask {

    /**
     * mapResultCode substitutes this value for codes 84025 and 84035 when the HTTP code is 200.
     */
    public static final int RETRY_SECONDS = 30;

    /**
     * Set once in the constructor and sent unchanged with the stage 0 request.
     */
    private String  sessionCode;
    private FulongEventJson eventJson;

    public EventStatusTask(FulongConfig context, String sessionCode) {
        super(context);
        this.sessionCode = sessionCode;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    /**
     * Returns null before an API_OK response has been stored.
     */
    public FulongEventJson.FulongEventCodeJson getEventCode() {
        if (eventJson != null) {
            return eventJson.getEventCode();
        }
        return null;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(1,
                    new EventCodeApi(getClient(), sessionCode));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        // Only STATUS_RECEIVED responses get here. A result code that is neither
                        // API_OK nor listed leaves eventJson untouched.
                        switch (response.getResultCode()) {
                            case API_OK:
                                eventJson = (FulongEventJson) response.getData();
                                break;

                            case 40417:
                            case 40422:
                            case 84025:
                            case 84034:
                            case 84035:
                            case 84036:
                            case 84041:
                            case 84042:
                            case 84044:
                            case 84045:
                            case 84048:
                            case 84091:
                            case 84092:
                            case 84098:
                            case 84161:
                            case 84162:
                            case 84165:
                            case 84168:
                            case 85030:
                                // The pause comes before super.handleResponse, which delays the
                                // base class's handling of these codes by two seconds.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }

        // Called unconditionally after the stage switch, so the base class sees every stage.
        return super.handleResponse(stage, request, status, response);
    }

    @Override
    protected int mapResultCode(int httpCode, int fulongCode) {
        // For example, HTTP 200 with code 84025 maps to 30, and HTTP 200 with any other code keeps
        // the base result.
        int mappedResultCode = super.mapResultCode(httpCode, fulongCode);

        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (fulongCode) {
                case 84025:
                case 84035:
                    mappedResultCode = RETRY_SECONDS;
                    break;
            }
        }

        return mappedResultCode;
    }
}
