package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.src.DisconnSrsRequest;

/**
 * Sends a single DisconnSrsRequest that disconnects the device given at construction.
 */
public class SourceTask extends ApiCallTask {

    public SourceTask(FulongConfig client, String deviceUuid) {
        super(client, new DisconnSrsRequest(client, deviceUuid));
    }
}
