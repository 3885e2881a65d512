/*
 * Room entity for t_region that stores one region record per user: a code, a name, a version
 * string and a JSON text payload.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = Region2.TABLE_NAME)
public class Region2 {
    public static final String TABLE_NAME = "t_region";

    /**
     * userId alone is the primary key, so the table holds at most one row per user however many
     * codes that user has.
     */
    @NonNull
    @ColumnInfo(name = "userId")
    @PrimaryKey
    public String userId;

    @NonNull
    @ColumnInfo(name = "code")
    public String code;

    @ColumnInfo(name = "name")
    public String name;

    @NonNull
    @ColumnInfo(name = "version")
    public String version;

    @NonNull
    @ColumnInfo(name = "json")
    public String json;

    /**
     * The constructor only copies its five arguments into the matching fields, with no checks or
     * conversions.
     */
    public Region2(@NonNull String userId,
                   @NonNull String code,
                   @NonNull String name,
                   @NonNull String version,
                   @NonNull String json
    ) {
        this.userId = userId;
        this.code = code;
        this.name = name;
        this.version = version;
        this.json = json;
    }
}
