/*
 * Supplies the server configuration, the persistence store and a mapping from an error message to
 * a code.
 */
package com.galsario.remote.lookup;

public interface LookupSettings {

    ServerAddressFactory.ServerConfig getRequestBuilder();

    LookupPersist getPersist();

    int getErrorCode(String message);
}
