/*
 * Creates a calling card, and CallingCardTaskBuilder is the only way to reach the private
 * constructor. The builder requires two keys and an account id up front and lets region, label and
 * duration be set afterwards, writing straight into one task instance. Stage 0 turns those fields
 * into a CreateCallingCardRequest submitted under stage 1. Stage 1 keeps the returned card when
 * the answer is received with API_OK.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.CreateCallingCardRequest;
import com.galsario.fulong.json.FulongCallingCardJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class CreateCallingCardTask extends FulongTask {

    private final String primaryKey;
    private final String secondaryKey;
    private String accountId;
    private String label;
    private String region;

    /**
     * A primitive, so a builder whose setDuration is never called sends 0 as the status.
     */
    private int duration;
    private FulongCallingCardJson callingCard;

    public FulongCallingCardJson getCallingCard() {
        return callingCard;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                // accountId fills the name, region the application name, duration the status and
                // label the default assignee id; an unset region or label goes out as null.
                final CreateCallingCardRequest callingCardReq = new CreateCallingCardRequest.CreateCallingCardRequestBuilder(getClient(), primaryKey, secondaryKey)
                        .setName(accountId)
                        .setApplicationName(region)
                        .setStatus(duration)
                        .setDefaultAssigneeId(label).build();
                submitRequest(1, callingCardReq);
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


    private CreateCallingCardTask(FulongConfig config, String primaryKey, String secondaryKey) {
        super(config);
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }

    /**
     * Builder for a calling card task.
     */
    public static class CallingCardTaskBuilder {
        private CreateCallingCardTask task;

        /**
         * @param config       Shared client api config
         * @param primaryKey   First key passed to the request
         * @param secondaryKey Second key passed to the request
         * @param accountId    Value sent as the calling card name
         */
        public CallingCardTaskBuilder(FulongConfig config, String primaryKey,
                                      String secondaryKey, String accountId) {
            // The account id is assigned straight to the new task, so it is fixed at construction
            // and has no setter in this builder.
            task = new CreateCallingCardTask(config, primaryKey, secondaryKey);
            task.accountId = accountId;
        }

        public CallingCardTaskBuilder setRegion(String region) {
            task.region = region;
            return this;
        }

        public CallingCardTaskBuilder setLabel(String label) {
            task.label = label;
            return this;
        }

        /**
         * Returns the same task the setters have been writing into, without copying or checking
         * any field.
         */
        public CreateCallingCardTask build() {
            return task;
        }

        public CallingCardTaskBuilder setDuration(int time) {
            task.duration = time;
            return this;
        }
    }
}
