/*
 * Updates a calling card, and CallingCardUpdateBuilder is the only way to get a task because the
 * constructor is private. The builder writes straight into one task instance, so optional fields
 * that were never set stay null. Stage 0 maps those fields onto an UpdateCcInfoRequest keyed by
 * the two constructor strings and submits it labelled with stage 1. Stage 1 keeps the returned
 * calling card when the answer is received with API_OK, and getCallingCard reads it.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.UpdateCcInfoRequest;
import com.galsario.fulong.json.FulongCallingCardJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class CallingCardUpdateTask extends FulongTask {

    private final String primaryKey;
    private final String secondaryKey;
    private String accountId;
    private String label;
    private String region;

    /**
     * Boxed, so when setDuration is never called the request receives null here rather than 0.
     */
    private Integer duration;
    private FulongCallingCardJson callingCard;

    public FulongCallingCardJson getCallingCard() {
        return callingCard;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                // Field names differ from the request's: accountId goes to the name, duration to
                // the status, region to the application name and label to the default assignee id.
                final UpdateCcInfoRequest callingCardUpdateReq = new UpdateCcInfoRequest.Builder(getClient(), primaryKey, secondaryKey)
                        .setName(accountId)
                        .setStatus(duration)
                        .setApplicationName(region)
                        .setDefaultAssigneeId(label)
                        .build();
                submitRequest(1, callingCardUpdateReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                callingCard = (FulongCallingCardJson) response.getData();
                                break;
                        }
                        break;
                }
                break;
            }
        }
        return super.handleResponse(stage, request, status, response);
    }


    private CallingCardUpdateTask(FulongConfig config, String srsSessionToken,
                                  String capability) {
        super(config);
        primaryKey = srsSessionToken;
        secondaryKey = capability;
    }

    /**
     * Builder for a calling card update task.
     */
    public static class CallingCardUpdateBuilder {
        /**
         * The one task this builder fills; each setter mutates it in place and build hands back
         * this same instance, so setters called after build still change the returned task.
         */
        private CallingCardUpdateTask task;

        /**
         * @param config          Client api config
         * @param srsSessionToken First key passed to the request
         * @param capability      Second key passed to the request
         */
        public CallingCardUpdateBuilder(FulongConfig config, String srsSessionToken, String capability) {
            task = new CallingCardUpdateTask(config, srsSessionToken, capability);
        }

        public CallingCardUpdateBuilder setAccountId(String accountId) {
            task.accountId = accountId;
            return this;
        }

        public CallingCardUpdateBuilder setRegion(String region) {
            task.region = region;
            return this;
        }

        public CallingCardUpdateBuilder setLabel(String label) {
            task.label = label;
            return this;
        }

        public CallingCardUpdateTask build() {
            return task;
        }

        /**
         * Takes a primitive int, so once this has been called the duration can no longer be null.
         */
        public CallingCardUpdateBuilder setDuration(int time) {
            task.duration = time;
            return this;
        }
    }
}
