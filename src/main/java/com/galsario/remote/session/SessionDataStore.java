/*
 * A process-wide in-memory store, held by a single enum constant, for per-session strings,
 * booleans and notes. Booleans are keyed by the session id turned into a string, and notes by the
 * id itself. The two event methods share one sequence of read, create if needed, update and store
 * back. A note is therefore created lazily on the first event for a session.
 */
package com.galsario.remote.session;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SessionDataStore
{
    INSTANCE;

    private final Logger logger = LoggerFactory.getLogger("ST-SessionData");

    private final HashMap<String, String>                        stringValues = new HashMap<>();
    private final HashMap<String, Boolean>                       boolValues   = new HashMap<>();
    private final HashMap<Long, com.galsario.remote.session.note.SessionNote> noteBySessionId
                                                                              = new HashMap<>();

    public void putEventId(long sessionId, long eventId)
    {
        logger.trace("sId:{}, id:{}", sessionId, eventId);

        com.galsario.remote.session.note.SessionNote sessionNote = getNote(sessionId);
        // A missing note, a note cleared to null, or a note whose own id differs is replaced by a
        // new note for this id.
        if (sessionNote == null || sessionNote.sessionId != sessionId) {
            sessionNote = new com.galsario.remote.session.note.SessionNote(sessionId);
        }

        // Records the event with the note's current title and content rather than with new text.
        sessionNote.addEvent(eventId, sessionNote.getTitle(), sessionNote.getContent());
        this.noteBySessionId.put(sessionId, sessionNote);
    }

    public void clearSession(long sessionId)
    {
        logger.trace("");
        // Stores null instead of removing the key. getNote then returns null, and the next event
        // call starts a new note.
        this.noteBySessionId.put(sessionId, null);
    }

    public String getString(String key)
    {
        return this.stringValues.get(key);
    }

    public boolean getBool(long sessionId)
    {
        Boolean enable = this.boolValues.get(String.valueOf(sessionId));
        // An id that was never stored reads as false.
        return (enable != null) ? enable : false;
    }

    public com.galsario.remote.session.note.SessionNote getNote(long sessionId)
    {
        logger.trace("sId:{}", sessionId);
        return this.noteBySessionId.get(sessionId);
    }

    public SessionDataStore putString(String key, String value)
    {
        this.stringValues.put(key, value);
        // Returns the singleton so that puts can be chained.
        return INSTANCE;
    }

    public SessionDataStore putBool(long sessionId, boolean enabled)
    {
        this.boolValues.put(String.valueOf(sessionId), enabled);
        return INSTANCE;
    }

    public void putEventNote(long sessionId, long eventId, String note, String tag)
    {
        logger.trace("sId:{}, id:{}", sessionId, eventId);

        com.galsario.remote.session.note.SessionNote sessionNote = getNote(sessionId);
        if (sessionNote == null || sessionNote.sessionId != sessionId) {
            sessionNote = new com.galsario.remote.session.note.SessionNote(sessionId);
        }

        sessionNote.addEvent(eventId, note, tag);
        this.noteBySessionId.put(sessionId, sessionNote);
    }
}
