/*
 * Requests trial upgrade data for a token. Stage 0 submits an UpgradeTrialRequest under TASK_TYPE.
 * That stage stores the FulongUpgradeTrialJson when the status is 2 and the result code is 20200,
 * and it sleeps two seconds on a listed set of codes before the base class handles the response.
 * getTrialJson returns null until such a reply has been stored.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.UpgradeTrialRequest;
import com.galsario.fulong.json.FulongUpgradeTrialJson;
import com.galsario.fulong.response.FulongResponse;

public class UpgradeTrialTask extends FulongTask {
    private static final int TASK_TYPE = 0x01;

    /**
     * Final and set only in the constructor, so every request from this task carries the same
     * token.
     */
    private final String                 mToken;
    private       FulongUpgradeTrialJson FulongUpgradeTrialJson;

    public UpgradeTrialTask(FulongConfig context, String token) {
        super(context);
        this.mToken = token;
    }

    public FulongUpgradeTrialJson getTrialJson() {
        return FulongUpgradeTrialJson;
    }

    @Override
    protected boolean handleResponse(final int taskType, ApiRequest request, int actionNo, FulongResponse
            task) {
        switch (taskType) {
            case 0:
                submitRequest(TASK_TYPE, new UpgradeTrialRequest(getClient(),
                        mToken));
                break;

            case TASK_TYPE:
                switch (actionNo) {
                    case 2:
                        // The status and success code are the literals 2 and 20200 here, in the
                        // same form as SkusTask.
                        switch (task.getResultCode()) {
                            case 20200:
                                FulongUpgradeTrialJson = (FulongUpgradeTrialJson) task.getData();
                                break;

                            case 40416:
                            case 40417:
                            case 40422:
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
        return super.handleResponse(taskType, request, actionNo, task);
    }
}
