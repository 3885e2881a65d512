/*
 * Runs an active remote session on top of BaseSession. It owns a data receiver and a command
 * receiver built on the session's two event queues, sends chat text through the JNI client, and
 * builds the API task that reports the session. The constructor creates both receivers and stop
 * cancels each one and waits for it. Because of that, stop and resume can alternate on one
 * instance.
 */
package com.galsario.remote.session.builder;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.srs.SessionRequest;
import com.galsario.fulong.task.ApiCallTask;
import com.galsario.fulong.task.FulongTask;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.session.receiver.DataMessageReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveSession extends BaseSession implements MessageSink, TaskProvider {
    /**
     * Builder whose build step hands itself to the private constructor, which is the only way to
     * create an ActiveSession.
     */
    public static class SessionFactory extends BaseSession.Builder {
        @Override
        public BaseSession build() {
            return new ActiveSession(this);
        }
    }

    /**
     * Replaced by a new instance in resume after a cancel, so a reference kept from before a stop
     * may point at a cancelled receiver.
     */
    public DataMessageReceiver dataReceiver;
    public CmdMessageReceiver cmdReceiver;

    private final Logger logger = LoggerFactory.getLogger("ST-Session");

    @Override
    public void resume() {
        super.resume();

        // Receivers cancelled by an earlier stop are recreated on the same event queues.
        if (dataReceiver.isCancelled()) {
            dataReceiver = new DataMessageReceiver(dataEventQueue);
        }
        if (cmdReceiver.isCancelled()) {
            cmdReceiver = new CmdMessageReceiver(commandEventQueue);
        }
    }

    @Override
    public void start() {
        logger.trace("");
        super.start();
    }

    @Override
    public void stop() {
        logger.trace("");
        super.stop();

        dataReceiver.clearListeners();
        try {
            // Blocks until the receiver finishes. On interrupt the flag is set again so callers up
            // the stack still see it, and the command receiver is still handled next.
            dataReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            logger.error("Session data receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }

        cmdReceiver.clearListeners();
        try {
            cmdReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            logger.error("Session cmd receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void send(final String message) {
        jniClient.sendChatMessage(sessionId, message);
    }

    @Override
    public FulongTask createTask(FulongConfig config) {
        // Maps the server info's connection-type code, together with the server bean, to the
        // number sent as the request option.
        final int workType = BaseSession.resolveConnectionType(BaseSession.ConnectionType.fromCode(serverInfo.sessionConnType()), server);

        // Secure sessions report category 16 and others report 14, and the session id is sent as a
        // string.
        return new ApiCallTask(config,
                new SessionRequest.SessionBuilder(config)
                        .withSessionId(String.valueOf(sessionOptions.getSessionId()))
                        .withSrcDevUuid(config.getDeviceUuid())
                        .withSrsDevUuid(server.getMacUid())
                        .withProgress(String.valueOf(2))
                        .withResult(SessionRequest.SessionResult.SUCCESS)
                        .withCategory(String.valueOf(sessionOptions.isSecure() ? 16 : 14))
                        .withOption(String.valueOf(workType))
                        .build()
        );
    }

    private ActiveSession(SessionFactory factory) {
        super(factory);

        this.dataReceiver = new DataMessageReceiver(dataEventQueue);
        this.cmdReceiver = new CmdMessageReceiver(commandEventQueue);
    }
}
