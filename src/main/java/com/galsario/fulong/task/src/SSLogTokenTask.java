/*
 * Obtains a log token for one support session, identified by session id and index, with a single
 * SSLogTokenRequest. handleResponse submits the request as step 1 on the id-0 call. A received
 * step-1 response with API_OK is cast to FulongSSLogTokenJson and kept for getToken. Every call
 * ends in the superclass handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SSLogTokenRequest;
import com.galsario.fulong.json.FulongSSLogTokenJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SSLogTokenTask extends FulongTask {
    private final int sessionId;
    private final int sessionIndex;
    /**
     * Null until step 1 returns API_OK.
     */
    private FulongSSLogTokenJson token;

    public SSLogTokenTask(FulongConfig config, int sessionId, int sessionIndex) {
        super(config);

        this.sessionId  = sessionId;
        this.sessionIndex = sessionIndex;
    }

    public FulongSSLogTokenJson getToken() {
        return token;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                // Both ints go out as decimal strings; for example, session 7 and index 2 become
                // "7" and "2".
                final ApiRequest supportSsLogs = new SSLogTokenRequest(
                        getClient(),
                        String.valueOf(sessionId),
                        String.valueOf(sessionIndex)
                );

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            token = (FulongSSLogTokenJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
