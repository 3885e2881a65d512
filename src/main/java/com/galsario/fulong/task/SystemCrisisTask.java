/*
 * Checks a fixed status endpoint for a system crisis notice. Stage 0 points a CrisisApi at
 * getBaseUrl and submits it for stage 1. Stage 1 keeps the parsed XML and the response's failed
 * flag when the transfer succeeded with HTTP 200. mapResultCode reads that flag, so a 200 answer
 * counts as RESULT_SUCCESS unless the stored response was marked failed. getNotification wraps the
 * XML's info in a new FulongNotificationJson on each call.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.CrisisApi;
import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.json.FulongNotificationJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.xml.FulongSystemcrisisXML;

import java.net.HttpURLConnection;

import androidx.annotation.Keep;

public class SystemCrisisTask extends FulongTask {

    private FulongSystemcrisisXML crisisXml;
    /**
     * False until a stored response sets it, so before then any HTTP 200 maps to RESULT_SUCCESS.
     */
    private boolean hasCrisis;

    public SystemCrisisTask(FulongConfig context) {
        super(context);
    }

    @Keep
    public String getBaseUrl() {
        // Public and not final, so a subclass can return another address. Stage 0 reads it each
        // time it builds the request.
        return "https://status.service.example/";
    }

    public FulongNotificationJson getNotification() {
        if (crisisXml != null) {
            // Returns a new wrapper on each call, and null while no XML has been stored.
            return new FulongNotificationJson(crisisXml.getInfo());
        }

        return null;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0: {
                CrisisApi api = new CrisisApi(getClient());
                api.setBaseUrl(getBaseUrl());
                submitRequest(1, api);
                break;
            }

            case 1: {
                // The XML is stored only after a successful transfer with HTTP 200. hasCrisis
                // copies response.isFailed() of that same response.
                if (response.getStatus() == AbstractHttpExecutor.ResultCode.HTTP_RESULT_SUCC
                        && HttpURLConnection.HTTP_OK == response.getHttpCode()) {
                    crisisXml = (FulongSystemcrisisXML) response.getData();
                    hasCrisis = response.isFailed();
                }
                break;
            }
        }

        return super.handleResponse(stage, request, status, response);
    }

    @Override
    protected int mapResultCode(int httpCode, int apiCode) {
        int rtnCode;
        // HTTP 200 with hasCrisis false gives RESULT_SUCCESS whatever apiCode is. HTTP 200 with
        // hasCrisis true, or any other HTTP code, falls back to the base mapping.
        if (httpCode == HttpURLConnection.HTTP_OK && !hasCrisis) {
            rtnCode = RESULT_SUCCESS;
        } else {
            rtnCode = super.mapResultCode(httpCode, apiCode);
        }

        return rtnCode;
    }
}
