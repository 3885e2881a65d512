/*
 * Starts a NotifiesTask after a delay on a Looper's handler and turns the task's result into a
 * NotificationResponse for the listener. schedule queues a runnable on the handler; when it runs,
 * startTask builds a task from the session supplier and version, and starts it with dispatchResult
 * as its callback. dispatchResult picks the response type from the error code and hands it to
 * notifyListener. cancel clears the handler's queue and cancels the last started task.
 */
package com.galsario.remote.service;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.NotifiesTask;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.service.message.NotificationResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelayedTaskScheduler implements ConnectScheduler {
    private final static Logger LOG = LoggerFactory.getLogger("ST-MC");
    private Handler handler;
    private Runnable delayedTask;
    private NotifiesTask task;
    private MessageListener listener;

    public DelayedTaskScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Results whose isFulong flag is false are dropped, and the listener hears nothing for them.
     */
    private void dispatchResult(FulongTask task, int errCode, boolean isFulong) {
        if (isFulong) {
            switch (errCode) {
                // Code 2 carries notification JSON read from the task, which is cast to
                // NotifiesTask; any other code, such as 0 or 5, is reported with the task's
                // session.
                case 2:
                    notifyListener(NotificationResponse.ofJson(((NotifiesTask) task).getNotifies()));
                    break;
                default:
                    notifyListener(NotificationResponse.ofTask(errCode, task.getSession()));
                    break;
            }
        }
    }

    private void startTask(SessionSupplier sessionSupplier, VersionProvider versionProvider) {
        // A null version provider sends an empty string as the version; the session is taken from
        // the supplier only when the delayed runnable runs, not when schedule is called.
        task = new NotifiesTask(sessionSupplier.get(), versionProvider == null ? "" : versionProvider.getVersion());
        task.startWith(this::dispatchResult);
    }

    private void notifyListener(NotificationResponse msg) {
        // The field is read once, so the null check and the call use the same listener even if
        // setListener runs in between.
        final MessageListener listener = this.listener;
        if (listener != null) listener.onMessage(msg);
    }

    @Override
    public void cancel() {
        LOG.trace("");
        // Every runnable still queued on this scheduler's handler is removed, including ones from
        // earlier schedule calls.
        handler.removeCallbacksAndMessages(null);
        // Only the task from the latest startTask is cancelled, because the field keeps just that
        // one.
        NotifiesTask task = DelayedTaskScheduler.this.task;
        if (task != null) task.cancel();
    }

    @Override
    public void schedule(int delay, @NonNull SessionSupplier sessionSupplier, VersionProvider versionProvider) {
        LOG.trace("delay{}, version:{}", delay, versionProvider == null ? "" : versionProvider.getVersion());
        // delayedTask keeps only the newest runnable; runnables from earlier schedule calls stay
        // queued until they run or cancel clears the handler.
        delayedTask = () -> startTask(sessionSupplier, versionProvider);
        // Delay is in seconds: 3 becomes 3000 ms, and the long literal keeps large delays from
        // overflowing int.
        handler.postDelayed(delayedTask, delay * 1000L);
    }

    @Override
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
