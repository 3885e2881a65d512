/*
 * Loads the team list. Stage 0 submits a TeamListApi request under TASK_TYPE, and that stage
 * stores the FulongTeamListJson on API_OK. It sleeps two seconds on a listed set of codes before
 * the base class handles the response. getTeamList stays null until a successful reply has been
 * stored.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.TeamListApi;
import com.galsario.fulong.json.FulongTeamListJson;
import com.galsario.fulong.response.FulongResponse;

public class TeamListTask extends FulongTask {

    /**
     * Serves as both the tag on the submitted request and the case that receives its reply.
     */
    private static final int TASK_TYPE = 0x01;

    private FulongTeamListJson teamListJson;

    public TeamListTask(FulongConfig context) {
        super(context);
    }

    public FulongTeamListJson getTeamList() {
        return teamListJson;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(TASK_TYPE, new TeamListApi(
                        getClient()));
                break;

            case TASK_TYPE:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                teamListJson = (FulongTeamListJson) response.getData();
                                break;

                            case 40401:
                            case 40403:
                            case 40404:
                            case 40417:
                            case 40422:
                            case 41406:
                                // This list has 40401, 40403, 40404 and 41406, and lacks the
                                // 41401, 41403 and 41404 that most sibling tasks wait on, so those
                                // three reach the base class here without a pause.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        // Runs after every stage, and its value is returned.
        return super.handleResponse(stage, request, status, response);
    }
}
