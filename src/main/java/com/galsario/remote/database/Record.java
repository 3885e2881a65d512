package com.galsario.remote.database;

/**
 * Marker interface for database record types.
 */
public interface Record {
}
