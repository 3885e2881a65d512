/*
 * Wraps ServerCredentialDao with a BaseQuery key made of a userId and an optional uuid. Every
 * mutation (save, insertAll, write and remove) is handed to ServerRoomDatabase.EXECUTOR and
 * returns before the DAO runs. Lookups and LiveData observers call the DAO straight away on the
 * caller's thread. A null uuid widens removal to all credentials of the user and makes observeOne
 * and findOne return null without touching the DAO.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.room.ServerCredential;
import com.galsario.remote.database.room.ServerCredentialDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigRepository implements CrudRepository<BaseQuery,ServerCredential> {
    /**
     * Shared by every method. It is injected by the caller rather than taken from the database
     * here.
     */
    private final ServerCredentialDao credentialDao;
    private final Logger log = LoggerFactory.getLogger("ST-Database");
    public ConfigRepository(ServerCredentialDao configs) {
        credentialDao = configs;
    }

    @Override
    public void save(@NonNull ServerCredential server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertCredential(server);
        });
    }

    @Override
    public void remove(@NonNull BaseQuery server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            removeByKey(server);
        });
    }

    @Override
    public LiveData<List<ServerCredential>> observeByKey(@NonNull BaseQuery server) {
        // The uuid is ignored here, so this always watches all credentials of the user even when
        // the query names one.
        return credentialDao.observeByUserId(server.userId);
    }

    @Override
    public List<ServerCredential> findByKey(@NonNull BaseQuery server) {
        return credentialDao.loadByUserId(server.userId);
    }

    @Override
    public LiveData<List<ServerCredential>> getAll() {
        return credentialDao.getAll();
    }

    @Override
    public List<ServerCredential> loadAll() {
        return credentialDao.loadAll();
    }

    @Override
    public void insertAll(List<ServerCredential> list) {
        // A null list is dropped before anything reaches the executor.
        if (list == null)
            return;
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertCredentials2(list);
        });
    }

    @Override
    public LiveData<ServerCredential> observeOne(@NonNull BaseQuery server) {
        // A single credential needs both parts of the key. Without a uuid, null is returned in
        // place of a LiveData, so callers must check before observing.
        if (server.uuid == null)
            return null;
        return credentialDao.observeByUserIdAndUuid(server.userId, server.uuid);
    }

    @Override
    public ServerCredential findOne(@NonNull BaseQuery server) {
        if (server.uuid == null)
            return null;
        return credentialDao.findByUserIdAndUuid(server.userId, server.uuid);
    }

    @Override
    public void write(@NonNull ServerCredential config) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            updateCredential(config);
        });
    }

    private void insertCredential(ServerCredential credential) {
        credentialDao.insert(credential);
    }

    private void insertCredentials2(List<ServerCredential> list) {
        credentialDao.insertAll(list);
    }

    private void removeByKey(BaseQuery query) {
        // Example: userId u with uuid x deletes one credential, while userId u with uuid null
        // deletes all of u's credentials.
        if (query.uuid != null) {
            credentialDao.deleteByUserIdAndUuid(query.userId, query.uuid);
        } else {
            credentialDao.deleteByUserId(query.userId);
        }
    }

    /**
     * write ends up in the DAO's update, whereas save goes through insert.
     */
    private void updateCredential(ServerCredential credential) {
        credentialDao.update(credential);
    }
}
