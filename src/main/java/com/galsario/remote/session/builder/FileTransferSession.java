/*
 * Wires a file client into a remote file model, a transfer handler and two view models, and owns
 * two message receivers bound to the base session's data and command event queues. The private
 * constructor is reached only through the nested builder's build(). It builds the model and
 * handler from the client and the server's identity, then registers the handler as the client's
 * sink. stop() shuts down the base session, cancels both receivers and reports a STOP event, and
 * resume() replaces any receiver that was cancelled. createTask builds the API call that reports
 * session progress for this session.
 */
package com.galsario.remote.session.builder;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.srs.SessionRequest;
import com.galsario.fulong.task.ApiCallTask;
import com.galsario.fulong.task.FulongTask;
import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.session.filemanger.mvvm.model.FileTransferHandler;
import com.galsario.remote.session.filemanger.mvvm.model.RemoteFileModel;
import com.galsario.remote.session.filemanger.mvvm.viewmodel.FileTransferViewModel;
import com.galsario.remote.session.filemanger.mvvm.viewmodel.TransferStatusViewModel;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.session.sessionevent.SessionEvent;
import com.galsario.remote.session.sessionevent.SessionEventManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferSession extends BaseSession implements TaskProvider {
    private final Logger logger = LoggerFactory.getLogger("ST-FileTransfer");

    /**
     * Not final because resume() swaps in a new instance after stop() cancels this one; both
     * instances read the same dataEventQueue inherited from BaseSession.
     */
    public DataMessageReceiver dataReceiver = new DataMessageReceiver(dataEventQueue);

    public CmdMessageReceiver cmdReceiver = new CmdMessageReceiver(commandEventQueue);

    private final FileClient.Client fmClient;

    private final RemoteFileModel fileModel;

    public final FileTransferViewModel fileViewModel;

    public final TransferStatusViewModel transferViewModel;

    /**
     * A cancelled receiver is not restarted. stop() cancels both, so resume() swaps in fresh ones
     * on the same event queues.
     */
    @Override
    public void resume() {
        // The base session resumes first, and the receivers are replaced afterwards; a receiver
        // that was never cancelled is kept as is.
        super.resume();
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
        // The base session stops before the receivers are torn down. Each receiver has its
        // listeners cleared before cancelAndWait(true), and the data receiver's wait finishes
        // before the command receiver is touched.
        super.stop();
        dataReceiver.clearListeners();
        try {
            dataReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            logger.error("Session data receiver stop exception:\n", e);
            // The interrupt flag is restored rather than swallowed, and teardown carries on with
            // the command receiver anyway.
            Thread.currentThread().interrupt();
        }

        cmdReceiver.clearListeners();
        try {
            cmdReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            logger.error("Session cmd receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
        // Runs only after both receivers are cancelled, even if either wait was interrupted; the
        // literal 3 is passed through as given.
        SessionEventManager.getInstance().onSessionConnect(deviceId, 3, SessionEvent.SessionEventState.STOP);
    }

    @Override
    public FulongTask createTask(FulongConfig fulong) {
        // The connection type is derived from the server info's connection code, together with the
        // server, and is sent below as the option field.
        int connectType = BaseSession.resolveConnectionType(BaseSession.ConnectionType.fromCode(serverInfo.sessionConnType()), server);
        return new ApiCallTask(fulong, new SessionRequest.SessionBuilder(fulong)
                .withSessionId(String.valueOf(sessionOptions.getSessionId()))
                .withSrcDevUuid(fulong.getDeviceUuid())
                .withSrsDevUuid(server.getMacUid())
                .withProgress(String.valueOf(2))
                .withResult(SessionRequest.SessionResult.SUCCESS)
                .withCategory(String.valueOf(sessionOptions.isSecure() ? 15 : 13))
                .withOption(String.valueOf(connectType))
                .build()
        );
    }

    public FileClient.FileCommands getFmClient() {
        return fmClient;
    }

    /**
     * Runs after BaseSession's constructor, so the inherited event queues already exist when the
     * receiver field initializers run.
     */
    private FileTransferSession(final FileTransferSessionBuilder builder) {
        super(builder);
        logger.trace("builder.fmClient:{}", builder.fmClient);
        fmClient = builder.fmClient;

        fileModel = new RemoteFileModel(fmClient, builder.server.getMacUid(), builder.server.getMacServerType(), null);
        fileViewModel = new FileTransferViewModel(fileModel);

        FileTransferHandler fmHandler = new FileTransferHandler(fileModel, fmClient, builder.server.getMacUid(), builder.server.getMacServerType(), null);
        transferViewModel = new TransferStatusViewModel(fmHandler);
        // The builder may never have set a client; the model and handler are still created with a
        // null client, but no sink is registered.
        if (fmClient != null) {
            fmClient.setSink(fmHandler);
        }
    }

    public static class FileTransferSessionBuilder extends BaseSession.Builder {
        private FileClient.Client fmClient;

        @Override
        public BaseSession build() {
            // Returns the BaseSession type, so a caller that needs the file view models must cast
            // the result to FileTransferSession.
            return new FileTransferSession(this);
        }

        public FileTransferSessionBuilder setFmClient(final FileClient.Client fmClient) {
            this.fmClient = fmClient;
            return this;
        }
    }
}
