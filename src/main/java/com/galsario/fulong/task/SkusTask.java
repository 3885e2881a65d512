/*
 * Fetches SKU data for an account and a SKU code. Stage 0 submits a SkusApi request under
 * TASK_TYPE. That stage stores the returned FulongSkusJson when the status is 2 and the result
 * code is 20200, and it sleeps two seconds on a listed set of codes before the base class handles
 * the response. getSkus returns null until a stored result exists.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.SkusApi;
import com.galsario.fulong.json.FulongSkusJson;
import com.galsario.fulong.response.FulongResponse;

public class SkusTask extends FulongTask {
    private static final int TASK_TYPE = 0x01;

    private String             skuCode;
    private String             accountId;
    /**
     * Stays null until a reply with result code 20200 has been stored.
     */
    private FulongSkusJson FulongSkusJson;

    public SkusTask(FulongConfig context, final String accountId, String skuCode) {
        super(context);
        this.skuCode = skuCode;
        this.accountId = accountId;
    }

    public FulongSkusJson getSkus() {
        return FulongSkusJson;
    }

    /**
     * The parameter names differ from the sibling tasks, but the positions are the same: taskType
     * is the stage, actionNo is the status and task is the response.
     */
    @Override
    protected boolean handleResponse(final int taskType, ApiRequest request, int actionNo, FulongResponse
            task) {
        switch (taskType) {
            case 0:
                submitRequest(TASK_TYPE, new SkusApi(getClient(), accountId, skuCode));
                break;

            case TASK_TYPE:
                switch (actionNo) {
                    // Here the status and success code are the literals 2 and 20200, where most
                    // sibling tasks use STATUS_RECEIVED and API_OK.
                    case 2:
                        switch (task.getResultCode()) {
                            case 20200:
                                FulongSkusJson = (FulongSkusJson) task.getData();
                                break;

                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                                // Sleeping before the base call delays its handling of these codes
                                // by two seconds.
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
