/*
 * Sends one device event of a given type and keeps the returned event JSON. Stage 0 submits a
 * DeviceEventApi built from the event type, and stage 1 stores the data on API_OK. On a listed set
 * of codes, stage 1 sleeps two seconds before the base class handles the response. Unlike the
 * event status and retry tasks, it keeps the base result-code mapping.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.DeviceEventApi;
import com.galsario.fulong.json.FulongEventJson;
import com.galsario.fulong.response.FulongResponse;

public class EventTask extends FulongTask {
    /**
     * Passed unchanged to DeviceEventApi at stage 0 and returned by getEventType.
     */
    private int mEventType;

    private FulongEventJson eventJson;

    public EventTask(FulongConfig context, int eventType) {
        super(context);
        mEventType = eventType;
    }

    public FulongEventJson.FulongEventCodeJson getEventCode() {
        // Stays null until a received response with API_OK has been stored.
        if (eventJson != null) {
            return eventJson.getEventCode();
        }
        return null;
    }

    public int getEventType()
    {
        return mEventType;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                // The response to this request is handled under stage 1 below, so the two
                // numbers must match.
                submitRequest(1,
                    new DeviceEventApi(getClient(), mEventType));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                eventJson = (FulongEventJson) response.getData();
                                break;

                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                            case 84034:
                            case 84036:
                            case 84041:
                            case 84042:
                            case 84044:
                            case 84091:
                            case 84161:
                            case 84162:
                            case 85030:
                                // This list omits 84025, 84035, 84045, 84048, 84092, 84098, 84165
                                // and 84168, which EventStatusTask waits on. Those codes reach the
                                // base class here without a pause.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        // Runs for every stage after the switch, and its value becomes this method's result.
        return super.handleResponse(stage, request, status, response);
    }

}
