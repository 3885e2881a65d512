/*
 * Reports the result of a scheduled action through a request built from up to ten optional values,
 * all set through the nested Builder before the task runs. Step 0 hands every field to the request
 * builder and submits it as step 1. The step-1 branch keeps no data. For a received 40416 or 42404
 * it pauses two seconds, and any other code goes straight to the superclass.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.ScheduleResultRequest;
import com.galsario.fulong.json.FulongScheduleResultParamJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ScheduleResultTask extends FulongTask {

    private String resultId;
    private String status;
    /**
     * The only primitive field, so an unset offset is sent as 0 while every other unset field is
     * sent as null.
     */
    private int offset;
    private Integer limit;
    private String endTime;
    private String sortKey;

    private String filter;
    /**
     * Boxed, so an untouched flag stays null; setCompleted stores true or false by autoboxing.
     */
    private Boolean completed;
    private String reason;
    private FulongScheduleResultParamJson.DataObject data;

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                // Each field feeds one builder method in the pairing written here, for example
                // limit to withActionType and status to withUser, so change both sides together
                // when renaming.
                ApiRequest req = new ScheduleResultRequest.ScheduleResultBuilder(getClient()).withActionType(limit).withActionKind(endTime).withActionId(filter).withSchedule(sortKey).withResult(offset).withActionLogId(resultId).withLogFile(completed).withDomain(reason).withUser(status).withData(data).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    switch (result) {
                        case API_OK:
                            break;
                        case 40416:
                        // Both codes share this pause; API_OK and unlisted codes skip it.
                        case 42404: {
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

    public static class Builder {
        private ScheduleResultTask task;

        public Builder(FulongConfig config) {
            task = new ScheduleResultTask(config);
        }

        public Builder setFilter(String filter) {
            task.filter = filter;
            return this;
        }

        public Builder setEndTime(String endTime) {
            task.endTime = endTime;
            return this;
        }

        public Builder setResultId(String resultId) {
            task.resultId = resultId;
            return this;
        }

        public Builder setLimit(Integer limit) {
            task.limit = limit;
            return this;
        }

        /**
         * Performs no checks, so a task built with no setters sends nulls and an offset of 0.
         */
        public ScheduleResultTask build() {
            return task;
        }

        public Builder setData(FulongScheduleResultParamJson.DataObject data) {
            task.data = data;
            return this;
        }

        public Builder setReason(String reason) {
            task.reason = reason;
            return this;
        }

        public Builder setCompleted(boolean completed) {
            task.completed = completed;
            return this;
        }

        public Builder setOffset(int offset) {
            task.offset = offset;
            return this;
        }

        public Builder setSortKey(String sortKey) {
            task.sortKey = sortKey;
            return this;
        }

        public Builder setStatus(String status) {
            task.status = status;
            return this;
        }
    }

    private ScheduleResultTask(FulongConfig config) {
        super(config);
    }
}
