package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The MAC address that a user keeps for one computer, used to wake it on the LAN.
 */
@Entity(tableName = ServerMac.TABLE_NAME, primaryKeys = {"userId", "uuid"})
public class ServerMac {
    static public final String TABLE_NAME = "t_server_mac";

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;
    @NonNull
    @ColumnInfo(name = "uuid")
    public String serverId;
    @ColumnInfo(name = "mac")
    public String macAddress;

    public ServerMac(@NonNull String userId, @NonNull String serverId, String macAddress) {
        this.userId = userId;
        this.serverId = serverId;
        this.macAddress = macAddress;
    }
}
