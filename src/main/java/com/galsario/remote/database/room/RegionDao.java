/*
 * Declares the Room queries for the t_region table of Region2 rows, which the queries filter by
 * userId. Each lookup comes in a blocking form and a LiveData form that re-queries when the table
 * changes.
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
public interface RegionDao {

    @Insert
    void insertAll(List<Region2> regions);

    @Query("SELECT * FROM t_region WHERE userId = :userId")
    public LiveData<List<Region2>> observeByUserId(@NonNull String userId);

    @Query("DELETE FROM t_region WHERE userId = :userId")
    public void deleteByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_region")
    public List<Region2> getRegions();

    @Query("DELETE FROM t_region")
    public void delete();

    @Query("SELECT * FROM t_region WHERE userId = :userId")
    public List<Region2> getRegionsByUserId(@NonNull String userId);

    /**
     * Returns null when no row has this userId.
     */
    @Query("SELECT * FROM t_region WHERE userId = :userId LIMIT 1")
    public Region2 getRegion(@NonNull String userId);

    @Query("SELECT * FROM t_region WHERE userId = :userId LIMIT 1")
    public LiveData<Region2> find(@NonNull String userId);

    @Insert
    public void insertRegion(@NonNull Region2 region);

    @Query("SELECT * FROM t_region")
    public LiveData<List<Region2>> getAll();

    /**
     * Room finds the stored row by the entity's primary key.
     */
    @Update
    public void updateRegion(@NonNull Region2 region);

    /**
     * This differs from insertRegion in its onConflict setting of 1.
     */
    @Insert(onConflict = 1)
    public void insertOrReplaceRegion(@NonNull Region2 region);


}
