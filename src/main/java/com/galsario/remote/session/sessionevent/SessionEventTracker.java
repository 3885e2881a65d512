/*
 * Declares the session event log kept per device uuid and session type: the on-methods report
 * connects, file operations, transfers and status, getEvents reads the events back, and
 * clearEvents drops them.
 */
package com.galsario.remote.session.sessionevent;

import androidx.annotation.Nullable;

import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.sessionevent.SessionEvent.SessionEventState;

import java.util.List;

/**
 * Records what happens in sessions (connects, file operations), per device and session type.
 */
public interface SessionEventTracker {

    void onFileOperation(String uuid, int sessionType, int eventType, SessionEventState state,
                         String firstPath, String secondPath);

    void onFileTransfer(String uuid, int sessionType, int transferType, SessionEventState state,
                        String firstPath, String secondPath);

    void onSessionStatus(SessionBuilder task);

    void onSessionConnect(String uuid, int sessionType, SessionEventState state);

    void clearEvents(String uuid, int sessionType);

    /**
     * May return null rather than an empty list, so callers check before iterating.
     */
    @Nullable
    List<SessionEvent> getEvents(String uuid, int sessionType);
}
