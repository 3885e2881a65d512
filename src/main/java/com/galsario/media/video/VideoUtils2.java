/*
 * Declares a final class with no fields or methods, so it adds no behavior.
 */
package com.galsario.media.video;

public final class VideoUtils2 {
}
