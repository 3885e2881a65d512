/*
 * Room entity for table t_associate_region, one row per pairing of a user and a region code, with
 * a display name.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The two-column primary key lets one user hold many codes, but each userId and code pair only
 * once.
 */
@Entity(tableName = AssociateRegion.TABLE_NAME, primaryKeys = {"userId", "code"})
public class AssociateRegion {
    public static final String TABLE_NAME = "t_associate_region";

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;

    @NonNull
    @ColumnInfo(name = "code")
    public String code;

    @ColumnInfo(name = "name")
    public String name;

    public AssociateRegion(@NonNull String userId,
                           @NonNull String code,
                           @NonNull String name) {
        this.userId = userId;
        this.code = code;
        this.name = name;
    }
}
