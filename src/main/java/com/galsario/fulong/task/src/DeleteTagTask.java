/*
 * Deletes the tag with the given integer id: stage 0 submits a DeleteTagRequest labelled with
 * stage 1, and no data from the answer is stored.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.DeleteTagRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class DeleteTagTask extends FulongTask {
    private final int requestValue;

    public DeleteTagTask(FulongConfig config, int id) {
        super(config);
        requestValue = id;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        if (stage == 0) {
            submitRequest(
                    1,
                    new DeleteTagRequest(getClient(), requestValue));
        } else if (stage == 1 && status == STATUS_RECEIVED) {
            response.getResultCode();
        }

        // Every stage, whatever the branch above did, finishes in the base handler, whose return
        // value is passed back.
        return super.handleResponse(stage, request, status, response);
    }
}
