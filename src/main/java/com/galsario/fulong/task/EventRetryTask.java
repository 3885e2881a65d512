/*
 * Fetches event data for one session code in two stages. Stage 0 sends an EventRetryApi request
 * tagged for stage 1, and stage 1 keeps the event JSON when the result code is API_OK. For a fixed
 * set of result codes it pauses two seconds before the base class handles the response.
 * mapResultCode turns two of those codes into RETRY_SECONDS when the HTTP code is 200.
 * getEventCode stays null until an API_OK response has been stored.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.EventRetryApi;
import com.galsario.fulong.json.FulongEventJson;
import com.galsario.fulong.response.FulongResponse;

import java.net.HttpURLConnection;

public class EventRetryTask extends FulongTask {

    /**
     * mapResultCode returns this value in place of the base mapping for codes 84025 and 84035
     * under HTTP 200.
     */
    public static final int RETRY_SECONDS = 30;

    private String  sessionCode;
    private FulongEventJson eventJson;

    public EventRetryTask(FulongConfig context, String sessionCode) {
        super(context);
        this.sessionCode = sessionCode;
    }

    public FulongEventJson.FulongEventCodeJson getEventCode() {
        if (eventJson != null) {
            return eventJson.getEventCode();
        }
        return null;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                // The number given here is the stage this request's response comes back under,
                // which is why the next case is 1.
                submitRequest(1, new EventRetryApi(
                        getClient(), sessionCode));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        // Only received responses are inspected. Any other status goes on to the
                        // base class unchanged.
                        switch (response.getResultCode()) {
                            case API_OK:
                                eventJson = (FulongEventJson) response.getData();
                                break;

                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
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
                                // The thread sleeps before super.handleResponse runs, so the base
                                // class sees these responses two seconds later. This list holds
                                // 41401, 41403 and 41404, which EventStatusTask's list lacks.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }

        // Reached on every stage, including stage 0 right after submitting, and the base result is
        // returned as it is.
        return super.handleResponse(stage, request, status, response);
    }

    @Override
    protected int mapResultCode(int httpCode, int fulongCode) {
        // The base mapping is computed first and only replaced in one case. HTTP 200 with code
        // 84035 gives 30, while HTTP 500 with code 84035 keeps the base value.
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
