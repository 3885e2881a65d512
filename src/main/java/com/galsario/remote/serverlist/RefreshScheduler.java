/*
 * Contract for a refresher that schedules runs after a delay, reacts to changed probe arguments
 * and relays results; scheduleAfter and stop are marked for the UI thread.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.concurrent.TimeUnit;

public interface RefreshScheduler {
    @UiThread
    void scheduleAfter(long delay, @NonNull TimeUnit unit);

    void bindListener(ScheduledRefresher.RefreshSchedule.RefreshScheduleListener listener);

    void onRequestChanged(@Nullable ProbeArguments requestOld, @Nullable ProbeArguments requestNew);

    void setRefreshListener(ServerProbe.ProbeCallback callback);

    @UiThread
    void stop();
}
