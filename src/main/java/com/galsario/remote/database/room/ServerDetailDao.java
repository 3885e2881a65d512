/*
 * Reads one computer's stored detail by userId and uuid; both methods share DETAIL_QUERY, one
 * returning the row once and one as LiveData.
 */
package com.galsario.remote.database.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface ServerDetailDao {
    /**
     * Three UNION ALL branches start from the MAC, connect option and credential tables in turn;
     * the second runs only when there is no MAC row and the third only when there is neither, so a
     * key shows up in one branch and tables without a row give NULL columns.
     */
    String DETAIL_QUERY = "SELECT m.userId, m.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_mac as m "
            + " LEFT JOIN t_server_connect_option as r USING(userId, uuid)  LEFT JOIN t_server_credential as c USING(userId, uuid) WHERE ((m.userId=:userId AND m.uuid=:uuid)) "
            + " UNION ALL  SELECT r.userId, r.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_connect_option as r "
            + " LEFT JOIN t_server_mac as m USING(userId, uuid)  LEFT JOIN t_server_credential as c USING(userId, uuid) WHERE ((r.userId=:userId AND r.uuid=:uuid) AND m.userId IS NULL) "
            + " UNION ALL  SELECT c.userId, c.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_credential as c "
            + " LEFT JOIN t_server_mac as m USING(userId, uuid)  LEFT JOIN t_server_connect_option as r USING(userId, uuid) WHERE ((c.userId=:userId AND c.uuid=:uuid) AND r.userId IS NULL AND m.userId IS NULL)  ";

    @Query(DETAIL_QUERY)
    ServerDetail loadDetail(String userId, String uuid);

    @Query(DETAIL_QUERY)
    LiveData<ServerDetail> observeDetail(String userId, String uuid);
}
