/*
 * Declares a final class that has no members and no behavior.
 */
package com.galsario.remote;

public final class EmptyMarker {
}
