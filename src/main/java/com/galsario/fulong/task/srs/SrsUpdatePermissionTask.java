/*
 * Sends a permission update for one target to the server. A callback of type 0 submits the request
 * with tag 1. Replies get no local handling and go straight to the base class.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.UpdatePermissionRequest;
import com.galsario.fulong.json.FulongUpdatePermissionParam;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SrsUpdatePermissionTask extends FulongTask {
    private final FulongUpdatePermissionParam permission;
    private final int targetId;
    private final int targetType;

    /**
     * The permission is not checked here; it is serialized only when the request is submitted, so
     * it must be non-null by then.
     */
    public SrsUpdatePermissionTask(FulongConfig config, int targetId, int targetType, FulongUpdatePermissionParam permission) {
        super(config);
        this.targetId = targetId;
        this.targetType = targetType;
        this.permission = permission;
    }

    @Override
    protected boolean handleResponse(int type, ApiRequest request, int status, FulongResponse response) {
        switch (type) {
            case 0:
                // The target id and type go out as decimal strings, and the permission as its JSON
                // text.
                submitRequest(1, new UpdatePermissionRequest(getClient(),
                        String.valueOf(targetId),
                        String.valueOf(targetType),
                        permission.toJsonString()));
                break;
        }

        return super.handleResponse(type, request, status, response);
    }
}
