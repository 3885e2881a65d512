/*
 * Turns one command into handler calls. dispatchCommand is final, so subclasses supply only the
 * on* handlers, and each flag or non-null field set on the command fires its handler in a fixed
 * order, possibly several per command.
 */
package com.galsario.remote.service;

import com.galsario.fulong.json.FulongCommandJson;

public abstract class BaseCommandListener implements CommandListener{

    @Override
    public final void dispatchCommand(FulongCommandJson commandJson, String errMsg) {
        // A null command is ignored, so no handler runs for it.
        if (commandJson == null) {
            return;
        }
        commandJson.isForceDisconn();
        if (commandJson.isForceLogOff()) {
            onForceLogOff(errMsg, commandJson.isForceDisconn());
        }

        if (commandJson.isUpdatePolicy()) {
            onPolicyUpdated();
        }

        if (commandJson.isUploadLog()) {
            onUploadLog();
        }

        if (commandJson.getUpdateInfraGen() != null) {
            onInfraGenUpdated(commandJson.getUpdateInfraGen());
        }

        if (commandJson.getUpdateNotification() != null) {
            int update_notification = commandJson.getUpdateNotification();
            onNotificationUpdated(update_notification);
        }
    }
}
