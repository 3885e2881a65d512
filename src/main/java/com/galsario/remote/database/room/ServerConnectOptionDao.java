/*
 * Declares the Room queries for the t_server_connect_option table, whose rows are picked either by
 * userId alone or by the pair of userId and uuid. The blocking methods return results at once,
 * while the LiveData methods re-run their query each time the table changes.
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
public interface ServerConnectOptionDao {

    @Insert
    public void insertAll(List<ServerConnectOption> options);

    @Query("SELECT * FROM t_server_connect_option WHERE userId = :userId")
    public LiveData<List<ServerConnectOption>> observeByUserId(@NonNull String userId);

    /**
     * Removes every option of one user in one statement; deleteByUserIdAndUuid also requires the
     * uuid to match.
     */
    @Query("DELETE FROM t_server_connect_option WHERE userId = :userId")
    public void deleteByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_server_connect_option")
    public List<ServerConnectOption> getOptions();

    @Query("DELETE FROM t_server_connect_option")
    public void delete();

    @Query("SELECT * FROM t_server_connect_option WHERE userId = :userId")
    public List<ServerConnectOption> getOptionsByUserId(@NonNull String userId);

    /**
     * LIMIT 1 returns only the first match, or null when none exists.
     */
    @Query("SELECT * FROM t_server_connect_option WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    public ServerConnectOption getOption(@NonNull String userId, @NonNull String uuid);

    @Query("SELECT * FROM t_server_connect_option WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    public LiveData<ServerConnectOption> observeOption(@NonNull String userId, @NonNull String uuid);

    @Query("SELECT * FROM t_server_connect_option")
    public LiveData<List<ServerConnectOption>> getAll();

    @Query("DELETE FROM t_server_connect_option WHERE userId = :userId AND uuid = :uuid")
    public void deleteByUserIdAndUuid(@NonNull String userId, @NonNull String uuid);

    @Insert
    public void insertOption(@NonNull ServerConnectOption option);

    /**
     * This differs from insertOption in its onConflict setting of 1.
     */
    @Insert(onConflict = 1)
    public void insertOrReplaceOption(@NonNull ServerConnectOption option);

    /**
     * Room finds the row to change by the entity's primary key and changes nothing if no stored
     * row has that key.
     */
    @Update
    public void updateOption(@NonNull ServerConnectOption option);
}
