package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;

/**
 * A change of the refresh schedule: a refresh is pending, running or done. Changes of the
 * background refresh are marked ignored, as the screen shows only its own refreshes.
 */
public class RefreshSchedule {
    public enum State {
        PENDING,
        RUNNING,
        IDLE
    }

    public interface RefreshScheduleListener {
        void onScheduleChanged(@NonNull RefreshSchedule schedule);
    }

    @NonNull
    public final State state;
    public final boolean ignored;

    private RefreshSchedule(@NonNull State state, boolean background) {
        this.state = state;
        this.ignored = background;
    }

    public static RefreshSchedule pending(boolean background) {
        return new RefreshSchedule(State.PENDING, background);
    }

    public static RefreshSchedule running(boolean background) {
        return new RefreshSchedule(State.RUNNING, background);
    }

    public static RefreshSchedule idle(boolean background) {
        return new RefreshSchedule(State.IDLE, background);
    }

    @Override
    public String toString() {
        return "RefreshSchedule{state=" + state + ", ignored=" + ignored + '}';
    }
}
