/*
 * Fetches a channel list for one group id. Stage 0 submits a SupportChannelListApi call labelled
 * with stage 1, and stage 1 keeps the response data as a FulongChannelListJson when it is received
 * with API_OK.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SupportChannelListApi;
import com.galsario.fulong.json.FulongChannelListJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class ChannelListTask2 extends FulongTask {
    private final int groupId;
    /**
     * Null until that API_OK answer arrives; getChannelList returns whatever is stored, so callers
     * must handle null.
     */
    private FulongChannelListJson channelList;

    public ChannelListTask2(FulongConfig config, int id) {
        super(config);
        groupId = id;
    }

    public FulongChannelListJson getChannelList() {
        return channelList;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                submitRequest(
                        1,
                        new SupportChannelListApi(getClient(),
                                String.valueOf(groupId)));
                break;
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                channelList = (FulongChannelListJson) response.getData();
                                break;
                        }
                        break;
                }
            }
            break;
        }

        // The base handler runs after every stage, including stage 0 just after the submit.
        return super.handleResponse(stage, request, status, response);
    }


}
