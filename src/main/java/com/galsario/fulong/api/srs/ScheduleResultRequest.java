/*
 * Reports the result of a scheduled action as a JSON POST to servers/schedule_result, sent without
 * auth. ScheduleResultBuilder fills a FulongScheduleResultParamJson payload field by field and
 * serializes it with the shared Gson only when build is called, so the body reflects the payload
 * at that moment. The payload starts with the device UUID and an action type and kind of 1, which
 * the setters may override.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongScheduleResultParamJson;

/**
 * The SCHEDULE_RESULT API
 */
public class ScheduleResultRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 59;
    }

    @Override
    public String getApiName() {
        return "schedule_result";
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    private ScheduleResultRequest(FulongConfig config) {
        super(config);
        setPathSuffix("servers/schedule_result");
    }

    public static class ScheduleResultBuilder {
        private ScheduleResultRequest request;
        private FulongScheduleResultParamJson payload;

        public ScheduleResultBuilder(FulongConfig config) {
            request = new ScheduleResultRequest(config);
            payload = new FulongScheduleResultParamJson();
            payload.uid = config.getDeviceUuid();
            payload.actionType = 1;
            payload.actionKind = 1;

        }

        public ScheduleResultBuilder withActionId(String actionId) {
            // The id arrives as text but is stored as an int: "42" becomes 42, while null or
            // non-numeric text such as "4a" throws NumberFormatException.
            payload.actionId = Integer.parseInt(actionId);
            return this;
        }

        /**
         * Parsed like the action id, replacing the default kind of 1; text that cannot be parsed
         * throws NumberFormatException.
         */
        public ScheduleResultBuilder withActionKind(String actionKind) {
            payload.actionKind = Integer.parseInt(actionKind);
            return this;
        }

        public ScheduleResultBuilder withActionLogId(String actionLogId) {
            payload.actionLogId = actionLogId;
            return this;
        }

        public ScheduleResultBuilder withActionType(Integer actionType) {
            // Null keeps the current type, which is 1 by default; data, domain, logFile and user
            // skip null in the same way.
            if (actionType != null) {
                payload.actionType = actionType;
            }
            return this;
        }

        public ScheduleResultBuilder withData(FulongScheduleResultParamJson.DataObject data) {
            if (data != null) {
                payload.data = data;
            }
            return this;
        }

        public ScheduleResultBuilder withDomain(String domain) {
            if (domain != null) {
                payload.domain = domain;
            }
            return this;
        }

        public ScheduleResultBuilder withLogFile(Boolean logFile) {
            if (logFile != null) {
                payload.logFile = logFile;
            }
            return this;
        }

        public ScheduleResultBuilder withResult(int result) {
            payload.result = result;
            return this;
        }

        public ScheduleResultBuilder withSchedule(String schedule) {
            // There is no null check, so passing null clears any earlier schedule.
            payload.schedule = schedule;
            return this;
        }

        public ScheduleResultBuilder withUser(String user) {
            if (user != null) {
                payload.user = user;
            }
            return this;
        }

        public ScheduleResultRequest build() {
            // Because serialization happens here rather than in each setter, changes made after
            // build reach the body only if build is called again, and each call overwrites the
            // same request's body.
            String jsonBody = GsonHolder.getGson().toJson(payload);
            request.setRawBody(jsonBody);
            return request;
        }
    }
}
