package com.galsario.remote.database.room;

import androidx.annotation.o0_2;
import androidx.lifecycle.LiveData;
import androidx.room.f1_2;
import androidx.room.k0_2;
import androidx.room.k3_2;
import androidx.room.p0_2;
import androidx.room.q1_2;

import java.util.List;

/**
 * Room DAO for t_region. Every filtered query here selects by userId alone, with no second key.
 */
@k0_2
public interface RegionDao {

    @p0_2
    void insertAll(List<Region2> regions);

    @q1_2("SELECT * FROM t_region WHERE userId = :userId")
    public LiveData<List<Region2>> observeByUserId(@o0_2 String userId);

    @q1_2("DELETE FROM t_region WHERE userId = :userId")
    public void deleteByUserId(@o0_2 String userId);

    @q1_2("SELECT * FROM t_region")
    public List<Region2> getRegions();

    @q1_2("DELETE FROM t_region")
    public void delete();

    @q1_2("SELECT * FROM t_region WHERE userId = :userId")
    public List<Region2> getRegionsByUserId(@o0_2 String userId);

    /**
     * If several rows share a userId, LIMIT 1 returns only one of them, and with no ORDER BY which
     * one is not fixed. No row gives null.
     */
    @q1_2("SELECT * FROM t_region WHERE userId = :userId LIMIT 1")
    public Region2 getRegion(@o0_2 String userId);

    @q1_2("SELECT * FROM t_region WHERE userId = :userId LIMIT 1")
    public LiveData<Region2> find(@o0_2 String userId);

    @p0_2
    public void insertRegion(@o0_2 Region2 region);

    @q1_2("SELECT * FROM t_region")
    public LiveData<List<Region2>> getAll();

    @k3_2
    public void updateRegion(@o0_2 Region2 region);

    /**
     * This differs from insertRegion in its annotation and its onConflict setting of 1.
     */
    @f1_2(onConflict = 1)
    public void insertOrReplaceRegion(@o0_2 Region2 region);


}
