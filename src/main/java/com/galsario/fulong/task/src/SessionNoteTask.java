/*
 * Fetches one note of a session, identified by team, session and note ids, with a single
 * SessionNotesApi request. On the id-0 call handleResponse submits the request as step 1. A
 * received step-1 response with API_OK is cast to FulongSSSessionNoteJson and kept for getNote.
 * Every call ends in the superclass handler, whose result is returned.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SessionNotesApi;
import com.galsario.fulong.json.FulongSSSessionNoteJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SessionNoteTask extends FulongTask {
    private final int teamId;
    private final int sessionId;
    private final int noteId;

    /**
     * Null until step 1 returns API_OK.
     */
    private FulongSSSessionNoteJson note;

    public SessionNoteTask(FulongConfig config, int teamId, int sessionId, int noteId) {
        super(config);

        this.teamId = teamId;
        this.sessionId = sessionId;
        this.noteId = noteId;
    }

    public FulongSSSessionNoteJson getNote() {
        return note;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                // The three ints are sent as decimal strings in team, session, note order.
                final ApiRequest supportSsLogs = new SessionNotesApi(
                        getClient(),
                        String.valueOf(teamId),
                        String.valueOf(sessionId),
                        String.valueOf(noteId)
                );

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            note = (FulongSSSessionNoteJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
