/*
 * Immutable MAC address entry for one server, keyed by userId and uuid; MergeServer reads and
 * rebuilds it.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class MacAddressRecord implements Record {
    @NonNull
    public final String userId;
    @NonNull
    public final String uuid;

    @NonNull
    public final String macAddress;


    public MacAddressRecord(@NonNull String userId, @NonNull String uuid, @NonNull String macAddress) {
        this.userId = userId;
        this.uuid = uuid;
        this.macAddress = macAddress;
    }
}
