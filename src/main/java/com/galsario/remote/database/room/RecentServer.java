/*
 * Room entity for recently used servers in t_server_recent, one row per (userId, uuid,
 * sessionType). The constructor sets only the key; the remaining columns are filled through
 * setters that each return this, so they can be chained, as in new RecentServer(u, id,
 * t).setName(n).setPort(p). Numeric columns left unset stay 0 and string columns left unset stay
 * null when the row is written.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Because sessionType is part of the key, the same uuid can appear once per sessionType for a
 * user.
 */
@Entity(tableName = RecentServer.TABLE_NAME, primaryKeys = {"userId", "uuid", "sessionType"})
public class RecentServer {
    public static final String TABLE_NAME = "t_server_recent";

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;
    @NonNull
    @ColumnInfo(name = "uuid")
    public String uuid;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "devType")
    public int devType;
    @ColumnInfo(name = "resolution")
    public String resolution;
    @ColumnInfo(name = "hostname")
    public String hostname;
    @ColumnInfo(name = "port")
    public int port;
    @ColumnInfo(name = "srsType")
    public int srsType;
    @ColumnInfo(name = "sessionType")
    public int sessionType;
    // RecentServerDao sorts a user's rows by this value, largest first.
    @ColumnInfo(name = "startTimestamp")
    public long startTimestamp;
    @ColumnInfo(name = "shareCategory")
    public int shareCategory;
    @ColumnInfo(name = "shareToken")
    public String shareToken;

    // userId and uuid must be non-null as key columns; sessionType is not checked and any int is
    // stored.
    public RecentServer(@NonNull String userId, @NonNull String uuid, int sessionType) {
        this.userId = userId;
        this.uuid = uuid;
        this.sessionType = sessionType;
    }

    // Returns this so further setters can be chained on the same object.
    public RecentServer setDevType(int devType) {
        this.devType = devType;
        return this;
    }

    public RecentServer setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public RecentServer setName(String name) {
        this.name = name;
        return this;
    }

    public RecentServer setPort(int port) {
        this.port = port;
        return this;
    }

    public RecentServer setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public RecentServer setShareCategory(int shareCategory) {
        this.shareCategory = shareCategory;
        return this;
    }

    public RecentServer setShareToken(String shareToken) {
        this.shareToken = shareToken;
        return this;
    }

    public RecentServer setSrsType(int srsType) {
        this.srsType = srsType;
        return this;
    }

    public RecentServer setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
        return this;
    }
}
