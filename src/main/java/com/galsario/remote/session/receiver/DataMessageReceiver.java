/*
 * Runs a loop on a worker thread that takes session messages from a blocking queue and passes each
 * to the listener registered under the message's type name; a message whose type name has no
 * listener is taken and dropped. The public receiver wraps a DataMessageRunnable in a
 * ThreadWaitingFutureTask and forwards listener changes to it through getRunnable. Listeners sit
 * in a concurrent map, so they can change while the loop runs. This loop calls only onMessage on a
 * listener, never onData. It blocks in take until a message arrives and ends when its thread is
 * interrupted.
 */
package com.galsario.remote.session.receiver;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMessageReceiver extends ThreadUtils.ThreadWaitingFutureTask {
    private static final Logger logger = LoggerFactory.getLogger("ST-Session");

    public interface DataListener {
        void onMessage(SessionMessage msg);
        void onData(SessionDataBean msg);
    }

    /**
     * Takes messages from the queue and hands each one to the listener registered for its type name.
     */
    public static class DataMessageRunnable implements Runnable {
        /**
         * Set true on entering run and false on leaving it; without a queue it flips back at once.
         */
        private boolean running = false;
        private final ConcurrentHashMap<String, DataListener> listeners = new ConcurrentHashMap<>();

        private final LinkedBlockingQueue<SessionMessage> queue;

        public DataMessageRunnable(LinkedBlockingQueue<SessionMessage> msgQueue) {
            super();
            this.queue = msgQueue;
        }

        /**
         * Returns true after every message it takes, matched or not, so run keeps looping; returns
         * false when there is no queue or take is interrupted, which ends the loop.
         */
        private boolean processNext() {
            if (queue != null) {
                try {
                    SessionMessage msg = queue.take();
                    String name = msg.getTypeName();
                    DataListener listener = listeners.get(name);
                    if (listener != null) {
                        listener.onMessage(msg);
                    }
                    return true;
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that take cleared, so the thread still reads as
                    // interrupted after the loop ends.
                    Thread.currentThread().interrupt();
                    logger.trace("DataMessageReceiverRunnable exception:\n", e);
                }
            }
            return false;
        }

        private void addListener(String key, DataListener listener) {
            // The first listener for a type name stays; a second add under the same name is
            // ignored until that name is removed.
            listeners.putIfAbsent(key, listener);
        }

        private void removeListener(String key) {
            listeners.remove(key);
        }

        private void clearListeners() {
            listeners.clear();
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            logger.debug("+");
            running = true;
            while (!Thread.currentThread().isInterrupted() && queue != null) {
                if (!processNext()) {
                    break;
                }
            }
            running = false;
            logger.debug("-");
        }
    }

    /**
     * With no queue the loop condition fails at once, so run returns and no listener is ever
     * called.
     */
    public DataMessageReceiver() {
        this(new DataMessageRunnable(null), null, "DataMessageReceiver");
    }

    public void addListener(String key, DataListener listener) {
        // The cast holds because each public constructor wraps a DataMessageRunnable.
        if (this.getRunnable() != null) {
            ((DataMessageRunnable) this.getRunnable()).addListener(key, listener);
        }
    }

    public void removeListener(String key) {
        if (this.getRunnable() != null) {
            ((DataMessageRunnable) this.getRunnable()).removeListener(key);
        }
    }

    public void clearListeners() {
        if (this.getRunnable() != null) {
            ((DataMessageRunnable) this.getRunnable()).clearListeners();
        }
    }

    public DataMessageReceiver(LinkedBlockingQueue<SessionMessage> dataMsgQueue) {
        this(new DataMessageRunnable(dataMsgQueue), null, "DataMessageReceiver");
    }

    private DataMessageReceiver(Runnable runnable, Object result, String name) {
        super(runnable, result, name);
    }

    private DataMessageReceiver(@NonNull Callable callable, String name) {
        super(callable, name);
    }
}
