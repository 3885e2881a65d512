/*
 * Connection options for one server, keyed by userId and uuid: a resolution string and two Boolean
 * flags, ppLegacy and quic. The key fields are final, while the options have chainable setters.
 * MergeServer copies these fields in when it is built from such a record and creates new records
 * from its own fields.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class ConnectOptionRecord implements Record {
    @NonNull
    public final String userId;
    @NonNull
    public final String uuid;

    private String resolution;
    /**
     * The flags are boxed, so each can be null as well as true or false, and unboxing a null one
     * throws NullPointerException.
     */
    private Boolean ppLegacy;
    private Boolean quic;

    public ConnectOptionRecord(@NonNull String userId, @NonNull String uuid, String resolution, Boolean ppLegacy, Boolean quic) {
        this.userId = userId;
        this.uuid = uuid;
        this.resolution = resolution;
        this.ppLegacy = ppLegacy;
        this.quic = quic;
    }

    public Boolean getPpLegacy() {
        return ppLegacy;
    }

    public Boolean getQuic() {
        return quic;
    }

    public String getResolution() {
        return resolution;
    }

    public ConnectOptionRecord setPpLegacy(Boolean ppLegacy) {
        this.ppLegacy = ppLegacy;
        return this;
    }

    public ConnectOptionRecord setQuic(Boolean quic) {
        this.quic = quic;
        return this;
    }

    public ConnectOptionRecord setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    @Override
    public String toString() {
        return "ConnectOptionRecord{" +
                "userId='" + userId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", resolution='" + resolution + '\'' +
                ", quic='" + quic + '\'' +
                ", ppLegacy=" + ppLegacy +
                '}';
    }
}
