/*
 * Fetches chat messages for one session of a team, starting at an offset, with one
 * SSSessionChatRequest. On the id-0 call handleResponse submits the request as step 1. A received
 * step-1 response with API_OK is cast to FulongSSSessionChatJson and kept for getChat. Every call
 * ends in the superclass handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SSSessionChatRequest;
import com.galsario.fulong.json.FulongSSSessionChatJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SessionChatTask extends FulongTask {
    private final int offset;
    private final int teamId;
    private final int sessionId;
    /**
     * Null until step 1 returns API_OK.
     */
    private FulongSSSessionChatJson chat;

    public SessionChatTask(FulongConfig config, int teamId, int sessionId, int offset) {
        super(config);

        this.teamId = teamId;
        this.offset = offset;
        this.sessionId = sessionId;
    }

    public FulongSSSessionChatJson getChat() {
        return chat;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                // All three ints are sent as decimal strings in team, session, offset order; for
                // example, 3, 15 and 0 become "3", "15" and "0".
                final ApiRequest supportSsLogs = new SSSessionChatRequest(
                        getClient(),
                        String.valueOf(teamId),
                        String.valueOf(sessionId),
                        String.valueOf(offset)
                );

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            chat = (FulongSSSessionChatJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
