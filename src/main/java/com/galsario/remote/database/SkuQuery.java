/*
 * Query for a user's sku entry; sku is marked @Nullable, while userId is @NonNull.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SkuQuery implements Query{

    @NonNull
    public final String userId;
    @Nullable
    public final String sku;

    public SkuQuery(@NonNull String userId, String sku) {
        this.userId = userId;
        this.sku = sku;
    }
}
