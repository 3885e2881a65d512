/*
 * Declares Room access to t_added_server rows keyed by (userId, host, port): inserts, lookups by
 * key or user, deletes, and LiveData forms that re-emit when the table changes.
 */
package com.galsario.remote.database.room;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;
import androidx.room.Delete;

import java.util.List;

@Dao
public interface AddedServerDao {
    @Insert
    void insert(@NonNull AddedServer entry);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(@NonNull AddedServer entry);

    @Delete
    void deleteEntry(@NonNull AddedServer entry);

    @Insert
    void insertAll(List<AddedServer> list);

    @Query("SELECT * FROM t_added_server")
    List<AddedServer> loadAll();

    @Query("SELECT * FROM t_added_server WHERE userId = :userId")
    List<AddedServer> loadByUserId(@NonNull String userId);

    /**
     * Returns null when no row has that key; the filter is the full primary key, so at most one
     * row can match.
     */
    @Query("SELECT * FROM t_added_server WHERE userId = :userId AND host = :host AND port = :port LIMIT 1")
    AddedServer findByKey(@NonNull String userId, @NonNull String host, int port);

    @Query("SELECT * FROM t_added_server WHERE userId = :userId AND host = :host AND port = :port LIMIT 1")
    LiveData<AddedServer> observeByKey(@NonNull String userId, @NonNull String host, int port);

    @Query("SELECT * FROM t_added_server")
    LiveData<List<AddedServer>> getAll();

    /**
     * Removes every row of every user, unlike deleteByUserId.
     */
    @Query("DELETE FROM t_added_server")
    void delete();

    @Query("DELETE FROM t_added_server WHERE userId = :userId")
    void deleteByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_added_server WHERE userId = :userId")
    LiveData<List<AddedServer>> observeByUserId(@NonNull String userId);
}
