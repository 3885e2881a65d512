/*
 * Looks up relay information for one server code. Stage 0 submits a RelayClientApi request for
 * stage 1. Stage 1 keeps the FulongRelayInfoJson on API_OK and sleeps two seconds on a listed set
 * of codes before the base class handles the response. mapResultCode maps two of those codes to 4
 * under HTTP 200. getRelayInfo returns null until a result has been stored.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.RelayClientApi;
import com.galsario.fulong.json.FulongRelayInfoJson;
import com.galsario.fulong.response.FulongResponse;

import java.net.HttpURLConnection;

public class RelayInfoTask extends FulongTask {

    /**
     * Sent unchanged with the stage 0 request.
     */
    private String mServerCode;
    private FulongRelayInfoJson relayInfoJson;

    public RelayInfoTask(FulongConfig context, String serverCode) {
        super(context);
        this.mServerCode = serverCode;
    }

    public FulongRelayInfoJson.FulongRelayJson getRelayInfo() {
        // Unwraps the inner relay object from the stored JSON, so callers never see the outer
        // wrapper.
        if (relayInfoJson != null) {
            return relayInfoJson.getRelayInfo();
        }
        return null;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(1,
                    new RelayClientApi(getClient(), mServerCode));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                relayInfoJson = (FulongRelayInfoJson) response.getData();
                                break;

                            case 40402:
                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                            case 41416:
                            case 42404:
                                // These codes get the pause before the base class sees them. Two
                                // of them, 40402 and 41404, are also remapped below.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        return super.handleResponse(stage, request, status, response);
    }
    @Override
    protected int mapResultCode(int httpCode, int fulongCode) {
        // The base mapping stays unless both conditions below hold. HTTP 200 with code 41404 gives
        // 4, and HTTP 404 with code 41404 keeps the base value.
        int mappedResultCode = super.mapResultCode(httpCode, fulongCode);

        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (fulongCode) {
                case 40402:
                case 41404:
                    mappedResultCode = 4;
                    break;
            }
        }

        return mappedResultCode;
    }
}
