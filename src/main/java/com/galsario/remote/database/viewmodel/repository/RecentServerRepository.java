/*
 * Keeps RecentServer rows keyed by SessionQuery (userId, uuid, sessionType) and, for sessionType
 * 2, keeps the server table in step. It gets its own database instance from
 * ServerRoomDatabase.getInstance(context) and takes both DAOs from it. Mutations run on
 * ServerRoomDatabase.EXECUTOR, and reads call the session DAO on the calling thread. Inserting or
 * removing a type-2 session also deletes the server row with the same user and uuid. Removing with
 * a null uuid clears both the user's sessions and their server rows.
 */
package com.galsario.remote.database.viewmodel.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.SessionQuery;
import com.galsario.remote.database.room.RecentServer;
import com.galsario.remote.database.room.RecentServerDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class RecentServerRepository implements CrudRepository<SessionQuery, RecentServer> {
    private final RecentServerDao sessionDao;
    /**
     * Kept so that insert and remove can reach getServerDao() as well as the session DAO.
     */
    final ServerRoomDatabase database;

    public RecentServerRepository(Context context) {
        database = ServerRoomDatabase.getInstance(context);
        // The session DAO comes from the same database instance that later supplies
        // getServerDao().
        sessionDao = database.getResolutionDao();
    }

    @Override
    public void save(@NonNull RecentServer session) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertSession(session);
        });
    }

    @Override
    public void remove(@NonNull SessionQuery session) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            removeByKey(session);
        });
    }

    @Override
    public LiveData<List<RecentServer>> observeByKey(@NonNull SessionQuery session) {
        return sessionDao.observeByUserId(session.userId);
    }

    @Override
    public List<RecentServer> findByKey(@NonNull SessionQuery session) {
        return sessionDao.loadByUserId(session.userId);
    }

    @Override
    public LiveData<List<RecentServer>> getAll() {
        return null;
    }

    @Override
    public List<RecentServer> loadAll() {
        return null;
    }

    @Override
    public void insertAll(List<RecentServer> list) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertSessions(list);
        });
    }

    @Override
    public LiveData<RecentServer> observeOne(@NonNull SessionQuery session) {
        // A null uuid yields null. sessionType is part of the key, so the same uuid under another
        // type is looked up as a different row.
        if (session.uuid == null)
            return null;
        return sessionDao.observeByKey(session.userId, session.uuid, session.sessionType);
    }

    @Override
    public RecentServer findOne(@NonNull SessionQuery session) {
        if (session.uuid == null)
            return null;
        return sessionDao.findByKey(session.userId, session.uuid, session.sessionType);
    }

    @Override
    public void write(@NonNull RecentServer session) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            updateSession(session);
        });
    }

    private void insertSession(RecentServer session) {
        // The session row is inserted first, and only then is the matching server row removed, as
        // two separate DAO calls on the executor thread.
        sessionDao.insert(session);

        // sessions of type 2 also drop the server entry with the same user and uuid
        if (session.sessionType == 2) {
            database.getServerDao().deleteByUserAndUuid(session.userId, session.uuid);
        }
    }

    private void insertSessions(List<RecentServer> list) {
        sessionDao.insertAll(list);

        // This runs after the bulk insert and checks each session separately, so a mixed list
        // clears server rows only for its type-2 entries.
        for(RecentServer session: list){
            if (session.sessionType == 2) {
                database.getServerDao().deleteByUserAndUuid(session.userId, session.uuid);
            }
        }
    }

    private void removeByKey(SessionQuery query) {
        if (query.uuid != null) {
            sessionDao.deleteByKey(query.userId, query.uuid, query.sessionType);
            // Type-2 removal mirrors insertSession, so the matching server row is deleted too.
            if (query.sessionType == 2) {
                database.getServerDao().deleteByUserAndUuid(query.userId, query.uuid);
            }
        } else {
            // Without a uuid, sessionType plays no part: both tables are cleared for the user
            // whatever the type.
            sessionDao.deleteByUserId(query.userId);
            database.getServerDao().deleteByUserId(query.userId);
        }
    }

    private void updateSession(RecentServer session) {
        // Unlike save and insertAll, write never touches the server table, even for type-2
        // sessions.
        sessionDao.insertOrReplace(session);
    }
}
