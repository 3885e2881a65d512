/*
 * Checks for an app update. Step 0 sends an UpdateCheckApi with the app id, version and channel
 * under step 1, and step 1 keeps the returned FulongUpdateJson on API_OK. The second constructor
 * hands a caller-supplied ExecutorService to the base class. mapResultCode treats 40416 as
 * CODE_NO_UPDATE.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.UpdateCheckApi;
import com.galsario.fulong.json.FulongUpdateJson;
import com.galsario.fulong.response.FulongResponse;

import java.util.concurrent.ExecutorService;

public class UpdateCheckTask extends FulongTask {

    public static final int CODE_NO_UPDATE = 31;

    private String appId;
    private String version;
    private String channel;
    private FulongUpdateJson updateInfo;

    public UpdateCheckTask(FulongConfig client, String appId, String version, String channel) {
        super(client);
        this.appId = appId;
        this.version = version;
        this.channel = channel;
    }

    public UpdateCheckTask(FulongConfig client, ExecutorService executor, String appId, String version, String channel) {
        super(client, executor);
        this.appId = appId;
        this.version = version;
        this.channel = channel;
    }

    /**
     * Null until a received API_OK reply, so null here can mean the check failed as well as that
     * it has not finished.
     */
    public FulongUpdateJson getUpdateInfo() {
        return updateInfo;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(1, new UpdateCheckApi(getClient(), appId, version, channel));
                break;

            case 1:
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK: {
                            // The cast expects the data of an UpdateCheckApi reply to be a
                            // FulongUpdateJson.
                            updateInfo = (FulongUpdateJson) response.getData();
                            break;
                        }
                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }

    @Override
    protected int mapResultCode(int httpStatus, int resultCode) {
        int bizResult;

        // 40416 is remapped whatever the HTTP status; for example, HTTP 404 with 40416 still gives
        // CODE_NO_UPDATE (31). Every other code goes to the base mapping, which is computed only
        // in that case.
        switch (resultCode) {
            case 40416: {
                bizResult = CODE_NO_UPDATE;
                break;
            }

            default: {
                bizResult = super.mapResultCode(httpStatus, resultCode);
                break;
            }
        }
        return bizResult;
    }
}
