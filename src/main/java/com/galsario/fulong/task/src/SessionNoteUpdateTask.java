/*
 * Updates a session note. Stage 0 submits a SessionNoteUpdateApi with a team id, support session
 * id, session id, subject and notes, labelled with stage 1, and no part of the answer is stored.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SessionNoteUpdateApi;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SessionNoteUpdateTask extends FulongTask {
    private final String subject;
    private final String notes;
    private final int teamId;
    private final int supportSessionId;
    private final int sessionId;

    public SessionNoteUpdateTask(FulongConfig config, int teamId, int supportSessionId, int sessionId, String subject, String notes) {
        super(config);
        this.teamId = teamId;
        this.supportSessionId = supportSessionId;
        this.sessionId = sessionId;
        this.subject = subject;
        this.notes = notes;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        // All other stages, including the answer, are left to the base handler.
        if (stage == 0) {
            submitRequest(
                    1,
                    new SessionNoteUpdateApi(getClient(),
                            String.valueOf(teamId),
                            String.valueOf(supportSessionId),
                            String.valueOf(sessionId), subject, notes));
        }
        return super.handleResponse(stage, request, status, response);
    }
}
