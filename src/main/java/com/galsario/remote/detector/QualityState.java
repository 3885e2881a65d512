package com.galsario.remote.detector;

/**
 * Where the session presenter stands with a quality detector: still watching (ST_INIT), showing
 * the weak-network notice (ST_TOAST), or turned off for the session (ST_DISABLE).
 */
public enum QualityState {
    ST_INIT,
    ST_TOAST,
    ST_DISABLE
}
