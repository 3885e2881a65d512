/*
 * Loads the feature set once. Stage 0 submits a FeaturesApi request, and the TASK_TYPE stage
 * stores the FulongFeaturesJson when the result code is API_OK. getFeatures returns null until
 * that has happened.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.FeaturesApi;
import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.response.FulongResponse;

public class FeaturesTask extends FulongTask {
    /**
     * Serves as the stage number for the reply, so the submit at stage 0 and the case label must
     * use the same constant.
     */
    private static final int TASK_TYPE = 0x01;

    private FulongFeaturesJson featuresJson;

    public FeaturesTask(FulongConfig context) {
        super(context);
    }

    public FulongFeaturesJson getFeatures() {
        return featuresJson;
    }

    /**
     * Step 0 submits under TASK_TYPE, and only responses with status 2 are inspected. This task
     * waits on just four codes, fewer than most tasks.
     */
    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                submitRequest(TASK_TYPE, new FeaturesApi(getClient()));
                break;

            case TASK_TYPE:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                featuresJson = (FulongFeaturesJson) response.getData();
                                break;

                            case 40417:
                            case 41401:
                            case 41403:
                            case 41404:
                                // Sleeping before super.handleResponse delays the base class's
                                // handling of these codes by two seconds.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        // The base class is called after every stage, and its return value is passed back
        // unchanged.
        return super.handleResponse(stage, request, status, response);
    }
}
