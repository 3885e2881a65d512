/*
 * Immutable host and port entry for a user; host carries no annotation and port is a plain int.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class ServerRecord implements Record {
    @NonNull
    public final String userId;
    public final String host;
    public final int port;

    public ServerRecord(String userId, String host, int port) {
        this.userId = userId;
        this.host = host;
        this.port = port;
    }
}
