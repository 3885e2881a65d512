/*
 * Loads the tag list in two stages. Stage 0 submits a TagListApi request for stage 1, and stage 1
 * keeps the FulongTagsJson on API_OK. It pauses two seconds on four result codes before the base
 * class handles the response. getTags returns null until a successful reply has been stored.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.TagListApi;
import com.galsario.fulong.json.FulongTagsJson;
import com.galsario.fulong.response.FulongResponse;

public class TagsTask extends FulongTask {

    private FulongTagsJson tagsJson;

    public TagsTask(FulongConfig context) {
        super(context);
    }

    /**
     * Null before a received API_OK reply has been stored.
     */
    public FulongTagsJson getTags() {
        return tagsJson;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                submitRequest(1,
                    new TagListApi(getClient()));
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                tagsJson = (FulongTagsJson) response.getData();
                                break;

                            case 40417:
                            case 41401:
                            case 41403:
                            case 41404:
                                // The pause comes before the base call, delaying its handling of
                                // these codes.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }

        // Reached for every stage, and its return value is this method's result.
        return super.handleResponse(stage, request, status, response);
    }
}
