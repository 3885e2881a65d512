/*
 * Immutable record pairing a user id with a region and an optional display name, each field final
 * and set once by the constructor.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RegionInfo implements Record {
    @NonNull
    public final String userId;
    @NonNull
    public final String region;
    @Nullable
    public final String name;


    public RegionInfo(@NonNull String userId, @NonNull String region, @Nullable String name) {
        this.userId = userId;
        this.region = region;
        this.name = name;
    }
}
