/*
 * Stores Feature rows keyed by FeatureQuery, where userId picks the user and feature optionally
 * picks one entry. Changes (save, insertAll, write and remove) run later on
 * ServerRoomDatabase.EXECUTOR, and the query methods call FeatureDao on the caller's thread. A
 * null feature turns removal into a delete of all the user's features. It also makes observeOne
 * and findOne return null without touching the DAO.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.FeatureQuery;
import com.galsario.remote.database.room.Feature;
import com.galsario.remote.database.room.FeatureDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class ServiceRepository implements CrudRepository<FeatureQuery, Feature> {
    /**
     * The only DAO used. It is injected through the constructor and shared by every method.
     */
    private final FeatureDao serviceDao;

    public ServiceRepository(FeatureDao service) {
        serviceDao = service;
    }

    @Override
    public void save(@NonNull Feature service) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertService(service);
        });
    }

    @Override
    public void remove(@NonNull FeatureQuery service) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            removeByKey(service);
        });
    }

    @Override
    public LiveData<List<Feature>> observeByKey(@NonNull FeatureQuery service) {
        // Watches all features of the user, whatever query.feature holds.
        return serviceDao.observeFeatures(service.userId);
    }

    @Override
    public List<Feature> findByKey(@NonNull FeatureQuery service) {
        return serviceDao.getFeaturesByUser(service.userId);
    }

    @Override
    public LiveData<List<Feature>> getAll() {
        return serviceDao.getAll();
    }

    @Override
    public List<Feature> loadAll() {
        return serviceDao.getFeatureList();
    }

    @Override
    public void insertAll(List<Feature> list) {
        // A null list returns before any task is queued.
        if (list == null)
            return;
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertServices(list);
        });
    }

    @Override
    public LiveData<Feature> observeOne(@NonNull FeatureQuery service) {
        // Without a feature name there is no single row, so null is returned and callers must
        // check before observing.
        if (service.feature == null)
            return null;
        return serviceDao.observeFeature(service.userId, service.feature);
    }

    @Override
    public Feature findOne(@NonNull FeatureQuery service) {
        if (service.feature == null)
            return null;
        return serviceDao.getFeature(service.userId, service.feature);
    }

    @Override
    public void write(@NonNull Feature service) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            updateService(service);
        });
    }

    private void insertService(@NonNull Feature service) {
        serviceDao.insertFeature(service);
    }

    private void insertServices(List<Feature> list) {
        serviceDao.insertFeatures(list);
    }

    private void removeByKey(FeatureQuery query) {
        // Example: userId u with feature f deletes only f for u, while a null feature deletes
        // every feature of u.
        if (query.feature != null) {
            serviceDao.deleteFeature(query.userId, query.feature);
        } else {
            serviceDao.deleteFeaturesByUser(query.userId);
        }
    }

    private void updateService(Feature service) {
        // write maps to replaceFeature and save maps to insertFeature, so the two reach different
        // DAO operations.
        serviceDao.replaceFeature(service);
    }
}
