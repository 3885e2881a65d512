/*
 * Serializes log uploads so one task runs at a time and at most one waits behind it. upload builds
 * a LogUploadTask and hands it to runTask on a handler, either the caller's looper or a private
 * HandlerThread created on first use. runTask starts the task when idle, or otherwise queues it in
 * place of any earlier waiting task. The manager observes each task, and when the current one
 * reports STOPPED, update dispatches the waiting one. A status moving through INIT, STARTING,
 * STARTED, STOPPING and STOPPED, guarded by the monitor on this, gates new work, and stop cancels
 * everything and joins the private thread.
 */
package com.galsario.remote.utils.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.UploadLogRequest;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUploadManager implements Observer, LogUploader {
    private final Logger logger = LoggerFactory.getLogger("ST-LogUpload");
    private final int maxTasks = 1;
    /**
     * Holds at most one task, because replacePendingTasks clears it before adding and runTask
     * clears it when it starts a task.
     */
    private final ConcurrentLinkedQueue<LogUploadTask> pendingTasks = new ConcurrentLinkedQueue<>();
    private LogUploadTask currentTask;
    /**
     * Created by upload only when no looper was supplied, and set back to null by stop so the next
     * upload starts a fresh thread.
     */
    private HandlerThread handlerThread = null;
    private Handler handler;
    private UploadStatus status = UploadStatus.INIT;
    private LogUploadCallback callback;

    /**
     * Null for the no-argument constructor; when set, a task that follows a finished one is not
     * run here but sent as message 0 to the supplied Handler.Callback.
     */
    private final Looper looper;

    /**
     * Fires onStatusChanged only on a real transition, so repeated calls with the same status,
     * such as STARTED on every upload, notify nothing.
     */
    private void setStatus(@NonNull UploadStatus status) {
        if (this.status != status) {
            this.status = status;
            logger.trace("LogUploadManger status --> {}", status);
            if (callback != null) {
                callback.onStatusChanged(status);
            }
        }
    }

    public LogUploadManager() {
        this.looper = null;
    }

    public LogUploadManager(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.looper = looper;
        handler = new Handler(looper, callback);
        this.handlerThread = null;
    }

    @Override
    public void setCallback(LogUploadCallback callback) {
        this.callback = callback;
    }

    @VisibleForTesting
    public void replacePendingTasks(@NonNull LogUploadTask logUploadTask) {
        pendingTasks.clear();
        pendingTasks.add(logUploadTask);
    }

    @VisibleForTesting
    public void startTask(@NonNull LogUploadTask logUploadTask) {
        logUploadTask.start();
    }

    @VisibleForTesting
    public UploadStatus getStatus() {
        return status;
    }

    @VisibleForTesting
    public void runTask(@NonNull LogUploadTask logUploadTask, boolean ignoreStop) {
        if (logUploadTask == null) {
            return;
        }
        logUploadTask.addObserver(this);
        synchronized (this) {
            if (UploadStatus.STOPPED == status || UploadStatus.STOPPING == status) {
                logger.info("LogUploadManager had already stopped, skip all pending task");
                return;
            }
            // A task starts only when nothing runs or the current one has reported STOPPED; any
            // older waiting task is dropped so the newest one wins.
            if (currentTask == null || currentTask.getState() == LogUploadTask.TaskState.STOPPED) {
                pendingTasks.clear();
                currentTask = logUploadTask;
                startTask(logUploadTask);
            } else if (!ignoreStop) {
                replacePendingTasks(logUploadTask);
            }
        }
    }

    @Nullable
    public synchronized LogUploadTask pollTask() {
        if (pendingTasks.size() == 0) {
            return null;
        } else {
            return pendingTasks.poll();
        }
    }

    @VisibleForTesting
    public int getPendingCount() {
        return pendingTasks.size();
    }

    @VisibleForTesting
    public LogUploadTask.TaskState getTaskState() {
        return currentTask != null ? currentTask.getState() : LogUploadTask.TaskState.INIT;
    }

    @Override
    public void upload(File logFile, @NonNull final FulongConfig fulongConfig, UploadLogRequest.UploadReason uploadReason, boolean zipLogs) {
        final LogUploadTask logUploadTask = new LogUploadTask.Builder()
                .setLogFile(logFile)
                .setFulongContext(fulongConfig)
                .setCallback(uploadReason)
                .setZipLogs(zipLogs)
                .build();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runTask(logUploadTask, false);
            }
        };
        synchronized (this) {
            // A request during STOPPING is dropped; from INIT or STOPPED the manager passes
            // through STARTING before reaching STARTED below.
            switch (status) {
                case STOPPING:
                    logger.warn("LogUploadManager dispose request due to in stopping");
                    return;
                case INIT:
                case STOPPED:
                    setStatus(UploadStatus.STARTING);
                    break;
                default:
                    break;
            }
            if (looper == null && handlerThread == null) {
                handlerThread = new HandlerThread("LogUploadManger");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
            // On the handler thread the task runs inline. From any other thread, all queued
            // runnables and messages are removed first, which in looper mode also drops a pending
            // message 0 from update.
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                runnable.run();
            } else {
                //just process the latest one
                handler.removeCallbacksAndMessages(null);
                handler.post(runnable);
            }
            setStatus(UploadStatus.STARTED);
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (UploadStatus.STOPPING == status || UploadStatus.STOPPED == status || UploadStatus.INIT == status) {
                logger.info("LogUploadManger already in stop, skip");
                return;
            }
            setStatus(UploadStatus.STOPPING);
            if (currentTask != null) {
                currentTask.stop();
            }
            // With the current task cleared, update ignores any later notification from the
            // stopped task.
            currentTask = null;
            pendingTasks.clear();
            handler.removeCallbacksAndMessages(null);
        }
        // The join runs outside the lock, because runTask and update on the handler thread
        // synchronize on this, and holding the monitor while waiting for that thread could block
        // both sides.
        if (handlerThread != null) {
            try {
                handlerThread.quit();
                handlerThread.interrupt();
                handlerThread.join();
            } catch (InterruptedException e) {
                logger.info("LogUploadManger join InterruptedException:\n", e);
                // Restores the caller's interrupt flag, which catching InterruptedException
                // clears.
                Thread.currentThread().interrupt();
                handlerThread.interrupt();
            } finally {
                handlerThread = null;
            }
            logger.info("LogUploadManger finish join");
        }
        // STOPPED is set only after the thread is gone, so an upload arriving before this point is
        // rejected while the status is STOPPING.
        synchronized (this) {
            setStatus(UploadStatus.STOPPED);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        LogUploadTask task = (LogUploadTask) observable;
        synchronized (this) {
            // Notifications from any task other than the current one, including tasks replaced or
            // cleared by stop, are ignored.
            if (currentTask != task) {
                return;
            }
        }
        if (callback != null) {
            callback.onTaskStateChanged(task.getState());
        }

        if (LogUploadTask.TaskState.STOPPED == task.getState()) {
            synchronized (this) {
                if (UploadStatus.STOPPED == status || UploadStatus.STOPPING == status) {
                    logger.info("LogUploadManager had already stopped, skip all pending task");
                    return;
                }
                // For example, in private-thread mode with task A running and B queued by upload:
                // when A reports STOPPED, B is polled here and posted to runTask with ignoreStop
                // true, which starts it because A is now STOPPED.
                final LogUploadTask next = pollTask();
                if (next == null) {
                    logger.trace("LogUploadManager no pending task, return");
                    return;
                }
                if (looper == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            runTask(next, true);
                        }
                    });
                } else {
                    // Removing any earlier message 0 keeps at most one queued, and the callback
                    // receives the file path as the message object.
                    handler.removeMessages(0);
                    handler.obtainMessage(0, next.getLogFilePath()).sendToTarget();
                }
            }
        }
    }
}
