package com.galsario.remote.tracking;

/**
 * The leading part of a tracking report: toString() gives its text, validate() throws
 * IllegalArgumentException when a required field is missing.
 */
public interface Header {
    boolean validate() throws IllegalArgumentException;
}
