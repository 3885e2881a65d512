/*
 * Pages through server info with an offset and a limit sent in one SSServerInfoRequest. On the
 * id-0 call handleResponse submits the request as step 1. A received step-1 response with API_OK
 * is cast to FulongSSServerInfoJson and kept for getServerInfo. All calls go on to the superclass
 * handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SSServerInfoRequest;
import com.galsario.fulong.json.FulongSSServerInfoJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ServerInfoTask extends FulongTask {
    /**
     * Passed to the request as ints with no range check here, so negative or zero values reach the
     * server unchanged.
     */
    private final int offset;
    private final int limit;

    /**
     * Null until step 1 succeeds.
     */
    private FulongSSServerInfoJson serverInfo;

    public ServerInfoTask(FulongConfig config, int offset, int limit) {
        super(config);

        this.offset = offset;
        this.limit = limit;
    }

    public FulongSSServerInfoJson getServerInfo() {
        return serverInfo;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                final ApiRequest supportSsLogs = new SSServerInfoRequest(
                        getClient(),
                        offset,
                        limit
                );

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            serverInfo = (FulongSSServerInfoJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
