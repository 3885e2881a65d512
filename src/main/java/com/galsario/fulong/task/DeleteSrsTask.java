package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.src.DeleteSrsRequest;

/**
 * Sends a single DeleteSrsRequest that removes the device given at construction from the account.
 */
public class DeleteSrsTask extends ApiCallTask {

    public DeleteSrsTask(FulongConfig client, String deviceUuid) {
        super(client, new DeleteSrsRequest(client, deviceUuid));
    }
}
