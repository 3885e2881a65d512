/*
 * Builds the confirm_schedule call, which skips auth and whose reply is read as FulongActionJson.
 * Every input travels as a query parameter: the builder adds the device UUID from the config, then
 * the action id and timestamp as the caller supplies them.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongActionJson;

import java.lang.reflect.Type;

/**
 * The CONFIRM SCHEDULE API
 */
public class ConfirmScheduleRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 69;
    }

    @Override
    public Type getResponseType() {
        return FulongActionJson.class;
    }

    @Override
    public String getApiName() {
        return "confirm_schedule";
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    /**
     * Private, so instances come only from ConfirmScheduleBuilder, which always adds the dev_uuid
     * query parameter.
     */
    private ConfirmScheduleRequest(FulongConfig config) {
        super(config);
        setPathSuffix("confirm_schedule");
    }

    public static class ConfirmScheduleBuilder {
        private ConfirmScheduleRequest request;

        public ConfirmScheduleBuilder(FulongConfig config) {
            request = new ConfirmScheduleRequest(config);
            request.addQueryParam("dev_uuid", config.getDeviceUuid());
        }

        public ConfirmScheduleBuilder withActionId(String actionId) {
            request.addQueryParam("action_id", actionId);
            return this;
        }

        public ConfirmScheduleBuilder withTimestamp(String timestamp) {
            request.addQueryParam("timestamp", timestamp);
            return this;
        }

        /**
         * Returns the same instance each time, so a with call made after build still changes it.
         */
        public ConfirmScheduleRequest build() {
            return request;
        }
    }
}
