/*
 * Defines a t_lookup row: one record per userId, since userId is the primary key, holding a
 * version string, an integer infraGen and an fqdn string.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;
import androidx.room.Entity;

@Entity(tableName = LookupEntity.TABLE_NAME)
public class LookupEntity {
    public static final String TABLE_NAME = "t_lookup";
    // The user ID to query for.
    @ColumnInfo(name = "userId")
    @PrimaryKey
    @NonNull
    public String userId;
    @ColumnInfo(name = "version")
    @NonNull
    public String version;
    @ColumnInfo(name = "infraGen")
    @NonNull
    public int infraGen;
    @ColumnInfo(name = "fqdn")
    @NonNull
    public String fqdn;

    /**
     * Room can build rows through this constructor, since its parameter names match the column
     * fields.
     */
    public LookupEntity(@NonNull String userId, @NonNull String version, @NonNull int infraGen, @NonNull String fqdn) {
        this.userId = userId;
        this.version = version;
        this.infraGen = infraGen;
        this.fqdn = fqdn;
    }
}
