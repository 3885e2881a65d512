/*
 * Assigns a tag to a list of device UUIDs within one team through a single AssignTagRequest. The
 * id-0 call of handleResponse submits the request as step 1. When step 1 returns a received
 * response with API_OK, its data is cast to FulongAssignTagJson and kept for getTag. Every call
 * then goes on to the superclass handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.AssignTagRequest;
import com.galsario.fulong.json.FulongAssignTagJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import java.util.List;

public class AssignTagTask extends FulongTask {
    private final int teamId;
    private final List<String> devUuids;

    /**
     * Null until step 1 succeeds with API_OK.
     */
    private FulongAssignTagJson tag;

    public AssignTagTask(FulongConfig config, int teamId, List<String> devUuids) {
        super(config);

        this.teamId = teamId;
        this.devUuids = devUuids;

        // The check runs after both fields are assigned, but a throw still aborts construction. No
        // task can therefore exist with a null or empty list.
        if (devUuids == null || devUuids.isEmpty())
            throw new IllegalArgumentException("devUuids is empty");
    }

    public FulongAssignTagJson getTag() {
        return tag;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                final ApiRequest supportSsLogs = new AssignTagRequest(
                        getClient(),
                        teamId,
                        devUuids
                );

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            tag = (FulongAssignTagJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
