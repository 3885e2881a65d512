/*
 * Requests channel details for one team and user, with two boolean options sent as 0 or 1 flags.
 * handleResponse builds the ChannelDetailsRequest on the id-0 call and submits it as step 1. A
 * received step-1 response with API_OK is cast to FulongChannelJson and kept for getChannel. Every
 * call ends in the superclass handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.ChannelDetailsRequest;
import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ChannelTask extends FulongTask {
    private final int teamId;
    private final int userId;
    private boolean enabled;
    private boolean sidebar;

    private FulongChannelJson channel;

    public ChannelTask(FulongConfig config, int teamId, int userId, boolean enabled, boolean sidebar) {
        super(config);

        this.teamId = teamId;
        this.userId = userId;
        this.sidebar = sidebar;
        this.enabled = enabled;
    }

    public FulongChannelJson getChannel() {
        return channel;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                // Team and user ids go out as decimal strings. enabled maps to setTechnician and
                // sidebar to setSidebar, each as 1 for true and 0 for false. For example,
                // enabled=true and sidebar=false give technician 1 and sidebar 0.
                final ApiRequest supportSsLogs = new ChannelDetailsRequest.ChannelDetailsRequestBuilder(
                        getClient(),
                        String.valueOf(teamId),
                        String.valueOf(userId)
                ).setTechnician(enabled ? 1 : 0)
                 .setSidebar(sidebar ? 1 : 0)
                 .build();

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            channel = (FulongChannelJson) resp.getData();
                        } break;

                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
