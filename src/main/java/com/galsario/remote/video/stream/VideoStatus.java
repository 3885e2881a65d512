package com.galsario.remote.video.stream;

import java.util.Observable;

/**
 * State of a recording or voice stream that a toolbar mirrors: its status (2 idle, 3 started at
 * startTime on the uptime clock, 4 ended) and three icon states. Each change notifies observers
 * with what changed: 1 indicator, 2 stop, 3 pause, 4 status. The static names are those of
 * {@link VideoStream.Status} codes, for logs.
 */
public class VideoStatus extends Observable {
    private int status;
    private long startTime;
    private int indicatorState;
    private int stopState;
    private int pauseState;

    public static String name(int status) {
        switch (status) {
            case VideoStream.Status.STOPPED:
                return "STOPPED";
            case VideoStream.Status.STARTED:
                return "STARTED";
            default:
                return "UNKNOWN";
        }
    }

    public static String toString(int status) {
        return name(status);
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized int getIndicatorState() {
        return indicatorState;
    }

    public synchronized int getStopState() {
        return stopState;
    }

    public synchronized int getPauseState() {
        return pauseState;
    }

    public void setStatus(int status, long startTime) {
        synchronized (this) {
            this.status = status;
            this.startTime = startTime;
        }
        changed(4);
    }

    public void setIndicatorState(int state) {
        synchronized (this) {
            indicatorState = state;
        }
        changed(1);
    }

    public void setStopState(int state) {
        synchronized (this) {
            stopState = state;
        }
        changed(2);
    }

    public void setPauseState(int state) {
        synchronized (this) {
            pauseState = state;
        }
        changed(3);
    }

    private void changed(int what) {
        setChanged();
        notifyObservers(what);
    }
}
