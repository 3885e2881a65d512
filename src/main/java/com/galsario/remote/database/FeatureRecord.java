/*
 * Immutable feature entry for a user: the feature name, its kind, an optional remaining time and
 * an update time.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FeatureRecord implements Record {

    @NonNull
    public final String userId;
    @NonNull
    public final String feature;
    @NonNull
    public final String kind;
    /**
     * Boxed, so the remaining time can be null, while updateTime is a primitive long and always
     * holds a number.
     */
    @Nullable
    public final Long timeLeft;
    public final long updateTime;


    public FeatureRecord(@NonNull String userId, @NonNull String feature, @NonNull String kind, @Nullable Long timeLeft, long updateTime) {
        this.userId = userId;
        this.feature = feature;
        this.kind = kind;
        this.timeLeft = timeLeft;
        this.updateTime = updateTime;
    }
}
