/*
 * Runs a loop on a worker thread that takes session commands from a blocking queue and passes each
 * to the listener registered under the command's key; a command whose key has no listener is taken
 * and dropped. The public receiver wraps a CmdMessageRunnable in a ThreadWaitingFutureTask and
 * forwards listener changes to it through getRunnable. Listeners sit in a concurrent map, so they
 * can be added or removed while the loop runs. The loop blocks in take until a command arrives and
 * ends when its thread is interrupted.
 */
package com.galsario.remote.session.receiver;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdMessageReceiver extends ThreadUtils.ThreadWaitingFutureTask {
    private static final Logger logger = LoggerFactory.getLogger("ST-Session");

    public interface CmdListener {
        void onCommand(SessionCmdBean cmd);
    }

    /**
     * Takes commands from the queue and hands each one to the listener registered for its key.
     */
    private static class CmdMessageRunnable implements Runnable {
        /**
         * Set true on entering run and false on leaving it; without a queue it flips back at once.
         */
        private boolean running = false;
        private final ConcurrentHashMap<String, CmdListener> listeners = new ConcurrentHashMap<>();

        private final LinkedBlockingQueue<SessionCmdBean> queue;

        public CmdMessageRunnable(LinkedBlockingQueue<SessionCmdBean> cmdQueue) {
            super();
            this.queue = cmdQueue;
        }

        /**
         * Returns true after every command it takes, matched or not, to keep run looping; returns
         * false when there is no queue or take is interrupted, which ends the loop.
         */
        private boolean processNext() {
            if (queue != null) {
                try {
                    SessionCmdBean cmd = queue.take();
                    String key = cmd.getKey();
                    CmdListener listener = listeners.get(key);
                    if (listener != null) {
                        listener.onCommand(cmd);
                    }
                    return true;

                } catch (InterruptedException e) {
                    // Restores the interrupt flag that take cleared, so the thread still reads as
                    // interrupted after the loop ends.
                    Thread.currentThread().interrupt();
                    logger.trace("CmdMessageReceiverRunnable exception:\n", e);
                }
            }
            return false;
        }

        private void addListener(String key, CmdListener listener) {
            // The first listener registered for a key stays: adding a second one for "x" is
            // ignored until removeListener("x") runs.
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
     * With no queue the loop condition fails at once, so run returns and registered listeners are
     * never called.
     */
    public CmdMessageReceiver() {
        this(new CmdMessageRunnable(null), null, "CmdMessageReceiver");
    }

    public void addListener(String key, CmdListener listener) {
        // The cast holds because each public constructor wraps a CmdMessageRunnable.
        if (this.getRunnable() != null) {
            ((CmdMessageRunnable) this.getRunnable()).addListener(key, listener);
        }
    }

    public void removeListener(String key) {
        if (this.getRunnable() != null) {
            ((CmdMessageRunnable) this.getRunnable()).removeListener(key);
        }
    }

    public void clearListeners() {
        if (this.getRunnable() != null) {
            ((CmdMessageRunnable) this.getRunnable()).clearListeners();
        }
    }


    public CmdMessageReceiver(LinkedBlockingQueue<SessionCmdBean> cmdQueue) {
        this(new CmdMessageRunnable(cmdQueue), null, "CmdMessageReceiver");
    }

    private CmdMessageReceiver(Runnable runnable, Object result, String name) {
        super(runnable, result, name);
    }

    private CmdMessageReceiver(@NonNull Callable callable, String name) {
        super(callable, name);
    }
}
