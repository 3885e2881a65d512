/*
 * Declares an empty final class with its unused warnings suppressed.
 */
package com.galsario.media;

@SuppressWarnings("unused")
public final class EmptyHolderOne {
}
