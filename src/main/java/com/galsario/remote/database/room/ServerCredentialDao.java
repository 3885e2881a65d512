/*
 * Declares the Room queries on t_server_credential, the table of sign-ins kept per user per
 * computer and keyed by (userId, uuid). Every write returns void and runs on the calling thread.
 * Reads come in pairs: a List or a single row loaded once, and a LiveData form that Room reruns
 * when the table changes. Deletes clear the whole table, one user's rows or a single (userId,
 * uuid) row.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ServerCredentialDao {
    /**
     * The key is (userId, uuid), so inserting a credential for a pair that already exists replaces
     * the old row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NonNull ServerCredential server);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ServerCredential> servers);

    @Delete
    void delete(@NonNull ServerCredential server);

    @Update
    void update(@NonNull ServerCredential server);

    @Query("DELETE FROM t_server_credential")
    void delete();

    @Query("DELETE FROM t_server_credential WHERE userId = :userId")
    void deleteByUserId(String userId);

    @Query("DELETE FROM t_server_credential WHERE userId = :userId AND uuid = :uuid")
    void deleteByUserIdAndUuid(String userId, String uuid);

    @Query("SELECT * FROM t_server_credential")
    LiveData<List<ServerCredential>> getAll();

    @Query("SELECT * FROM t_server_credential")
    List<ServerCredential> loadAll();

    @Query("SELECT * FROM t_server_credential WHERE userId = :userId")
    LiveData<List<ServerCredential>> observeByUserId(String userId);

    @Query("SELECT * FROM t_server_credential WHERE userId = :userId")
    List<ServerCredential> loadByUserId(String userId);

    /**
     * Room returns null here when no row matches the pair.
     */
    @Query("SELECT * FROM t_server_credential WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    ServerCredential findByUserIdAndUuid(String userId, String uuid);

    @Query("SELECT * FROM t_server_credential WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    LiveData<ServerCredential> observeByUserIdAndUuid(String userId, String uuid);
}
