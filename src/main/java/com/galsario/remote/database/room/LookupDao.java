/*
 * Declares the Room queries on t_lookup, whose rows are LookupEntity objects keyed by userId, and
 * Room generates the implementation from these annotations. One-shot calls return lists or single
 * rows, observed calls return LiveData, and writes cover insert, update and delete by userId or
 * for the whole table.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Insert;
import androidx.room.Dao;
import androidx.room.Update;
import androidx.room.Delete;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LookupDao {
    @Query("SELECT * FROM t_lookup")
    List<LookupEntity> loadAll();

    @Query("DELETE FROM t_lookup")
    void delete();

    @Query("SELECT * FROM t_lookup WHERE userId = :userId")
    List<LookupEntity> getByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_lookup WHERE userId = :userId LIMIT 1")
    LookupEntity getOneByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_lookup WHERE userId = :userId LIMIT 1")
    LiveData<LookupEntity> find(@NonNull String userId);

    @Insert(onConflict = 1)
    void insertOrReplace(@NonNull LookupEntity lookupEntity);

    @Query("SELECT * FROM t_lookup")
    LiveData<List<LookupEntity>> getAll();

    /**
     * insertAll and insert use Room's default conflict handling, so a row whose userId already
     * exists makes the insert fail.
     */
    @Insert
    void insertAll(List<LookupEntity> lookups);

    @Insert
    void insert(@NonNull LookupEntity lookupEntity);

    @Update
    void update(@NonNull LookupEntity lookupEntity);

    @Query("DELETE FROM t_lookup WHERE userId = :userId")
    void deleteByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_lookup WHERE userId = :userId")
    LiveData<List<LookupEntity>> observeByUserId(@NonNull String userId);
}
