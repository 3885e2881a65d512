package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.src.RebootSrsRequest;

/**
 * Sends a single RebootSrsRequest for the device and reboot mode given at construction.
 */
public class DeviceTask extends ApiCallTask {

    public DeviceTask(FulongConfig client, String deviceUuid, int mode) {
        super(client, new RebootSrsRequest(client, deviceUuid, mode));
    }
}
