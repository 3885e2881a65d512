/*
 * Retrieves support session logs for a user and a team with one RetrieveSSLogRequest. Optional
 * filters are set through chained setters that return the task. They must be set before the id-0
 * call of handleResponse, which reads them once to build the request and submits it as step 1. A
 * received step-1 response with API_OK is cast to FulongSSLogListJson and kept for getLogList.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.RetrieveSSLogRequest;
import com.galsario.fulong.json.FulongSSLogListJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SSLogListTask extends FulongTask {
    private final int teamId;
    /**
     * Optional filters: any left unset stay null, or false for reverse, and are passed to the
     * builder that way.
     */
    private String clientId;

    private String keyword;
    private String status;
    private boolean reverse;

    private String deviceId;
    private String userId;

    private FulongSSLogListJson logList;

    public SSLogListTask(FulongConfig config, int teamId, String userId) {
        super(config);

        this.teamId = teamId;
        this.userId = userId;
    }

    public SSLogListTask setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public FulongSSLogListJson getLogList() {
        return logList;
    }

    public SSLogListTask setReverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public SSLogListTask setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SSLogListTask setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SSLogListTask setStatus(String status) {
        this.status = status;
        return this;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                final ApiRequest supportSsLogs = new RetrieveSSLogRequest.RetrieveSSLogRequestBuilder(
                        getClient(),
                        userId
                ).setSupportSessionId(String.valueOf(teamId))
                .setStartTime(keyword)
                .setMaxNumber(clientId)
                .setEndTime(deviceId)
                 .setAscending(reverse)
                 .setTeamCode(this.status)
                .build();

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                // Here status is the method parameter, the delivery status. The string filter
                // field with the same name is reached as this.status when the request is built.
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            logList = (FulongSSLogListJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
