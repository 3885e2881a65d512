/*
 * Sends an UpdateTagRequest carrying a tag id, a name and an optional id, then keeps nothing from
 * the answer. The constructor is private and create is its only caller, so the optional id is
 * always null in tasks built here.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.UpdateTagRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class OptionalIdTask extends FulongTask {
    private final int tagId;
    private final String name;
    private final Integer optionalId;

    /**
     * Takes a boxed id so that null can be handed on to the request.
     */
    private OptionalIdTask(FulongConfig config, int tagId, String name, Integer id) {
        super(config);
        this.tagId = tagId;
        this.name = name;
        optionalId = id;
    }

    public static OptionalIdTask create(FulongConfig config, int tagId, String name) {
        return new OptionalIdTask(config, tagId, name, null);
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0:
                // Stage 0 submits the request labelled with stage 1; stage 1 reads the result code
                // but stores nothing for any value.
                submitRequest(
                        1,
                        new UpdateTagRequest(getClient(),
                                tagId, name, optionalId));
                break;
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                break;
                        }
                        break;
                }
            }
            break;
        }

        return super.handleResponse(stage, request, status, response);
    }
}
