/*
 * Sends one report built from nine app and device attributes as a PurchaseRequest under step 1,
 * and pauses on a wide set of result codes in the reply. The constructor only stores the values;
 * nothing is checked or sent until step 0 runs.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.PurchaseRequest;
import com.galsario.fulong.response.FulongResponse;

public class ReportTask extends FulongTask {

    private String appId;
    private String appVersion;
    private String deviceId;
    private String model;
    private String osVersion;
    private String locale;
    private String country;
    private String carrier;
    private String extra;

    public ReportTask(FulongConfig client, String appId, String appVersion, String deviceId, String model,
                      String osVersion, String locale, String country, String carrier, String extra) {
        super(client);
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.model = model;
        this.osVersion = osVersion;
        this.locale = locale;
        this.country = country;
        this.carrier = carrier;
        this.extra = extra;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                // All nine stored strings are passed in constructor order; any of them may be
                // null, since none is checked here.
                submitRequest(1, new PurchaseRequest(getClient(), appId, appVersion, deviceId, model,
                        osVersion, locale, country, carrier, extra));

                break;
            case 1:
                // Nine codes trigger the 2000 ms pause, including 50503 alongside the 404xx and
                // 414xx codes. Any other code, or any status other than 2, goes straight to the
                // base class.
                if (status == 2) {
                    switch (response.getResultCode()) {
                        case 40402:
                        case 40409:
                        case 40416:
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                        case 50503:
                            sleepMillis(2000L);
                            break;
                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }

}
