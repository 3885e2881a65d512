/*
 * Immutable per-user entry holding a version string, an integer infraGen and an fqdn string, all
 * set once in the constructor.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class InfraRecord implements Record{

    @NonNull
    public final String userId;
    @NonNull
    public final String version;
    @NonNull
    public final int infraGen;
    @NonNull
    public final String fqdn;

    public InfraRecord(@NonNull String userId, @NonNull String version, int infraGen, @NonNull String fqdn) {
        this.userId = userId;
        this.version = version;
        this.infraGen = infraGen;
        this.fqdn = fqdn;
    }
}
