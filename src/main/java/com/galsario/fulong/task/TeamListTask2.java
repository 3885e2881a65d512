/*
 * Fetches the team list for one team id with a single TeamListRequest and holds the parsed result
 * for getTeams. The id-0 call of handleResponse submits the request as STEP_FETCH. When that step
 * returns a received response with API_OK, its data is cast to FulongTeamsJson and stored. Seven
 * other result codes make the handler sleep two seconds before it hands on to the superclass.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.TeamListRequest;
import com.galsario.fulong.json.FulongTeamsJson;
import com.galsario.fulong.response.FulongResponse;

public class TeamListTask2 extends FulongTask {

    private static final int STEP_FETCH = 1;

    private String teamId;

    /**
     * Null until a STEP_FETCH response arrives with API_OK; any other status or code leaves it as
     * it was.
     */
    private FulongTeamsJson teams;

    public TeamListTask2(FulongConfig config, String teamId) {
        super(config);
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }

    public FulongTeamsJson getTeams() {
        return teams;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0:
                submitRequest(TeamListTask2.STEP_FETCH, new TeamListRequest(getClient(), teamId));
                break;

            case TeamListTask2.STEP_FETCH: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK:
                            teams = (FulongTeamsJson) resp.getData();
                            break;

                        // wait before the task goes on for these results
                        case 40404:
                        case 40416:
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404: {
                            // Blocks the thread running handleResponse for 2000 ms. teams is not
                            // set for these codes, so on a first run getTeams still returns null.
                            sleepMillis(2000L);
                            break;
                        }

                    }
                }
                break;
            }
        }

        return super.handleResponse(id,req,status,resp);
    }
}
