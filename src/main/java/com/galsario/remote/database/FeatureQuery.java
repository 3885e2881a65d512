/*
 * Immutable query for one named feature of a user, with both values printed by toString.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class FeatureQuery implements Query{

    @NonNull
    public final String userId;

    public final String feature;

    public FeatureQuery(@NonNull String userId, String feature) {
        this.userId = userId;
        this.feature = feature;
    }

    @Override
    public String toString() {
        return "FeatureQuery{" +
                "userId='" + userId + '\'' +
                ", feature='" + feature + '\'' +
                '}';
    }
}
