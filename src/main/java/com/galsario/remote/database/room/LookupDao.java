package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.f1_2;
import androidx.room.k0_2;
import androidx.room.k3_2;
import androidx.room.p0_2;
import androidx.room.q1_2;

import java.util.List;

@k0_2
public interface LookupDao {
    @q1_2("SELECT * FROM t_lookup")
    List<LookupEntity> loadAll();

    @q1_2("DELETE FROM t_lookup")
    void delete();

    /**
     * This returns every row with this userId.
     */
    @q1_2("SELECT * FROM t_lookup WHERE userId = :userId")
    List<LookupEntity> getByUserId(@NonNull String userId);

    /**
     * LIMIT 1 reads at most one row even if several share the userId.
     */
    @q1_2("SELECT * FROM t_lookup WHERE userId = :userId LIMIT 1")
    LookupEntity getOneByUserId(@NonNull String userId);

    /**
     * This is the same LIMIT 1 query as getOneByUserId, but observed.
     */
    @q1_2("SELECT * FROM t_lookup WHERE userId = :userId LIMIT 1")
    LiveData<LookupEntity> find(@NonNull String userId);

    @f1_2(onConflict = 1)
    void insertOrReplace(@NonNull LookupEntity lookupEntity);

    @q1_2("SELECT * FROM t_lookup")
    LiveData<List<LookupEntity>> getAll();

    @p0_2
    void insertAll(List<LookupEntity> lookups);

    @p0_2
    void insert(@NonNull LookupEntity lookupEntity);

    @k3_2
    void update(@NonNull LookupEntity lookupEntity);

    /**
     * This removes every row with this userId, while delete() removes every row in the table.
     */
    @q1_2("DELETE FROM t_lookup WHERE userId = :userId")
    void deleteByUserId(@NonNull String userId);

    @q1_2("SELECT * FROM t_lookup WHERE userId = :userId")
    LiveData<List<LookupEntity>> observeByUserId(@NonNull String userId);
}
