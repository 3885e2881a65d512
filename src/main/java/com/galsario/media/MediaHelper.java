/*
 * Declares an empty final class that has no members.
 */
package com.galsario.media;

public final class MediaHelper {
}
