/*
 * Tracks open remote sessions in memory and records session starts and ends in the database
 * through a view model. Four concurrent maps, one per session mode (0, 2, 3 and 4), map a device
 * uuid to its session id. recordSessionStart adds an entry and recordSessionEnd removes it, and
 * the query methods read those maps. One process-wide instance is obtained through getInstance,
 * which builds the repository from the first context passed.
 */
package com.galsario.remote.utils;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.database.SessionRecord;
import com.galsario.remote.database.viewmodel.SessionRecordViewModel;
import com.galsario.remote.database.viewmodel.repository.RecentServerRepository;
import com.galsario.remote.session.SessionDataStore;
import com.galsario.remote.session.builder.BaseSession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * The implementation record the main session that had been made
 */
public class SessionRecorder {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");
    /**
     * Created lazily under the class lock by getInstance; contexts passed on later calls are not
     * used.
     */
    private static SessionRecorder instance;

    private final SessionRecordViewModel sessionViewModel;

    private final ConcurrentHashMap<String, Long> primarySessions = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> type3Sessions = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> type2Sessions = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> type4Sessions = new ConcurrentHashMap<>();

    private SessionRecorder(Context context) {
        this.sessionViewModel = new SessionRecordViewModel(new RecentServerRepository(context));
    }

    /**
     * Modes without a map are ignored. putIfAbsent keeps the first session id when a uuid is
     * already recorded, so a second start for the same device and mode does not replace it until
     * the entry is removed.
     */
    @WorkerThread
    private void addSession(String uuid, long sessionId, int mode) {
        logger.trace("Main new session id, uuid:{}, sessionId:{}", uuid, sessionId);
        ConcurrentHashMap<String, Long> sessions = getSessionMap(mode);
        if (sessions != null) {
            sessions.putIfAbsent(uuid, sessionId);
        }
    }

    public synchronized static SessionRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRecorder(context);
        }
        return instance;
    }

    /**
     * Any mode other than 0, 2, 3 or 4 yields null, which every caller checks and treats as no
     * session.
     */
    @Nullable
    private ConcurrentHashMap<String, Long> getSessionMap(int mode) {
        switch (mode) {
            case 0:
                return primarySessions;
            case 3:
                return type3Sessions;
            case 2:
                return type2Sessions;
            case 4:
                return type4Sessions;
        }
        return null;
    }

    @WorkerThread
    private void removeSession(String uuid, int mode) {
        logger.trace("Main remove session id, uuid:{}", uuid);
        ConcurrentHashMap<String, Long> sessions = getSessionMap(mode);
        if (sessions != null) {
            sessions.remove(uuid);
        }
    }

    /**
     * Uses the bean's channel value as the mode to pick the map. A return of -1 means no session
     * is recorded for that uuid and mode.
     */
    @AnyThread
    public long getSessionId(@NonNull ServerBean2 serverBean) {
        final String uuid = serverBean.getUuid();
        ConcurrentHashMap<String, Long> sessions = getSessionMap(serverBean.getChannel());
        Long sessionId = sessions != null ? sessions.get(uuid) : null;
        if (sessionId != null) {
            return sessionId;
        }
        return -1;
    }

    /**
     * Entries with a gateway host are keyed by a uuid read from SessionDataStore under the
     * category name, not by the bean's own uuid. An empty result counts as no session.
     */
    public boolean hasServerSession(@NonNull ServerBean2 bean) {
        String uuid;
        if (bean.hasGatewayHost()) {
            uuid = SessionDataStore.INSTANCE.getString(bean.getCategoryName());
        } else {
            uuid = bean.getUuid();
        }
        if (StringUtils.isEmpty(uuid)) {
            return false;
        }
        ConcurrentHashMap<String, Long> sessions = getSessionMap(bean.getChannel());
        if (sessions != null) {
            return sessions.containsKey(uuid);
        }
        return false;
    }

    public boolean containsSession(String uuid, int mode) {
        if (StringUtils.isEmpty(uuid)) {
            return false;
        }
        ConcurrentHashMap<String, Long> sessions = getSessionMap(mode);
        if (sessions != null) {
            return sessions.containsKey(uuid);
        }
        return false;
    }

    /**
     * The in-memory map is updated first. Then a record is built from the session's server, the
     * account and the mode, stamped with the tracking start time, and written.
     */
    public void recordSessionStart(String accountId, @NonNull BaseSession baseSession) {
        logger.trace("");
        final String uuid = baseSession.deviceId;
        final int mode = baseSession.mode;
        addSession(uuid, baseSession.sessionId, mode);
        //--- store to database
        SessionRecord sessionRecord = SessionRecord.fromServer(baseSession.server, accountId, mode);
        sessionRecord.setStartTimestamp(baseSession.getTrackingStartTime());
        this.sessionViewModel.write(sessionRecord);
    }

    /**
     * Mirrors recordSessionStart: it removes the in-memory entry, then writes a record with the
     * same fields, including the tracking start timestamp.
     */
    public void recordSessionEnd(String accountId, @NonNull BaseSession baseSession) {
        logger.trace("");
        final String uuid = baseSession.deviceId;
        final int mode = baseSession.mode;
        removeSession(uuid, mode);
        // --- store to database
        SessionRecord sessionRecord = SessionRecord.fromServer(baseSession.server, accountId, mode);
        sessionRecord.setStartTimestamp(baseSession.getTrackingStartTime());
        this.sessionViewModel.write(sessionRecord);
    }
}
