package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.j0_2;
import androidx.room.n1_2;
import androidx.room.t0_2;

@t0_2(tableName = LookupEntity.TABLE_NAME)
public class LookupEntity {
    /**
     * LookupDao spells t_lookup literally rather than using this constant, so a rename must update
     * those queries too.
     */
    public static final String TABLE_NAME = "t_lookup";
    // The user ID to query for.
    @j0_2(name = "userId")
    @n1_2
    @NonNull
    public String userId;
    @j0_2(name = "version")
    @NonNull
    public String version;
    @j0_2(name = "infraGen")
    @NonNull
    public int infraGen;
    @j0_2(name = "fqdn")
    @NonNull
    public String fqdn;

    public LookupEntity(@NonNull String userId, @NonNull String version, @NonNull int infraGen, @NonNull String fqdn) {
        this.userId = userId;
        this.version = version;
        this.infraGen = infraGen;
        this.fqdn = fqdn;
    }
}
