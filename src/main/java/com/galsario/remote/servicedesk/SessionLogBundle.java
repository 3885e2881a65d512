/*
 * Collects session log events into one object that Gson serializes under "support_session_logs";
 * events can only be appended.
 */
package com.galsario.remote.servicedesk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SessionLogBundle {
    @SerializedName("support_session_logs")
    private final List<SessionLogEvent> logs;

    public SessionLogBundle() {
        logs = new ArrayList<>();
    }

    public void addLog(SessionLogEvent event) {
        logs.add(event);
    }
}
