/*
 * Declares the reads, writes and deletes on t_server_mac, where each row is keyed by userId and
 * uuid; reads come either as plain results or as LiveData that follows table changes.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ServerMacDao {
    /**
     * insert and insertOrReplace both use REPLACE, so a row with the same userId and uuid is
     * replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NonNull ServerMac mac);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(@NonNull ServerMac mac);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ServerMac> macs);

    /**
     * Matches the row by the entity's own userId and uuid, so it can change only the MAC; if no
     * row matches, nothing changes.
     */
    @Update
    void update(@NonNull ServerMac mac);

    @Query("SELECT * FROM t_server_mac")
    List<ServerMac> listAll();

    @Query("SELECT * FROM t_server_mac")
    LiveData<List<ServerMac>> getAll();

    @Query("SELECT * FROM t_server_mac WHERE userId = :userId")
    List<ServerMac> findAllByUserId(String userId);

    @Query("SELECT * FROM t_server_mac WHERE userId = :userId")
    LiveData<List<ServerMac>> observeByUserId(String userId);

    @Query("SELECT * FROM t_server_mac WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    ServerMac findByUserIdAndUuid(String userId, String uuid);

    @Query("SELECT * FROM t_server_mac WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    LiveData<ServerMac> observeByUserIdAndUuid(String userId, String uuid);

    @Query("DELETE FROM t_server_mac WHERE userId = :userId")
    void deleteByUserId(String userId);

    @Query("DELETE FROM t_server_mac WHERE userId = :userId AND uuid = :uuid")
    void deleteByUserIdAndUuid(String userId, String uuid);
}
