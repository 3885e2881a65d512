/*
 * Confirms a scheduled action, using the action id and type set through the nested Builder before
 * the task runs. Step 0 builds the request from those fields and submits it as step 1. On a
 * received response, API_OK stores the payload as the action, while 40409 and 40416 pause two
 * seconds before the superclass takes over. Any other code leaves the action null.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.ConfirmScheduleRequest;
import com.galsario.fulong.json.FulongActionJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ActionTask extends FulongTask {

    private FulongActionJson action;

    private String actionType;
    /**
     * Both fields stay null unless the Builder sets them.
     */
    private String actionId;

    public FulongActionJson getAction() {
        return action;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // The request builder receives actionId and actionType as stored, so a field the
                // Builder never set is passed on as null.
                ApiRequest req = new ConfirmScheduleRequest.ConfirmScheduleBuilder(getClient()).withActionId(actionId).withTimestamp(actionType).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    switch (result) {
                        case API_OK:
                            action = (FulongActionJson) response.getData();
                            break;
                        case 40409:
                        case 40416: {
                            sleepMillis(2000);
                        }
                        break;
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

    private ActionTask(FulongConfig config) {
        super(config);
    }

    public static class Builder {
        private ActionTask task;

        public Builder(FulongConfig config) {
            task = new ActionTask(config);
        }

        /**
         * Returns the same instance each time, so setters called after build still change the
         * built task.
         */
        public ActionTask build() {
            return task;
        }

        public Builder setActionId(String actionId) {
            task.actionId = actionId;
            return this;
        }

        public Builder setActionType(String actionType) {
            task.actionType = actionType;
            return this;
        }
    }



}
