/*
 * Stores LookupEntity rows through a LookupDao and uses a plain userId string as the key for every
 * lookup and delete. Writes run on ServerRoomDatabase.EXECUTOR and return before they complete,
 * and reads go to the DAO directly on the calling thread. observeOne and findOne query by userId
 * alone, so the DAO decides which single row they return.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.room.LookupDao;
import com.galsario.remote.database.room.LookupEntity;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class PushRepository implements CrudRepository<String, LookupEntity> {
    private final LookupDao dao;

    public PushRepository(LookupDao dao) {
        this.dao = dao;
    }

    @Override
    public void insertAll(final List<LookupEntity> source) {
        if (source == null) {
            return;
        }
        // A null list is ignored, and nothing is queued.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertAll(source));
    }

    @Override
    public List<LookupEntity> loadAll() {
        return this.dao.loadAll();
    }

    @Override
    public LiveData<List<LookupEntity>> getAll() {
        return dao.getAll();
    }

    @Override
    public void save(@NonNull LookupEntity source) {
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insert(source));
    }

    @Override
    public LiveData<List<LookupEntity>> observeByKey(@NonNull final String userId) {
         return dao.observeByUserId(userId);
    }

    @Override
    public List<LookupEntity> findByKey(@NonNull final String userId) {
        return dao.getByUserId(userId);
    }

    @Override
    public void remove(@NonNull final String userId) {
        // Deletes all of the user's rows in a background task; the call returns before the delete
        // runs.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.deleteByUserId(userId));
    }

    @Override
    public LiveData<LookupEntity> observeOne(@NonNull final String userId) {
        return dao.find(userId);
    }

    @Override
    public LookupEntity findOne(@NonNull final String userId) {
        return dao.getOneByUserId(userId);
    }

    @Override
    public void write(@NonNull LookupEntity source) {
        // Uses insertOrReplace, while save uses the DAO's plain insert.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertOrReplace(source));
    }

}
