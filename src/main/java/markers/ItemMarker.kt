/*
 * An empty marker interface that places item markers under SharedMarker in the hierarchy.
 */
package markers

public interface ItemMarker: SharedMarker
