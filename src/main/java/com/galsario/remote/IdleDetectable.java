package com.galsario.remote;

/**
 * Marks an IdleTimeoutActivity whose screen logs the account out after the idle timeout.
 */
public interface IdleDetectable {
}
