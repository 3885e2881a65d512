/*
 * Room entity for t_added_server: one row per user and server endpoint, with userId, host and port
 * together forming the primary key.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = AddedServer.TABLE_NAME, primaryKeys = {"userId", "host", "port"})
public class AddedServer {
    static public final String TABLE_NAME = "t_added_server";

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;
    @NonNull
    @ColumnInfo(name = "host")
    public String host;
    @ColumnInfo(name = "port")
    public int port;

    // All three key columns are required at construction, so no row exists without a full key.
    public AddedServer(@NonNull String userId, @NonNull String host, int port) {
        this.userId = userId;
        this.host = host;
        this.port = port;
    }
}
