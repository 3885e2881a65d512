/*
 * An empty marker interface, so any HeaderMarker also counts as an ItemMarker.
 */
package markers

public interface HeaderMarker : ItemMarker
