/*
 * Room data-access interface for t_associate_region rows, looked up by userId alone or by userId
 * and code together. It offers single, list and replacing inserts, an update, deletes for one user
 * or the whole table, and reads that return results at once or as LiveData that Room recomputes
 * when the table changes.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.Update;
import androidx.room.Delete;

import java.util.List;

@Dao
public interface AssociateRegionDao {
    @Insert(onConflict = 1)
    void insertOrReplace(@NonNull AssociateRegion assoc);

    @Insert
    void insert(@NonNull AssociateRegion assoc);

    @Update
    void update(@NonNull AssociateRegion assoc);

    @Query("SELECT * FROM t_associate_region")
    LiveData<List<AssociateRegion>> getAll();

    @Query("SELECT * FROM t_associate_region")
    List<AssociateRegion> getAllList();

    /**
     * LIMIT 1 caps the result at one row; Room returns null from this method when no row matches
     * both userId and code.
     */
    @Query("SELECT * FROM t_associate_region WHERE userId = :userId AND code = :code LIMIT 1")
    AssociateRegion getByUserAndCode(@NonNull String userId, @NonNull String code);

    @Query("SELECT * FROM t_associate_region WHERE userId = :userId")
    List<AssociateRegion> getByUserId(@NonNull String userId);

    @Query("DELETE FROM t_associate_region WHERE userId = :userId")
    void deleteByUserId(@NonNull String userId);

    @Query("DELETE FROM t_associate_region")
    void delete();

    @Query("SELECT * FROM t_associate_region WHERE userId = :userId AND code = :code LIMIT 1")
    LiveData<AssociateRegion> observeByUserAndCode(@NonNull String userId, @NonNull String code);

    @Query("SELECT * FROM t_associate_region WHERE userId = :userId")
    LiveData<List<AssociateRegion>> observeByUserId(@NonNull String userId);

    @Insert
    void insertAll(List<AssociateRegion> list);
}
