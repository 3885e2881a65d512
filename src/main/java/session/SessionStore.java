package session;

import com.galsario.fulong.json.FulongCommandJson;

import java.util.List;

/**
 * The account session's side of the web service commands: the commands a reply carries
 * ("commands") go to the handler the app sets, one call per command present.
 */
public class SessionStore {
    private volatile SessionCommandBase commandHandler;

    public void setCommandHandler(SessionCommandBase handler) {
        this.commandHandler = handler;
    }

    public SessionCommandBase getCommandHandler() {
        return commandHandler;
    }

    /**
     * The reply's messages go with a force logoff as its reason.
     */
    public void dispatch(FulongCommandJson commands, List<String> messages) {
        SessionCommandBase handler = commandHandler;
        if (handler == null || commands == null) {
            return;
        }
        if (commands.isForceLogOff()) {
            handler.onForceLogoff(this, messages);
        }
        if (commands.isUpdatePolicy()) {
            handler.onUpdatePolicy(this);
        }
        if (commands.getUpdateNotification() != null) {
            handler.onUpdateNotification(this, commands.getUpdateNotification());
        }
        if (commands.getUpdateInfraGen() != null) {
            handler.onUpdateInfraGen(this, commands.getUpdateInfraGen());
        }
        if (Boolean.TRUE.equals(commands.isUploadLog())) {
            handler.onUploadLog(this);
        }
    }
}
