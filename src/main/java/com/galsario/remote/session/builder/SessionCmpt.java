/*
 * Session variant that owns data and command message receivers fed from the base session's event
 * queues. It sends timed messages to the server as JSON commands and supplies a task that reports
 * the session. stop clears each receiver's listeners before cancelling it and waiting for it, and
 * resume replaces any cancelled receiver with a new one on the same queue, so stop followed by
 * resume leaves working receivers. Instances come only from CmptSessionBuilder.build.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.srs.SessionRequest;
import com.galsario.fulong.task.ApiCallTask;
import com.galsario.fulong.task.FulongTask;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.utils.json.GsonHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionCmpt extends BaseSession implements TimedMessageCallback, TaskProvider {
    private final Logger LOG = LoggerFactory.getLogger("ST-Session");
    /**
     * Receiver for session data messages
     */
    public DataMessageReceiver dataReceiver = new DataMessageReceiver(dataEventQueue);

    /**
     * Receiver for session command messages
     */
    public CmdMessageReceiver cmdReceiver = new CmdMessageReceiver(commandEventQueue);

    /**
     * A cancelled receiver is replaced on resume, so receivers stopped in stop are recreated on
     * the same queues.
     */
    @Override
    public void resume() {
        super.resume();
        // Each receiver is checked on its own, so one that was never cancelled keeps its object
        // and its listeners.
        if (dataReceiver.isCancelled()) {
            dataReceiver = new DataMessageReceiver(dataEventQueue);
        }
        if (cmdReceiver.isCancelled()) {
            cmdReceiver = new CmdMessageReceiver(commandEventQueue);
        }

    }

    @Override
    public void start() {
        LOG.trace("");
        super.start();

    }

    @Override
    public void stop() {
        LOG.trace("");
        super.stop();
        dataReceiver.clearListeners();
        // Listeners are cleared before cancelling. On interrupt the flag is set again so the
        // caller still sees it, and the command receiver below is still stopped.
        try {
            dataReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            LOG.error("Session data receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
        cmdReceiver.clearListeners();
        try {
            cmdReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            LOG.error("Session cmd receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onTimedMessage(long sessionHandle, String message) {
        // For example, the message "abc" is sent as {"Type":1,"Data":"abc"}, using the
        // SerializedName keys and TYPE_COMMAND.
        RemoteCmd cmd = new RemoteCmd(message);
        jniClient.sendDataCmpt(sessionHandle, GsonHolder.getGson().toJson(cmd));
    }

    @Keep
    private static class RemoteCmd {
        private static final int TYPE_SPECIAL_KEY = 0;
        private static final int TYPE_COMMAND = 1;

        @SerializedName("Type")
        public final int type;

        @SerializedName("Data")
        public final String data;

        public RemoteCmd(String data) {
            this.type = RemoteCmd.TYPE_COMMAND;
            this.data = data;
        }

        @SuppressWarnings("SameParameterValue")
        public RemoteCmd(int type, String data) {
            this.type = type;
            this.data = data;
        }
    }

    @Override
    public FulongTask createTask(FulongConfig config) {
        // Reports this session with a fixed progress of "2", result SUCCESS and option "1". The
        // category is "18" for a view-only session and "17" otherwise. The session id and the
        // server uid come from the base session's sessionOptions and server.
        return new ApiCallTask(config, new SessionRequest.SessionBuilder(config)
                .withSessionId(String.valueOf(sessionOptions.getSessionId()))
                .withSrcDevUuid(config.getDeviceUuid())
                .withSrsDevUuid(server.getMacUid())
                .withProgress(String.valueOf(2))
                .withResult(SessionRequest.SessionResult.SUCCESS)
                .withCategory(String.valueOf(sessionOptions.isViewOnly() ? 18 : 17))
                .withOption("1")
                .build());
    }

    public static class CmptSessionBuilder extends BaseSession.Builder {

        @Override
        public BaseSession build() {
            return new SessionCmpt(this);
        }

    }

    private SessionCmpt(CmptSessionBuilder builder) {
        super(builder);
    }

}
