/*
 * Immutable query key made of a user id and an optional uuid, which SessionQuery extends with a
 * session type.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseQuery implements Query {
    @NonNull
    public final String userId;
    @Nullable
    public final String uuid;

    public BaseQuery(@NonNull String userId, String uuid) {
        this.userId = userId;
        this.uuid = uuid;
    }

    /**
     * userId is printed under the label "account".
     */
    @Override
    public String toString() {
        return "BaseQuery{" +
                "account='" + userId + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
