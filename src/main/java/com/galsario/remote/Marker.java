/*
 * Declares no members; implementing it adds only a type tag.
 */
package com.galsario.remote;

public interface Marker {
}
