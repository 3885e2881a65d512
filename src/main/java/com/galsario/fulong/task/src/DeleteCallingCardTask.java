/*
 * Deletes the calling card named by a team id and a card id, and keeps no result: stage 0 submits
 * a DeleteCallingCardRequest labelled with stage 1.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.DeleteCallingCardRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class DeleteCallingCardTask extends FulongTask {
    private final String teamId;
    private final String cardId;

    public DeleteCallingCardTask(FulongConfig config, String teamId, String cardId) {
        super(config);
        this.teamId = teamId;
        this.cardId = cardId;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        // Only stage 0 does work here; every later stage, including the answer to the delete, goes
        // straight to the base handler.
        if (stage == 0) {
            submitRequest(
                    1,
                    new DeleteCallingCardRequest(getClient(),
                            teamId, cardId));
        }

        return super.handleResponse(stage, request, status, response);
    }
}
