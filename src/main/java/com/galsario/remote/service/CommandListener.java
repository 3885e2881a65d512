/*
 * Handler callbacks for remote commands, plus dispatchCommand to route one command to them;
 * BaseCommandListener fixes that routing.
 */
package com.galsario.remote.service;

import com.galsario.fulong.json.FulongCommandJson;

public interface CommandListener {
    void onUploadLog();
    void onNotificationUpdated(int retry_sec);
    void onInfraGenUpdated(int gen);
    void onPolicyUpdated();
    void onForceLogOff(String reason, boolean forced);

    void dispatchCommand(FulongCommandJson commandJson, final String errMsg);
}
