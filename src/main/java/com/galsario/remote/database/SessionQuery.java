/*
 * Session lookup key: BaseQuery's userId and uuid plus a fixed session type and an optional,
 * mutable address.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class SessionQuery extends BaseQuery {
    public final int sessionType;
    private String address;

    public SessionQuery(@NonNull String userId, String uuid, int sessionType) {
        super(userId, uuid);
        this.sessionType = sessionType;
    }

    /**
     * Chainable; the address stays null unless this is called.
     */
    public SessionQuery setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getAddress() {
        return address;
    }
}
