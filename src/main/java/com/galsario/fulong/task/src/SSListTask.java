/*
 * Fetches one page of the session list, filtered by a keyword, and keeps the result. Step 0 sends
 * the page number as a decimal string and submits the request as step 1. The step-1 branch stores
 * the payload only for a received response with API_OK, so getList stays null otherwise.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SSListRequest;
import com.galsario.fulong.json.FulongSSListJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SSListTask extends FulongTask {
    private FulongSSListJson list;

    /**
     * Passed to the request exactly as given at construction.
     */
    private final String keyword;
    private final int page;

    public SSListTask(FulongConfig config, int page, String keyword) {
        super(config);
        this.keyword = keyword;
        this.page = page;
    }

    public FulongSSListJson getList() {
        return list;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new SSListRequest(getClient(), String.valueOf(page), keyword);
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    if (result == API_OK) {
                        list = (FulongSSListJson) response.getData();
                    }
                }
                break;
            }
        }
        // Control goes to the superclass on every step, after any storing above.
        return super.handleResponse(step, request, streamStatus, response);
    }


}
