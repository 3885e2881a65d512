/*
 * Final class with only a private constructor and no members, so no code outside it can create
 * instances.
 */
package com.galsario.media;

public final class MediaUtils {
    private MediaUtils() {}
}
