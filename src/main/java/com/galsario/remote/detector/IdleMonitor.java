/*
 * Tracks user activity as ACTIVE, IDLE or TIMEOUT using delayed messages on an Android Handler.
 * markActive restarts an idle countdown. If the countdown expires, the handler moves the state to
 * IDLE and, when a timeout duration is set, schedules a further message that moves it to TIMEOUT.
 * Each state change goes first to the single listener and then to the Observable observers. The
 * synchronized methods and the handler callback share this object's lock, so message handling
 * cannot interleave with calls from other threads.
 */
package com.galsario.remote.detector;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is thread-safe.
 */
public class IdleMonitor extends Observable
        implements IdleDetector {
    private final Logger logger = LoggerFactory.getLogger("ST-Main");

    private static class IdleMonitorHandler extends Handler {
        public final static int MSG_IDLE = 0x1;
        public final static int MSG_TIMEOUT = 0x2;

        IdleMonitorHandler(Callback callback) {
            super(callback);
        }

        IdleMonitorHandler(Handler handler, Callback callback) {
            super(handler.getLooper(), callback);
        }
    }

    private final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            synchronized (IdleMonitor.this) {
                // Ignores any message that slips past stop(), such as one being dispatched while
                // stop holds the lock.
                if (!running) {
                    return true;
                }

                switch (msg.what) {
                    case IdleMonitorHandler.MSG_IDLE:
                        // Example: startMonitoring(30000, 60000) with no markActive gives IDLE at
                        // 30 s and TIMEOUT at 90 s; with a duration of 0 or less, the state stays
                        // IDLE.
                        if (timeoutDuration > 0) {
                            handler.sendEmptyMessageAtTime(
                                    IdleMonitorHandler.MSG_TIMEOUT, SystemClock.uptimeMillis() + timeoutDuration);
                        }
                        setState(IdleState2.IDLE);
                        break;

                    case IdleMonitorHandler.MSG_TIMEOUT:
                        setState(IdleState2.TIMEOUT);
                        break;

                    default:
                        throw new RuntimeException("Unknown message " + msg);
                }

                return true;
            }
        }
    };

    private boolean running = false;
    private long idleTimeout = 0;
    private long timeoutDuration = 0;
    private final IdleMonitorHandler handler;
    private IdleDetectorListener listener;
    private IdleState2 state = IdleState2.ACTIVE;

    private synchronized void setState(IdleState2 state) {
        // Setting the same state again notifies nobody.
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                switch (this.state) {
                    case ACTIVE:
                        listener.onActive();
                        break;
                    case IDLE:
                        listener.onIdle();
                        break;
                    case TIMEOUT:
                        listener.onTimeout();
                        break;
                }
            }
            // setChanged is required, otherwise Observable.notifyObservers does nothing.
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Must run on a thread that has a Looper, because the handler binds to the constructing
     * thread's Looper.
     */
    public IdleMonitor() {
        handler = new IdleMonitorHandler(callback);
    }

    @VisibleForTesting
    public IdleMonitor(Handler handler) {
        this.handler = new IdleMonitorHandler(handler, callback);
    }

    @Override
    public synchronized void markActive() {
        if (!running) {
            return;
        }
        // Any state other than ACTIVE switches back to ACTIVE here, dropping a pending TIMEOUT
        // message. The idle countdown restarts in every case.
        if (state != IdleState2.ACTIVE || handler.hasMessages(IdleMonitorHandler.MSG_TIMEOUT)) {
            handler.removeMessages(IdleMonitorHandler.MSG_TIMEOUT);
            setState(IdleState2.ACTIVE);
        }

        // Removing before resending keeps a single pending idle message, so the countdown always
        // starts from the latest activity.
        handler.removeMessages(IdleMonitorHandler.MSG_IDLE);
        handler.sendEmptyMessageAtTime(
                IdleMonitorHandler.MSG_IDLE, SystemClock.uptimeMillis() + idleTimeout);
    }

    @Override
    public void addObserver(Observer observer) {
        logger.trace("observer:{}", observer);
        super.addObserver(observer);
        if (observer != null) {
            // Pushes the current state at once, without setChanged, so a new observer need not
            // wait for the next change.
            observer.update(this, null);
        }
    }

    @Override
    public synchronized void startMonitoring(long idleTimeout, long timeoutDuration) {
        this.running = true;
        this.idleTimeout = idleTimeout;
        this.timeoutDuration = timeoutDuration;
        handler.sendEmptyMessageAtTime(
                IdleMonitorHandler.MSG_IDLE, SystemClock.uptimeMillis() + this.idleTimeout);
        // If the monitor is already ACTIVE, as after construction or stop, this sends no
        // notification.
        setState(IdleState2.ACTIVE);
    }

    public IdleMonitor setListener(IdleDetectorListener listener) {
        this.listener = listener;
        return this;
    }

    public IdleState2 getState() {
        return state;
    }

    @Override
    public synchronized void stop() {
        running = false;
        handler.removeMessages(IdleMonitorHandler.MSG_IDLE);
        handler.removeMessages(IdleMonitorHandler.MSG_TIMEOUT);
        // Resets to ACTIVE so that observers learn an IDLE or TIMEOUT state has ended.
        setState(IdleState2.ACTIVE);
    }
}
