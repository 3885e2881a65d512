/*
 * A logged session event, read by its time, kind and state; the two enums list the kinds and
 * states a record can carry.
 */
package com.galsario.remote.session.sessionevent;

public interface SessionEvent {

    enum SessionEventType {
        SESSION_CONNECT, FILE_OPERATION, FILE_FTC
    }

    enum SessionEventState {
        START, SUCCESS, CANCEL, FAILED, RETRY, STOP
    }

    long getTimestamp();

    SessionEventType getEventType();

    SessionEventState getState();
}
