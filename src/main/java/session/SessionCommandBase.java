package session;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the commands the web service sends with its replies. Each command only logs here; a
 * subclass acts on the ones it needs and calls super first.
 */
public class SessionCommandBase {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Command");

    public void onForceLogoff(SessionStore store, List<String> args) {
        LOG.info("force logoff {}", args);
    }

    public void onUpdatePolicy(SessionStore store) {
        LOG.info("update policy");
    }

    public void onUpdateNotification(SessionStore store, int gen) {
        LOG.info("update notification {}", gen);
    }

    public void onUpdateInfraGen(SessionStore store, int gen) {
        LOG.info("update infra gen {}", gen);
    }

    public void onUploadLog(SessionStore store) {
        LOG.info("upload log");
    }
}
