package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Defines what each repository offers for values V selected by a query key Q: bulk and single
 * writes, full or keyed list reads as LiveData or direct results, removal by key, and single-value
 * lookups.
 */
public interface CrudRepository<Q, V> {
    void insertAll(final List<V> values);
    List<V> loadAll();

    void save(@NonNull V source);
    LiveData<List<V>> observeByKey(@NonNull Q query);
    LiveData<List<V>> getAll();
    List<V> findByKey(@NonNull Q query);
    void remove(@NonNull Q query);

    LiveData<V> observeOne(@NonNull Q query);
    V findOne(@NonNull Q query);

    void write(@NonNull V source);
}
