/*
 * Fetches a team's channel list in one of two modes. The mode is chosen by the static factories,
 * which fix the action string later passed to the request builder's setMode. Because the
 * constructor is private, a task can only be made through newCreateSs or newTransfer. On the id-0
 * call handleResponse submits the request as step 1. A received step-1 response with API_OK is
 * cast to FulongChannelListJson and kept for getChannelList.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.ChannelListRequest;
import com.galsario.fulong.json.FulongChannelListJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ChannelListTask extends FulongTask {
    private final int teamId;
    private final String action;
    private FulongChannelListJson channelList;

    private ChannelListTask(FulongConfig config, final int teamId, final String action) {
        super(config);

        this.teamId = teamId;
        this.action = action;
    }

    public static ChannelListTask newCreateSs(FulongConfig config, final int teamId) {
        return new ChannelListTask(config, teamId, "create_ss");
    }

    public static ChannelListTask newTransfer(FulongConfig config, final int teamId) {
        return new ChannelListTask(config, teamId, "transfer");
    }

    public FulongChannelListJson getChannelList() {
        return channelList;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                // The int team id is turned into its decimal text because the builder is given a
                // String; for example, 42 becomes "42".
                final ApiRequest supportSsLogs = new ChannelListRequest.ChannelListRequestBuilder(
                        getClient(),
                        String.valueOf(teamId)
                ).setMode(action)
                 .build();

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            channelList = (FulongChannelListJson) resp.getData();
                        } break;

                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
