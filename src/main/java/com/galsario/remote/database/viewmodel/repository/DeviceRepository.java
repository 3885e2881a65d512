/*
 * Stores AssociateRegion rows through an AssociateRegionDao, selected by the nested Query, which
 * holds a userId and an optional code. Writes go to ServerRoomDatabase.EXECUTOR and return at
 * once, and reads call the DAO on the calling thread. List reads and remove use only the userId,
 * while single-row reads also need the code.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.room.AssociateRegion;
import com.galsario.remote.database.room.AssociateRegionDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class DeviceRepository implements CrudRepository<DeviceRepository.Query, AssociateRegion> {
    private final AssociateRegionDao dao;

    public DeviceRepository(AssociateRegionDao dao) {
        this.dao = dao;
    }

    @Override
    public void insertAll(final List<AssociateRegion> source) {
        if (source == null) {
            return;
        }
        // A null list is ignored before any task is queued.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertAll(source));
    }

    @Override
    public List<AssociateRegion> loadAll() {
        return this.dao.getAllList();
    }

    @Override
    public LiveData<List<AssociateRegion>> getAll() {
        return dao.getAll();
    }

    @Override
    public void save(@NonNull AssociateRegion source) {
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insert(source));
    }

    @Override
    public LiveData<List<AssociateRegion>> observeByKey(@NonNull final DeviceRepository.Query query) {
         return dao.observeByUserId(query.userId);
    }

    @Override
    public List<AssociateRegion> findByKey(@NonNull DeviceRepository.Query query) {
        return dao.getByUserId(query.userId);
    }

    @Override
    public void remove(@NonNull DeviceRepository.Query query) {
        // Deletes every row of the user; this method does not read the query's code.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.deleteByUserId(query.userId));
    }

    @Override
    public LiveData<AssociateRegion> observeOne(@NonNull final DeviceRepository.Query query) {
        // A null code returns null instead of matching some row of the user.
        if (query.code == null) {
            return null;
        }
        return dao.observeByUserAndCode(query.userId, query.code);
    }

    @Override
    public AssociateRegion findOne(@NonNull final DeviceRepository.Query query) {
        if (query.code == null) {
            return null;
        }
        return dao.getByUserAndCode(query.userId, query.code);
    }

    @Override
    public void write(@NonNull AssociateRegion source) {
        // Uses insertOrReplace, while save uses the DAO's plain insert.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertOrReplace(source));
    }

    /**
     * Key for this repository. userId is required, and code narrows single-row reads and may be
     * null.
     */
    public static class Query implements com.galsario.remote.database.Query {
        @NonNull
        public final String userId;
        public final String code;

        public Query(final @NonNull String userId, final String code) {
            this.userId = userId;
            this.code = code;
        }
    }
}
