package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The sign-in that a user keeps for one computer: its domain, account, password and security
 * code. Kept per user per computer (userId, uuid).
 */
@Entity(tableName = ServerCredential.TABLE_NAME, primaryKeys = {"userId", "uuid"})
public class ServerCredential {
    static public final String TABLE_NAME = "t_server_credential";

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;
    @NonNull
    @ColumnInfo(name = "uuid")
    public String uuid;
    @ColumnInfo(name = "osDomain")
    public String osDomain;
    @ColumnInfo(name = "osAcct")
    public String osAcct;
    @ColumnInfo(name = "osPwd")
    public String osPwd;
    @ColumnInfo(name = "shaSecurityCode")
    public String shaSecurityCode;

    public ServerCredential(@NonNull String userId, @NonNull String uuid) {
        this.userId = userId;
        this.uuid = uuid;
    }

    public ServerCredential setOsAcct(String osAcct) {
        this.osAcct = osAcct;
        return this;
    }

    public ServerCredential setOsDomain(String osDomain) {
        this.osDomain = osDomain;
        return this;
    }
}
