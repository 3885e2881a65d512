/*
 * Wakes the target's server through a WakeupSrsTask for its uid and records the outcome through
 * the tracker's start and stop. update hands the target and its server to doWakeup. doWakeup
 * starts the tracker and, under this object's lock, starts a SyncTaskWaiter unless an interrupt is
 * already pending. It then blocks on await and ends with a single stop.
 */
package com.galsario.remote.session.builder.task;

import androidx.annotation.NonNull;

import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.SyncTaskWaiter;
import com.galsario.fulong.task.WakeupSrsTask;
import com.galsario.remote.bean.ServerBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wakeup step that runs a WakeupSrsTask for the server's uid and waits for it synchronously.
 * waitForWakeup always returns true, so only an interruption makes this step fail.
 */
public class WakeupState extends ConnectionStateTracker {
    private final static Logger           logger   = LoggerFactory.getLogger("ST-SessionBuilder");

    /**
     * Waiter for the wakeup task; it is created inside the synchronized block in doWakeup.
     */
    private SyncTaskWaiter fulongTask;

    public WakeupState(ConnectionStateListener listener) {
        super(listener);
        logger.info("ConnStateDoWakeup");

    }

    private boolean waitForWakeup(ConnectTarget task, ServerBean bestServer, FulongTask fulongTask, int resultCode, boolean allUsing){
        return true;
    }

    private void doWakeup(@NonNull ConnectTarget task, @NonNull ServerBean serverBean) {
        logger.trace("+");
        boolean succeeded;

        start(task);
        WakeupSrsTask wakeupTask = new WakeupSrsTask(task.getSessionSettings().get(), serverBean.getMacUid());
        int resultCode = 0;
        boolean fulongInterrupted=false;

        // Checking the interrupt flag and starting the waiter happen as one step under this
        // object's lock.
        synchronized (this) {
            if (Thread.currentThread().isInterrupted()) {
                logger.error("ConnStateDoWakeup had already interrupted");
                fulongInterrupted = true;
            } else {
                fulongTask = new SyncTaskWaiter(wakeupTask);
                fulongTask.start();
            }
        }

        // An interrupt during await restores the flag and marks the pass as interrupted, so the
        // step fails.
        if (fulongTask != null) {
            try {
                resultCode = fulongTask.await();
            } catch (InterruptedException ex) {
                logger.error("ConnStateDoWakeup InterruptedException:\n", ex);
                Thread.currentThread().interrupt();
                fulongInterrupted = true;
            }
        }

        if (fulongInterrupted) {
            // begin does nothing here, so the wakeup task is not stopped; the step simply fails.
            begin();
            succeeded=false;
        } else {
            succeeded=waitForWakeup(task, serverBean, wakeupTask, resultCode, true);
        }

        if (succeeded) {
            stop(task, true);
        } else {
            stop(task, false);
        }

        logger.trace("-");
    }

    @Override
    public void update(ConnectTarget task) {
        doWakeup(task, task.getServer());
    }

    /**
     * Empty: this state has nothing to cancel when a pass is aborted.
     */
    @Override
    public void begin() {
    }

    @Override
    public String getName() {
        return "ConnStateDoWakeup";
    }
}
