/*
 * Stores Region2 rows through a RegionDao, keyed by a userId string. Writes are queued on
 * ServerRoomDatabase.EXECUTOR and return before they finish. Reads go to the DAO on the calling
 * thread, as LiveData or as direct results.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.room.Region2;
import com.galsario.remote.database.room.RegionDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class TokenRepository implements CrudRepository<String, Region2> {
    private final RegionDao dao;

    public TokenRepository(RegionDao dao) {
        this.dao = dao;
    }

    @Override
    public void insertAll(final List<Region2> source) {
        if (source == null) {
            return;
        }
        // A null list is ignored before queuing.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertAll(source));
    }

    @Override
    public List<Region2> loadAll() {
        return this.dao.getRegions();
    }

    @Override
    public LiveData<List<Region2>> getAll() {
        return dao.getAll();
    }

    @Override
    public void save(@NonNull Region2 source) {
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertRegion(source));
    }

    @Override
    public LiveData<List<Region2>> observeByKey(@NonNull final String userId) {
         return dao.observeByUserId(userId);
    }

    @Override
    public List<Region2> findByKey(@NonNull final String userId) {
        return dao.getRegionsByUserId(userId);
    }

    @Override
    public void remove(@NonNull final String userId) {
        // Deletes all of the user's rows in a background task.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.deleteByUserId(userId));
    }

    @Override
    public LiveData<Region2> observeOne(@NonNull final String userId) {
        // Looks up by userId alone, so the DAO's find query decides which single row is returned.
        return dao.find(userId);
    }

    @Override
    public Region2 findOne(@NonNull final String userId) {
        return dao.getRegion(userId);
    }

    @Override
    public void write(@NonNull Region2 source) {
        // Uses insertOrReplaceRegion, while save uses insertRegion.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertOrReplaceRegion(source));
    }

}
