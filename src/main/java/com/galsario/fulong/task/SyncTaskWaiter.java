/*
 * Turns an asynchronous FulongTask into a blocking call. It registers itself as the task's
 * listener, start launches the task, and await blocks on this object's monitor until
 * onTaskFinished records a result or stop marks the waiter stopped. State changes and the wait
 * share the same lock, and notifyAll in setResult and stop wakes the waiting thread. An optional
 * second listener receives every callback after the lock is released.
 */
package com.galsario.fulong.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility that handle the {@link FulongTask.TaskListener#onTaskFinished(FulongTask, int, boolean)} callback (means that
 * notification that the {@code task} has finished and the {@code resultCode} returned)
 * to perform sync operation.
 */
public class SyncTaskWaiter implements FulongTask.TaskListener {
    private final Logger logger = LoggerFactory.getLogger("ST-Fulong");

    private final FulongTask task;
    private FulongTask.TaskListener listener;
    private int resultCode;
    /**
     * A callback with finished false still stores its code but keeps await waiting.
     */
    private boolean finished = false;
    private TaskState state = TaskState.NONE;

    /**
     * Used only with the lock held; a STOPPED state ends waiting even without a result.
     */
    private boolean isFinished() {
        return finished || TaskState.STOPPED == state;
    }

    private synchronized void setResult(int resultCode, boolean finished) {
        this.resultCode = resultCode;
        this.finished = finished;
        this.notifyAll();
    }

    private void setState(TaskState state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    private enum TaskState {
        NONE,
        STARTED,
        STOPPED
    }

    public SyncTaskWaiter(FulongTask fulongTask) {
        listener = null;
        task = fulongTask;

        // Installs this waiter as the task's listener. Callers who also need callbacks register
        // through setListener, and onTaskFinished forwards each callback to them.
        fulongTask.setListener(this);
    }

    @Override
    public void onTaskFinished(FulongTask fulongTask, int resultCode, boolean finished) {
        synchronized (this) {
            // After stop, late callbacks are logged and dropped, so they cannot overwrite the code
            // await returns.
            if (state == TaskState.STOPPED) {
                if (resultCode != 1) {
                    logger.warn("Illegal resultCode:{}", resultCode);
                }
                logger.warn("ignore the resultCode:{}, due to task had already ", resultCode);
            } else {
                setResult(resultCode, finished);
            }
        }
        // Read into a local after the synchronized block, so the forwarded call runs without
        // holding this monitor.
        FulongTask.TaskListener l = listener;
        if (l != null) {
            l.onTaskFinished(task, resultCode, finished);
        }
    }

    public synchronized int await() throws InterruptedException {
        // Starts the task itself if nothing has, so calling await alone is enough.
        switch (state) {
            case NONE:
                start();
                break;
            case STARTED:
                logger.info("Fulong sync task already started, waiting result");
                break;
            case STOPPED:
                logger.info("Fulong sync task already stopped, skip waiting");
                break;
            default:
                logger.info("Fulong sync task unknown state: {}, skip waiting", state);
                break;
        }

        // Loops because wait can return without a notification. A thread already interrupted
        // leaves the loop and gets the current resultCode, which is 0 right after start if no
        // callback has arrived.
        while (!isFinished()) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            this.wait();
        }
        return resultCode;
    }

    public FulongTask getTask() {
        return task;
    }

    public void setListener(FulongTask.TaskListener l) {
        listener = l;
    }

    /**
     * Resets the result to 0 and finished to false before starting, so a stopped waiter can start
     * the task again.
     */
    public synchronized void start() {
        if (state == TaskState.STARTED) {
            logger.info("Fulong sync task already started");
            return;
        }
        resultCode = 0;
        finished = false;
        task.start();
        setState(TaskState.STARTED);
    }

    /**
     * Cancels the task and wakes any thread in await, which then returns the last stored
     * resultCode.
     */
    public synchronized void stop() {
        task.cancel();
        setState(TaskState.STOPPED);
        notifyAll();
    }
}
