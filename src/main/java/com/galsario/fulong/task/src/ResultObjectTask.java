/*
 * Sends a name as the raw body of a SetUnsolvedEventsApi call for one team and support session,
 * then keeps the untyped response data. Stage 0 builds and submits the call labelled with stage 1.
 * Stage 1 stores response.getData() on API_OK without a cast, so callers of getResult must check
 * its type themselves.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SetUnsolvedEventsApi;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ResultObjectTask extends FulongTask {
    private final String name;
    private final int teamId;
    private final int supportSessionId;
    /**
     * Null until a received stage-1 answer carries API_OK; no other result code touches it.
     */
    private Object result;

    public ResultObjectTask(FulongConfig config, int teamId, int supportSessionId, String name) {
        super(config);
        this.teamId = teamId;
        this.supportSessionId = supportSessionId;
        this.name = name;
    }

    public Object getResult() { return result; }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                submitRequest(
                        1,
                        new SetUnsolvedEventsApi.SetUnsolvedEventsBuilder(getClient(),
                                String.valueOf(teamId), String.valueOf(supportSessionId))
                                .setRawBody(name)
                                .build());
                break;
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                result = response.getData();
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
