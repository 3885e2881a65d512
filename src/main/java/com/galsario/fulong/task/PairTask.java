package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.src.NoteSrsRequest;

/**
 * Sends a single NoteSrsRequest that stores the note of the device given at construction.
 */
public class PairTask extends ApiCallTask {

    public PairTask(FulongConfig client, String deviceUuid, String note) {
        super(client, new NoteSrsRequest(client, deviceUuid, note));
    }
}
