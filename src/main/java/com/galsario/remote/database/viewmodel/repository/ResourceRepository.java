/*
 * Exposes ServerConnectOption rows through ServerConnectOptionDao, keyed by BaseQuery. Mutating
 * calls queue their DAO work on ServerRoomDatabase.EXECUTOR and return immediately, while reads
 * and LiveData observers go straight to the DAO. The uuid in the query picks one option; when it
 * is null, single lookups return null and removal covers the whole user. ResourceBundleRepository
 * writes through the same DAO type as one part of a ServerDetail.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.room.ServerConnectOption;
import com.galsario.remote.database.room.ServerConnectOptionDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceRepository implements CrudRepository<BaseQuery, ServerConnectOption> {
    /**
     * Public, so callers can run DAO queries that this repository does not wrap.
     */
    public final    ServerConnectOptionDao dao;
    private final   Logger      log = LoggerFactory.getLogger("ST-Database");

    public ResourceRepository(ServerConnectOptionDao options) {
        dao = options;
    }

    @Override
    public void save(@NonNull ServerConnectOption server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertResource(server);
        });
    }

    @Override
    public void remove(@NonNull BaseQuery server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            removeByKey(server);
        });
    }

    @Override
    public LiveData<List<ServerConnectOption>> observeByKey(@NonNull BaseQuery server) {
        // Lists every option of the user, and the uuid in the query is not used here.
        return dao.observeByUserId(server.userId);
    }

    @Override
    public List<ServerConnectOption> findByKey(@NonNull BaseQuery server) {
        return dao.getOptionsByUserId(server.userId);
    }

    @Override
    public LiveData<List<ServerConnectOption>> getAll() {
        return dao.getAll();
    }

    @Override
    public List<ServerConnectOption> loadAll() {
        return dao.getOptions();
    }

    @Override
    public void insertAll(List<ServerConnectOption> servers) {
        // Null is dropped without queuing any work on the executor.
        if (servers == null)
            return;
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertAll2(servers);
        });
    }

    @Override
    public LiveData<ServerConnectOption> observeOne(@NonNull BaseQuery server) {
        if (server.uuid == null)
            return null;
        return dao.observeOption(server.userId, server.uuid);
    }

    @Override
    public ServerConnectOption findOne(@NonNull BaseQuery server) {
        // Example: userId u with uuid x asks getOption for u's option x, while uuid null returns
        // null without calling the DAO.
        if (server.uuid == null)
            return null;
        return dao.getOption(server.userId, server.uuid);
    }

    @Override
    public void write(@NonNull ServerConnectOption server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            updateResource(server);
        });
    }

    private void insertResource(ServerConnectOption server) {
        dao.insertOption(server);
    }

    private void removeByKey(BaseQuery query) {
        if (query.uuid != null) {
            // Example: uuid x deletes only u's option x, while a null uuid deletes every option of
            // u.
            dao.deleteByUserIdAndUuid(query.userId, query.uuid);
        } else {
            dao.deleteByUserId(query.userId);
        }
    }

    private void updateResource(ServerConnectOption server) {
        // write goes through insertOrReplaceOption, whereas save uses insertOption.
        dao.insertOrReplaceOption(server);
    }

    private void insertAll2(List<ServerConnectOption> servers){
        dao.insertAll(servers);
    }
}
