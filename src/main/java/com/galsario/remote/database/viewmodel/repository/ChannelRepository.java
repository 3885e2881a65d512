/*
 * Stores ServerMac rows through a ServerMacDao, keyed by the userId and uuid of a BaseQuery.
 * insertAll, save, remove and write are queued on ServerRoomDatabase.EXECUTOR and return before
 * the work finishes. Reads call the DAO directly on the calling thread and return LiveData or
 * plain lists. List reads use only userId, and single-row reads need a uuid as well.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.room.ServerMac;
import com.galsario.remote.database.room.ServerMacDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class ChannelRepository implements CrudRepository<BaseQuery, ServerMac> {
    private final ServerMacDao dao;

    public ChannelRepository(ServerMacDao dao) {
        this.dao = dao;
    }

    @Override
    public void insertAll(final List<ServerMac> source) {
        if (source == null) {
            return;
        }
        // A null list is dropped before anything is queued, so the executor task never receives
        // it.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertAll(source));
    }

    @Override
    public List<ServerMac> loadAll() {
        return dao.listAll();
    }

    @Override
    public LiveData<List<ServerMac>> getAll() {
        return dao.getAll();
    }

    @Override
    public void save(@NonNull ServerMac source) {
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insert(source));
    }

    @Override
    public LiveData<List<ServerMac>> observeByKey(@NonNull final BaseQuery query) {
         return dao.observeByUserId(query.userId);
    }

    @Override
    public List<ServerMac> findByKey(@NonNull final BaseQuery query) {
        return dao.findAllByUserId(query.userId);
    }

    @Override
    public void remove(@NonNull final BaseQuery query) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            // The uuid is checked when the task runs. With a uuid, only rows that match both
            // userId and uuid are deleted; with a null uuid, every row of the user is deleted.
            if (query.uuid != null) {
                dao.deleteByUserIdAndUuid(query.userId, query.uuid);
            } else {
                dao.deleteByUserId(query.userId);
            }
        });
    }

    @Override
    public LiveData<ServerMac> observeOne(@NonNull final BaseQuery query) {
        // Without a uuid, single-row lookups return null rather than querying by user alone.
        if (query.uuid == null) {
            return null;
        }
        return dao.observeByUserIdAndUuid(query.userId,query.uuid);
    }

    @Override
    public ServerMac findOne(@NonNull final BaseQuery query) {
        if (query.uuid == null) {
            return null;
        }
        return dao.findByUserIdAndUuid(query.userId, query.uuid);
    }

    @Override
    public void write(@NonNull ServerMac source) {
        // Uses the DAO's insertOrReplace, whereas save calls its plain insert.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertOrReplace(source));
    }

}
