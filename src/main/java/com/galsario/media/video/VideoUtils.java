/*
 * Declares an empty final class with no members or behaviour.
 */
package com.galsario.media.video;

public final class VideoUtils {
}
