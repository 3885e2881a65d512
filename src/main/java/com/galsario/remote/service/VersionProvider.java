/*
 * Holds a version string that can be set and read back.
 */
package com.galsario.remote.service;

public interface VersionProvider {
    void setVersion(String version);
    String getVersion();
}
