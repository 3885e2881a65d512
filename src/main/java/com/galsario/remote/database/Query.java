package com.galsario.remote.database;

/**
 * Marker interface for database query types.
 */
public interface Query {
}
