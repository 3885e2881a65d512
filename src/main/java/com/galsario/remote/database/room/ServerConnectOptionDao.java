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
 * Room DAO for t_server_connect_option. Each query binds :userId and :uuid by name from the method
 * parameters.
 */
@k0_2
public interface ServerConnectOptionDao {

    @p0_2
    public void insertAll(List<ServerConnectOption> options);

    @q1_2("SELECT * FROM t_server_connect_option WHERE userId = :userId")
    public LiveData<List<ServerConnectOption>> observeByUserId(@o0_2 String userId);

    @q1_2("DELETE FROM t_server_connect_option WHERE userId = :userId")
    public void deleteByUserId(@o0_2 String userId);

    @q1_2("SELECT * FROM t_server_connect_option")
    public List<ServerConnectOption> getOptions();

    @q1_2("DELETE FROM t_server_connect_option")
    public void delete();

    @q1_2("SELECT * FROM t_server_connect_option WHERE userId = :userId")
    public List<ServerConnectOption> getOptionsByUserId(@o0_2 String userId);

    /**
     * LIMIT 1 returns at most one option for a userId and uuid pair. When there is none, the
     * result is null. observeOption below runs the same SQL.
     */
    @q1_2("SELECT * FROM t_server_connect_option WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    public ServerConnectOption getOption(@o0_2 String userId, @o0_2 String uuid);

    @q1_2("SELECT * FROM t_server_connect_option WHERE userId = :userId AND uuid = :uuid LIMIT 1")
    public LiveData<ServerConnectOption> observeOption(@o0_2 String userId, @o0_2 String uuid);

    @q1_2("SELECT * FROM t_server_connect_option")
    public LiveData<List<ServerConnectOption>> getAll();

    /**
     * Only the row for this userId and uuid pair is removed. Other options for the same user stay.
     */
    @q1_2("DELETE FROM t_server_connect_option WHERE userId = :userId AND uuid = :uuid")
    public void deleteByUserIdAndUuid(@o0_2 String userId, @o0_2 String uuid);

    @p0_2
    public void insertOption(@o0_2 ServerConnectOption option);

    /**
     * This differs from insertOption in its annotation and its onConflict setting of 1.
     */
    @f1_2(onConflict = 1)
    public void insertOrReplaceOption(@o0_2 ServerConnectOption option);

    @k3_2
    public void updateOption(@o0_2 ServerConnectOption option);
}
