/*
 * Declares Room access to t_server_recent: inserts, deletes, a lookup by the full (userId, uuid,
 * sessionType) key, and per-user lists ordered newest first by startTimestamp, each with a
 * LiveData form that re-emits on table changes.
 */
package com.galsario.remote.database.room;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.Update;
import androidx.room.Delete;

import java.util.List;

@Dao
public interface RecentServerDao {
    @Insert
    void insert(@NonNull RecentServer entry);

    /**
     * Conflict behaviour is given here by the numeric strategy code rather than a named constant,
     * while insert() above keeps Room's default, which throws on an existing key.
     */
    @Insert(onConflict = 1)
    void insertOrReplace(@NonNull RecentServer entry);

    @Delete
    void deleteEntry(@NonNull RecentServer entry);

    @Insert
    void insertAll(@NonNull List<RecentServer> list);

    @Query("SELECT * FROM t_server_recent WHERE userId = :userId AND uuid = :uuid AND sessionType = :sessionType LIMIT 1")
    RecentServer findByKey(@NonNull String userId, @NonNull String uuid, int sessionType);

    @Query("SELECT * FROM t_server_recent WHERE userId = :userId AND uuid = :uuid AND sessionType = :sessionType LIMIT 1 ")
    LiveData<RecentServer> observeByKey(@NonNull String userId, @NonNull String uuid, int sessionType);

    /**
     * Sorted by startTimestamp descending, so the entry with the largest timestamp comes first.
     */
    @Query("SELECT * FROM t_server_recent WHERE userId = :userId ORDER BY startTimestamp DESC")
    List<RecentServer> loadByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_server_recent WHERE userId = :userId ORDER BY startTimestamp DESC")
    LiveData<List<RecentServer>> observeByUserId(@NonNull String userId);

    @Query("DELETE FROM t_server_recent WHERE userId = :userId")
    void deleteByUserId(@NonNull String userId);

    /**
     * Deletes at most one row, since the three filters form the primary key.
     */
    @Query("DELETE FROM t_server_recent WHERE userId = :userId AND uuid = :uuid AND sessionType = :sessionType")
    void deleteByKey(@NonNull String userId, @NonNull String uuid, int sessionType);

}
