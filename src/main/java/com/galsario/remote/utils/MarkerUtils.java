package com.galsario.remote.utils;

/**
 * Has no members, and being final it cannot be subclassed.
 */
public final class MarkerUtils {
}
