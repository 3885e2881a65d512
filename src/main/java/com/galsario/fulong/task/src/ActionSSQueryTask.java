/*
 * Runs a two-stage request against the team and session given at construction. Stage 0 builds an
 * UpdateSsInfoRequest carrying the action name and submits it labelled with stage 1. Stage 1 keeps
 * the response data when it was received with API_OK. The stored result is read through
 * getActionInfo, and every call still ends in the base class handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.UpdateSsInfoRequest;
import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ActionSSQueryTask extends FulongTask {
    private final String actionName;
    private final int teamId;
    private final int sessionId;
    /**
     * Stays null until a stage-1 response arrives with STATUS_RECEIVED and API_OK; any other
     * status or result code leaves it unchanged.
     */
    private FulongActionSSJson actionInfo;

    public ActionSSQueryTask(FulongConfig config, int teamId, int sessionId, String name) {
        super(config);
        this.teamId = teamId;
        this.sessionId = sessionId;
        actionName = name;
    }

    public FulongActionSSJson getActionInfo() {
        return actionInfo;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                submitRequest(
                        1,
                        new UpdateSsInfoRequest.Builder(getClient(),
                                String.valueOf(teamId), String.valueOf(sessionId))
                                .setName(actionName)
                                .build());
                break;
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                // The cast assumes the data for this request is a
                                // FulongActionSSJson; data of any other type would throw
                                // ClassCastException here.
                                actionInfo = (FulongActionSSJson) response.getData();
                                break;
                        }
                        break;
                }
            }
            break;
        }
        return super.handleResponse(stage, request, status, response);
    }
}
