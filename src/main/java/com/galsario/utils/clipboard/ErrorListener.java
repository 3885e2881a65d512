package com.galsario.utils.clipboard;

/**
 * Told when the local clipboard cannot be written.
 */
public interface ErrorListener {
    void onError(Exception e);
}
