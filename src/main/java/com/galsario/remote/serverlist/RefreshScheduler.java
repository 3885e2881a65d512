package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.k1_2;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the next refresh and reacts to changes of the request.
 */
public interface RefreshScheduler {
    @k1_2
    void scheduleAfter(long delay, @NonNull TimeUnit unit);

    void bindListener(RefreshSchedule.RefreshScheduleListener listener);

    /**
     * Either request may be null.
     */
    void onRequestChanged(@Nullable ProbeArguments requestOld, @Nullable ProbeArguments requestNew);

    void setRefreshListener(ServerProbe.ProbeCallback callback);

    @k1_2
    void stop();
}
