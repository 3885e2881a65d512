package com.galsario.remote.session.note;

import androidx.annotation.Nullable;

/**
 * The note a user leaves for a session: its subject and text, tied to the local session and to
 * the server's event id for that session.
 */
public class SessionNote {
    public final long sessionId;
    private long eventId;
    @Nullable
    private String title;
    @Nullable
    private String content;

    public SessionNote(long sessionId) {
        this.sessionId = sessionId;
    }

    public void addEvent(long eventId, @Nullable String title, @Nullable String content) {
        this.eventId = eventId;
        this.title = title;
        this.content = content;
    }

    /**
     * The server's id of the session event the note belongs to.
     */
    public String getSessionId() {
        return String.valueOf(eventId);
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getContent() {
        return content;
    }
}
