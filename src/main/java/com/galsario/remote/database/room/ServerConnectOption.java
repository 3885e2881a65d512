/*
 * Room entity for t_server_connect_option, holding one row per userId and uuid pair with an
 * optional resolution string and two optional flags, any of which may be stored as NULL.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The composite key makes saving a second option for the same userId and uuid conflict with the
 * first.
 */
@Entity(
        tableName = ServerConnectOption.TABLE_NAME,
        primaryKeys = {"userId", "uuid"}
)
public class ServerConnectOption {
    public static final String TABLE_NAME = "t_server_connect_option";

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;

    @NonNull
    @ColumnInfo(name = "uuid")
    public String uuid;

    @Nullable
    @ColumnInfo(name = "resolution")
    public String resolution;

    // A boxed Boolean lets the column hold NULL besides true and false.
    @Nullable
    @ColumnInfo(name = "pp_legacy")
    public Boolean ppLegacy;

    @Nullable
    @ColumnInfo(name = "quic")
    public Boolean quic;

    public ServerConnectOption(@NonNull String userId,
                               @NonNull String uuid,
                               String resolution,
                               Boolean ppLegacy,
                               Boolean quic) {
        this.userId = userId;
        this.uuid = uuid;
        this.resolution = resolution;
        this.ppLegacy = ppLegacy;
        this.quic = quic;
    }
}
