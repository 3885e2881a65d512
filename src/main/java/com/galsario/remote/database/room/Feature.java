/*
 * Room entity for table t_feature, holding one row per user and feature name, with the pair
 * (userId, feature) as its composite primary key. FeatureDao reads and writes these rows.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(primaryKeys = {"userId", "feature"}, tableName = Feature.TABLE_NAME)
public class Feature {
    public static final String TABLE_NAME = "t_feature";

    @NonNull
    @ColumnInfo(name = "userId")
    public String  userId;
    @NonNull
    @ColumnInfo(name = "feature")
    public String  feature;
    @ColumnInfo(name = "kind")
    public String  kind;
    // Boxed Long so the column can hold NULL; updateTime is a primitive and therefore always has a
    // value.
    @ColumnInfo(name = "time_left")
    public Long    timeLeft;
    @NonNull
    @ColumnInfo(name = "updateTime")
    public long updateTime;

    public Feature(@NonNull String userId, @NonNull String feature, @NonNull String kind, Long timeLeft, long updateTime) {
        this.userId = userId;
        this.feature = feature;
        this.kind = kind;
        this.timeLeft = timeLeft;
        this.updateTime = updateTime;
    }

}
