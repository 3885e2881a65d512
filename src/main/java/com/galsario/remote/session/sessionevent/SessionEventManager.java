/*
 * Keeps an in-memory log of session events, mapped by device uuid, then session type, to a list of
 * records in the order they were added. Only session type 3 with a non-empty uuid is recorded;
 * other calls return without effect. onSessionStatus turns a builder's status into a connect
 * record: STARTED gives START, FINISH gives SUCCESS, and PAUSE gives FAILED unless the builder's
 * error is one of the skipped cases. File operations and transfers add their own records with
 * paths chosen by a type code.
 */
package com.galsario.remote.session.sessionevent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.sessionevent.SessionEvent.SessionEventState;
import com.galsario.remote.session.sessionevent.SessionEvent.SessionEventType;
import com.galsario.remote.utils.BitMask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionEventManager implements SessionEventTracker {
    private final Logger logger = LoggerFactory.getLogger("ST-Log");

    /**
     * Single shared instance, created on the first getInstance call, which hands it out as the
     * tracker interface.
     */
    private static SessionEventManager instance;

    public static synchronized SessionEventTracker getInstance() {

        if (instance == null) {
            instance = new SessionEventManager();
        }
        return instance;
    }

    private final ConcurrentHashMap<String, Map<Integer, List<SessionEvent>>> eventsByUuid =
            new ConcurrentHashMap<>();

    /**
     * Puts a new map for the uuid, replacing any map already stored for it, so the record methods
     * call it only after getEvents found no list.
     */
    private List<SessionEvent> createEventList(@NonNull String uuid, int sessionType) {
        logger.trace("uuid:{}, sessionType:{}", uuid, sessionType);
        Map<Integer, List<SessionEvent>> eventsInSession = new HashMap<>();
        List<SessionEvent> events = new ArrayList<>();
        eventsInSession.put(sessionType, events);
        eventsByUuid.put(uuid, eventsInSession);
        return events;
    }

    /**
     * Turns a paused builder into a FAILED connect record unless the switch returns first; with no
     * result or no error nothing is recorded.
     */
    private void handlePauseResult(SessionBuilder task) {
        SessionBuilder.BuilderResult r = task.getResult();
        if (r == null) {
            return;
        }
        SessionBuilder.ConnectError err = r.error;
        if (err == null) {
            return;
        }
        switch (err) {
            case ERROR_AUTH_EMPTY_PWD:
            case ERROR_AUTH_NEED_OSC:
            case ERROR_AUTH_PASSIVE_RDP:
            case ERROR_AUTH_OSC_INVALID:
            case ERROR_AUTH_OSC_EXPIRED:
                // these errors are not recorded
                return;

            // For auth failures the ack code decides: a null ack or an unlisted code such as 5 is
            // recorded, 12, 13 and 17 are not, and 1 depends on the server's mask.
            case ERROR_AUTH_FAILED: {
                Integer code = r.authAck;
                if (code == null) {
                    break;
                }
                switch (code) {
                    case 1:
                        ServerBean s = task.getServerBean();
                        if (s != null) {
                            // With ack 1, a present server bean whose mask fails hasFlag1Or4 skips
                            // the record, while a missing server bean still records the failure.
                            BitMask reg = BitMask.of(s.getMacForceAuth());
                            if (!reg.hasFlag1Or4()) {
                                return;
                            }
                        }
                        break;
                    case 17:
                        return;
                    case 12:
                    case 13:
                        return;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        onSessionConnect(task.getDeviceId(), task.getType(), SessionEventState.FAILED);
    }

    @Override
    public synchronized void onFileOperation(String uuid, int sessionType, int eventType,
                                             SessionEventState state,
                                             String firstPath, String secondPath) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // only session type 3 is tracked
        if (sessionType != 3) {
            return;
        }

        // The uuid is already known non-empty, so getEvents cannot throw here; null means no list
        // exists yet for this uuid and type, so one is created.
        List<SessionEvent> eventsInSession = getEvents(uuid, sessionType);
        if (eventsInSession == null) {
            eventsInSession = createEventList(uuid, sessionType);
        }
        SessionEventRecord record = new SessionEventRecord();
        record.setEventType(SessionEventType.FILE_OPERATION);
        record.setTimestamp(System.currentTimeMillis());
        // The operation type is kept in errorCode: types 3 and 4 store only firstPath, 5 stores
        // both paths, and any other type stores no path.
        record.setErrorCode(eventType);
        switch (eventType) {
            case 3:
            case 4:
                record.setFilePath(firstPath);
                break;
            case 5: {
                record.setFilePath(firstPath);
                record.setTargetPath(secondPath);
                break;
            }
            default:
                break;
        }
        record.setState(state);
        eventsInSession.add(record);
    }

    @Override
    public synchronized void onFileTransfer(String uuid, int sessionType, int transferType,
                                            SessionEventState state,
                                            String firstPath, String secondPath) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (sessionType != 3) {
            return;
        }

        List<SessionEvent> eventsInSession = getEvents(uuid, sessionType);
        if (eventsInSession == null) {
            eventsInSession = createEventList(uuid, sessionType);
        }
        SessionEventRecord record = new SessionEventRecord();
        record.setEventType(SessionEventType.FILE_FTC);
        record.setTimestamp(System.currentTimeMillis());
        // The transfer type is kept in status: type 0 takes firstPath as local and secondPath as
        // remote, type 1 the reverse, and other types store no path.
        record.setStatus(transferType);
        switch (transferType) {
            case 0: {
                record.setRemotePath(secondPath);
                record.setLocalPath(firstPath);
                break;
            }
            case 1: {
                record.setRemotePath(firstPath);
                record.setLocalPath(secondPath);
                break;
            }
            default:
                break;
        }
        record.setState(state);
        eventsInSession.add(record);
    }

    /**
     * Not synchronized itself; each recording branch goes through the synchronized
     * onSessionConnect. A null task, a null status, or any status other than STARTED, PAUSE and
     * FINISH records nothing.
     */
    @Override
    public void onSessionStatus(SessionBuilder task) {
        if (task == null) {
            return;
        }
        SessionBuilder.BuilderStatus status = task.getStatus();
        if (status == null) {
            return;
        }
        switch (status) {
            case STARTED: {
                onSessionConnect(task.getDeviceId(), task.getType(), SessionEventState.START);
                break;
            }
            case PAUSE: {
                handlePauseResult(task);
                break;
            }
            case FINISH: {
                onSessionConnect(task.getDeviceId(), task.getType(), SessionEventState.SUCCESS);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public synchronized void onSessionConnect(String uuid, int sessionType, SessionEventState state) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (sessionType != 3) {
            return;
        }

        List<SessionEvent> eventsInSession = getEvents(uuid, sessionType);
        if (eventsInSession == null) {
            eventsInSession = createEventList(uuid, sessionType);
        }
        SessionEventRecord record = new SessionEventRecord();
        record.setEventType(SessionEventType.SESSION_CONNECT);
        record.setTimestamp(System.currentTimeMillis());
        record.setState(state);
        eventsInSession.add(record);
    }

    /**
     * Empties the list but leaves it in the map, so getEvents then returns an empty list instead
     * of null and later events append to it. The uuid must not be null, since
     * ConcurrentHashMap.get throws NullPointerException for a null key.
     */
    @Override
    public synchronized void clearEvents(String uuid, int sessionType) {
        Map<Integer, List<SessionEvent>> eventsInSession = eventsByUuid.get(uuid);
        if (eventsInSession == null) {
            return;
        }
        List<SessionEvent> events = eventsInSession.get(sessionType);
        if (events == null) {
            return;
        }
        events.clear();
    }

    /**
     * Returns the stored list itself, which later records keep appending to; null when nothing was
     * recorded for that uuid and type.
     */
    @Nullable
    @Override
    public synchronized List<SessionEvent> getEvents(String uuid, int sessionType) {
        if (TextUtils.isEmpty(uuid)) {
            throw new IllegalArgumentException("uuid and sessionType should not be null");
        }

        Map<Integer, List<SessionEvent>> eventsInSession = eventsByUuid.get(uuid);
        if (eventsInSession == null) {
            return null;
        }
        return eventsInSession.get(sessionType);
    }
}
