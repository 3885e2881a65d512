/*
 * Contract for records that check their required fields and render themselves as text.
 */
package com.galsario.remote.tracking;

public interface TrackingEntry {
    boolean validate() throws IllegalArgumentException;

    @Override
    String toString();
}
