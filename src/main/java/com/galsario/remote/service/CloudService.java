/*
 * Runs the background side of the cloud client on its own HandlerThread, guarded by a status state
 * machine. start creates the thread and handler, marks STARTED and subscribes to the shared
 * FulongCommandQueue; stop undoes this and waits for the thread to exit. While subscribed, update
 * drains queued commands into the CommandListener. setLevel lazily builds a DelayedTaskScheduler
 * on the worker looper whose results flow through commandCallback to the version, queue and push
 * listeners; setLevel, scheduleRefresh and setFile all depend on start having run first.
 */
package com.galsario.remote.service;

import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.galsario.fulong.api.UploadLogRequest;
import com.galsario.fulong.json.FulongCommandJson;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.service.message.Message2;
import com.galsario.remote.service.message.NotificationResponse;
import com.galsario.remote.utils.log.LogUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudService extends Binder implements
        CloudServiceApi,
        Handler.Callback,
        Observer {
    private static final Logger LOG = LoggerFactory.getLogger("ST-STR");

    /**
     * Created by start on the worker looper, handed to policyController by scheduleRefresh, and
     * emptied of pending callbacks by stop.
     */
    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * Status stays null until start runs; both start and stop treat null like a stopped service.
     */
    enum CloudServiceStatus {
        IDLE,
        STARTING,
        STARTED,
        STOPPING,
        STOPPED,
    }

    private CloudServiceStatus status;

    /**
     * Built lazily by setLevel and reset to null by stop, so the first setLevel after a restart
     * binds a fresh scheduler to the new thread's looper.
     */
    private ConnectScheduler commandTask;

    private VersionProvider versionListener;

    private MessageQueue notificationListener;

    private MessageCallback pushListener;

    private final CommandListener commandListener;

    private final SessionSupplier accountProvider;

    /**
     * Created on the first setFile and nulled by stop, so it is rebuilt against the current worker
     * looper after a restart.
     */
    private LogUploader logUploader;

    /**
     * Process-wide singleton queue; this service observes it only between start and stop.
     */
    private final FulongCommandQueue fulongCommands;

    public CloudService(CommandListener serviceListener, SessionSupplier provider) {
        this.commandListener = serviceListener;
        this.accountProvider = provider;
        this.fulongCommands = FulongCommandQueue.getInstance();
    }

    /**
     * Logs only real transitions, so repeated sets of the same state stay quiet.
     */
    private void setStatus(CloudServiceStatus status) {
        if (this.status != status) {
            this.status = status;
            LOG.trace("--> command status:{}", status);
        }
    }

    @Override
    public void cancelCommandTask() {
        if (commandTask != null) {
            commandTask.cancel();
        }
    }

    @Override
    public void onNetworkAvailable() {
        LOG.trace("");
    }

    @Override
    public void onNetworkLost() {
        LOG.trace("");
    }

    @Override
    public synchronized void setFile(File f) {
        LOG.trace("");

        if (CloudServiceStatus.STARTED != status) {
            LOG.info("command already in stop or idle, status:{}", status);
            return;
        }
        if (logUploader == null) logUploader = new LogUploader();
        logUploader.upload(f);
    }

    @Override
    public void setVersionListener(VersionProvider provider) {
        this.versionListener = provider;
    }

    @Override
    public void setNotificationListener(final MessageQueue notificationListener) {
        this.notificationListener = notificationListener;
    }

    @Override
    public void setPushListener(MessageCallback pushListener) {
        this.pushListener = pushListener;
    }

    @Override
    public boolean handleMessage(Message message) {
        return true;
    }

    /**
     * With resultCode 0, records the message version with versionListener, then splits messages by
     * isRevoked and forwards each non-empty group to notificationListener and pushListener; any
     * other resultCode is only logged.
     */
    private final ConnectScheduler.MessageListener commandCallback = new ConnectScheduler.MessageListener() {
        @Override
        public void onMessage(NotificationResponse result) {
            if (result.resultCode == 0) {
                String msg_version = result.getNotifyJson().getMsgVersion();
                List<Message2> messages = NotificationResponse.toMessages(result);

                if (versionListener != null) {
                    versionListener.setVersion(msg_version);
                }
                // split revoked messages from the others
                List<Message2> removed = new ArrayList<>();
                List<Message2> added = new ArrayList<>();
                for (Message2 m : messages) {
                    if (m.isRevoked()) {
                        removed.add(m);
                    } else {
                        added.add(m);
                    }
                }

                // Null listeners and empty groups are skipped, so none of these four calls ever
                // receives an empty list.
                if (notificationListener != null && removed.size() > 0) {
                    notificationListener.addAll(removed);
                }

                if (notificationListener != null && added.size() > 0) {
                    notificationListener.replaceAll(added);
                }

                if (pushListener != null && added.size() > 0) {
                    pushListener.onRemoved(added);
                }

                if (pushListener != null && removed.size() > 0) {
                    pushListener.onAdded(removed);
                }
            } else {
                LOG.warn("get_notification failed:{}({})", result.resultCode, result.getMessage());
            }
        }
    };


    @Override
    public void setLevel(int level) {
        if (commandTask == null) {
            commandTask = new DelayedTaskScheduler(handlerThread.getLooper());
            commandTask.setListener(commandCallback);
        }
        commandTask.schedule(level, accountProvider, versionListener);
    }

    /**
     * Shared singleton; stopCloudClient releases it when the service stops.
     */
    private final PolicyController policyController = PolicyManager.getInstance();

    @Override
    public synchronized void scheduleRefresh(long ms) {
        LOG.trace("");

        if (CloudServiceStatus.STARTED != status) {
            LOG.info("command already in stop or idle, status:{}", status);
            return;
        }
        policyController.setHandler(handler);
        policyController.scheduleRefresh(ms, accountProvider, versionListener);
    }

    @Override
    public void stopCloudClient() {
        LOG.trace("");
        policyController.release();
    }

    @Override
    public void onIdle() {
        LOG.trace("");
    }

    @Override
    public synchronized void start() {
        LOG.trace("");
        // Null, IDLE, STOPPING and STOPPED all lead to a fresh start; a second start while
        // STARTING or STARTED only logs.
        if (!EnumSet.of(CloudServiceStatus.STARTING, CloudServiceStatus.STARTED).contains(status)) {
            setStatus(CloudServiceStatus.STARTING);

            // A new thread is made on every start because a Java thread cannot be started twice.
            handlerThread = new HandlerThread("CloudService");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());

            setStatus(CloudServiceStatus.STARTED);
            // Subscribing last means command dispatch begins only once the thread and handler
            // exist.
            fulongCommands.addObserver(this);

        } else {
            LOG.info("CloudService thread is already started");
        }
    }

    @Override
    public synchronized void stop() {
        LOG.trace("");

        // Only STARTING or STARTED proceed to shutdown.
        if (status != null && !EnumSet.of(CloudServiceStatus.IDLE, CloudServiceStatus.STOPPING, CloudServiceStatus.STOPPED).contains(status)) {
            setStatus(CloudServiceStatus.STOPPING);

            //stop
            stopCloudClient();
            onNetworkAvailable();
            // Cancel the scheduler, then drop it and the uploader so the next setLevel and setFile
            // build new ones bound to the next thread.
            cancelCommandTask();
            commandTask = null;
            logUploader = null;

            // Discard pending work and stop queue notifications before quitting the looper.
            handler.removeCallbacksAndMessages(null);
            fulongCommands.deleteObserver(this);

            // quit discards remaining messages and ends the loop, and join blocks until the thread
            // exits; on interrupt the flag is restored and status still becomes STOPPED.
            handlerThread.getLooper().quit();
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
                LOG.error("Stop exception:\n", e);
                Thread.currentThread().interrupt();
            }
            setStatus(CloudServiceStatus.STOPPED);
        } else {
            LOG.info("command already in stop or idle, status:{}", status);
        }
    }

    @VisibleForTesting
    public CloudServiceStatus getStatus() {
        return status;
    }

    @Override
    public void update(Observable o, Object arg) {
        LOG.trace("");

        // All commands in one batch share the queue's current error message; a null list means
        // nothing is dispatched or removed.
        FulongCommandQueue fulongCommands = (FulongCommandQueue) o;
        List<FulongCommandJson> commands = fulongCommands.getCommands();
        if (commands != null) {
            LOG.info("pending fulong command size:{}", commands.size());

            for (FulongCommandJson commandJson : commands) {
                this.commandListener.dispatchCommand(commandJson, fulongCommands.getErrorMessage());
            }
            fulongCommands.removeCommands(commands);
        }
    }

    /**
     * Wraps an upload manager bound to the worker looper that reports back through handleMessage;
     * a non-empty path in msg.obj triggers another upload of that file, and returning false lets
     * the Handler's own handleMessage run too.
     */
    private class LogUploader implements Handler.Callback {
        private final com.galsario.remote.utils.log.LogUploader uploader;

        public LogUploader() {
            // Needs handlerThread, which exists only after start; setFile guarantees this by
            // checking for STARTED first.
            uploader = new LogUploadManager(handlerThread.getLooper(), this);
        }

        private synchronized void upload(File f) {
            // Each upload takes the current session from accountProvider and uses the backend
            // reason.
            uploader.upload(f, accountProvider.get(), UploadLogRequest.UploadReason.UPLOAD_RESON_BACKEND, true);
        }

        @Override
        public boolean handleMessage(Message msg) {
            String name = (String) msg.obj;
            if (!TextUtils.isEmpty(name)) {
                upload(new File(name));
            }
            return false;
        }
    }
}
