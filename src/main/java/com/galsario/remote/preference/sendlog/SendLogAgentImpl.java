/*
 * Runs a log upload on a worker and reports the outcome to a callback, tracking an uninit, started
 * and completed state under the object lock. start picks one of two runnables: with an address it
 * uploads at once using the session configuration; without one it looks up the server for the
 * account and requests an id before uploading. Each path registers an upload task and observes it,
 * and update turns its stopped state into a log-id or error result. cancel interrupts the worker
 * and reports -1.
 */
package com.galsario.remote.preference.sendlog;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.UploadLogRequest;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.IdRequestTask;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.lookup.LookupApi;
import com.galsario.remote.lookup.LookupContext;
import com.galsario.remote.lookup.LookupManager;
import com.galsario.remote.lookup.LookupPersist;
import com.galsario.remote.lookup.LookupRepository;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.lookup.ServerAddressFactory;
import com.galsario.remote.login.FulongContext;
import com.galsario.remote.preference.FragmentSendLog;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.log.LogUploadRegistry;
import com.galsario.remote.utils.log.LogUploadTask;
import com.galsario.remote.utils.thread.ThreadUtils;

import app.util.UrlUtils;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendLogAgentImpl implements SendLogAgent, Observer {
    private static final Logger LOG = LoggerFactory.getLogger("ST-FLSendLogAgentImpl");

    /**
     * Registry that each new upload task is registered with, keyed by the username.
     */
    private final LogUploadRegistry uploadTaskFactory;
    private final SessionSupplier holder;

    /**
     * The task being observed; written by either worker runnable or by startWithTask, and read by
     * update when the task notifies.
     */
    private LogUploadTask uploadTask;
    /**
     * Handle of the worker submitted by start, interrupted by cancel; startWithTask does not set
     * it.
     */
    private Future future;

    private final LookupSettings lookupManagerHolder;
    private FragmentSendLog.UploadLogIdStore persistCallback;

    /**
     * Set by cancel and cleared by each start or startWithTask; read by notifyResult.
     */
    private boolean cancelled;
    private ResultCallback resultCallback;
    /**
     * Starts at ST_UNINIT; start and startWithTask are refused only while it is ST_STARTED, so a
     * completed agent can be started again.
     */
    private State state;

    public SendLogAgentImpl(LogUploadRegistry uploadTaskFactory,
                            SessionSupplier holder,
                            LookupSettings lookupManagerHolder) {
        this.uploadTaskFactory = uploadTaskFactory;
        this.holder = holder;
        this.lookupManagerHolder = lookupManagerHolder;
        state = State.ST_UNINIT;
    }

    private abstract class BaseUploadTask implements Runnable {
        protected final SendLogArgument argument;

        public BaseUploadTask(SendLogArgument args) {
            this.argument = args;
        }
    }

    /**
     * Worker used when no address is given: resolves the server for the account, then requests an
     * id, and only on success starts the upload.
     */
    private class LookupUploadTask extends BaseUploadTask {

        public LookupUploadTask(SendLogArgument args) {
            super(args);
        }

        @Override
        public void run() {

            int infraGen = lookupManagerHolder.getErrorCode(argument.username);

            ServerAddressFactory.ServerConfig serverConfig = lookupManagerHolder.getRequestBuilder();
            serverConfig.setInfraGen(infraGen);
            LookupPersist persist = lookupManagerHolder.getPersist();
            ServerAddressFactory serverAddressFactory = new ServerAddressFactory(serverConfig);
            LookupManager lookupManager = new LookupManager(persist, serverAddressFactory.buildServerList());
            LookupContext lookupContext = new LookupContext.LookupContextBuilder()
                    .setAccount(argument.username)
                    .setInfraGen(infraGen)
                    .setPurpose("signin")
                    .setServerVersion(argument.lookupVersion)
                    .setSpecialMode(serverConfig.specialMode)
                    .build();
            LookupApi.LookupResult lookupResult = LookupRepository.getInstance()
                    .getFqdn(lookupManager, lookupContext);

            // Any result code other than 1 ends the run here, and LOOKUP_FAILED is reported.
            if (lookupResult == null || lookupResult.resultCode != LookupApi.RESULT_SUCCESS) {
                LOG.warn("lookup data:{}", lookupResult);
                notifyResult(new SendLogResult(SendLogResult.LOOKUP_FAILED));
                return;
            }

            // A successful lookup is expected to carry an FqdnBean; its api address becomes the
            // primary URL of the upload configuration.
            String api = ((FqdnBean) lookupResult.data).getApi();
            FulongContext fulongContext = FulongContext.init(null);
            FulongConfig.FulongConfigBuilder builder = fulongContext
                    .createFulongConfig();
            FulongConfig fulongConfig = builder.setCredentials(argument.username,
                    argument.password)
                    .setPrimaryUrl(UrlUtils.toUrl(api))
                    .build();

            // The task is registered now but not started; it starts only after the id request
            // below succeeds.
            uploadTask = uploadTaskFactory.register(
                    argument.username,
                    new LogUploadTask.Builder()
                            .setLogFile(argument.logFolder)
                            .setFulongContext(fulongConfig)
                            .setCallback(UploadLogRequest.UploadReason.UPLOAD_RESON_USER)
                            .setZipLogs(true)
                            .build()
            );

            // Its listener decides whether the upload runs: success observes and starts the task,
            // a cancelled result reports nothing, and any other final code reports UPLOAD_FAILED
            // (101).
            FulongTask fulongTask = new IdRequestTask(fulongConfig);
            fulongTask.setListener(new FulongTask.TaskListener() {
                @Override
                public void onTaskFinished(FulongTask from, int resultCode, boolean finished) {
                    if (finished) {
                        if (resultCode == FulongTask.RESULT_SUCCESS) {
                            uploadTask.addObserver(SendLogAgentImpl.this);
                            uploadTask.start();
                        } else if (resultCode != FulongTask.RESULT_CANCELLED) {
                            notifyResult(new SendLogResult(SendLogResult.UPLOAD_FAILED));
                        }
                    }
                }
            });

            fulongTask.start();
        }
    }

    /**
     * Worker used when an address is given: skips lookup and the id request and uploads with the
     * session configuration from holder.
     */
    private class UserUploadTask extends BaseUploadTask {

        public UserUploadTask(SendLogArgument args) {
            super(args);
        }

        @Override
        public void run() {
            uploadTask = uploadTaskFactory.register(
                    argument.username,
                    new LogUploadTask.Builder()
                            .setLogFile(argument.logFolder)
                            .setFulongContext(holder.get())
                            .setCallback(UploadLogRequest.UploadReason.UPLOAD_RESON_USER)
                            .setZipLogs(true)
                            .build()
            );

            // The observer is attached before start so a stop reported during start is not missed.
            uploadTask.addObserver(SendLogAgentImpl.this);
            uploadTask.start();
        }
    }

    /**
     * Marks the agent completed even when the result is dropped, so a later start is accepted; the
     * callback runs while the lock is held.
     */
    private synchronized void notifyResult(SendLogResult result) {
        LOG.trace("result:{}", result);
        state = State.ST_COMPLETED;
        // after a cancel only the cancel result (-1) is delivered
        if (result.resultCode == -1 || !cancelled) {
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
        }
    }

    /**
     * Only a started, not yet cancelled run can be cancelled; other calls just log. The -1 result
     * is sent from the calling thread.
     */
    @Override
    public synchronized void cancel() {
        if (state != State.ST_STARTED || cancelled) {
            LOG.warn("Reset task is not start or already complete!");
            return;
        }

        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
        notifyResult(new SendLogResult(-1));
    }

    /**
     * A second call while started is ignored and keeps the first callback; otherwise the run is
     * reset and one worker is submitted under the name UploadLog.
     */
    @Override
    public synchronized void start(SendLogArgument args, ResultCallback callback) {
        LOG.trace("args:{}", args);
        if (state == State.ST_STARTED) {
            LOG.warn("Reset task has already started");
            return;
        }
        state = State.ST_STARTED;
        cancelled = false;
        resultCallback = callback;
        // A non-empty address selects UserUploadTask; one that StringUtils.isEmpty reports empty
        // selects LookupUploadTask.
        future = ThreadUtils.submitNamed(
                !StringUtils.isEmpty(args.address) ?
                        new UserUploadTask(args)
                        : new LookupUploadTask(args),
                "UploadLog"
        );
    }

    /**
     * Adopts a task created elsewhere: the agent only observes it and does not call start on it.
     */
    @Override
    public synchronized void startWithTask(LogUploadTask task, ResultCallback callback) {
        if (state == State.ST_STARTED) {
            LOG.warn("current state is started, unexpected!");
            return;
        }
        state = State.ST_STARTED;
        cancelled = false;
        uploadTask = task;
        resultCallback = callback;

        uploadTask.addObserver(SendLogAgentImpl.this);
    }

    public void setPersistCallback(FragmentSendLog.UploadLogIdStore persist) {
        persistCallback = persist;
    }

    @Override
    public void update(Observable o, Object arg) {

        if (uploadTask == null) {
            LOG.error("unexpected, upload task is null!");
            return;
        }

        LogUploadTask.TaskState state = uploadTask.getState();
        LOG.trace("state:{}", state);

        switch (state) {
            case STOPPED:
                if (uploadTask.isSuccess()) {
                    String logId = uploadTask.getUrl();
                    if (persistCallback != null) {
                        persistCallback.saveId(logId);
                    }
                    notifyResult(SendLogResult.ofLogId(logId, uploadTask));
                } else {
                    notifyResult(SendLogResult.ofCode(uploadTask.getError(), uploadTask));
                }
                break;
        }
    }
}
