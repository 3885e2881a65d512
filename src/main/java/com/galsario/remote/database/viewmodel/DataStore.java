/*
 * Generic store contract for values V looked up by queries Q. It offers bulk insert, update,
 * write, delete by query, and reads returned either directly or as LiveData, and every parameter
 * is marked nullable.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.List;

public interface DataStore<Q, V> {
    void insertAll(@Nullable List<V> values);

    List<V> getAllList();

    void update(@Nullable V value);

    LiveData<List<V>> queryLive(@Nullable Q query);

    LiveData<List<V>> getAll();

    List<V> query(@Nullable Q query);

    void delete(@Nullable Q query);

    LiveData<V> queryFirstLive(@Nullable Q query);

    V queryFirst(@Nullable Q query);

    void write(@Nullable V value);
}
