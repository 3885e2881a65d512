/*
 * An empty marker interface, so any ItemSubMarker also counts as an ItemMarker.
 */
package markers

public interface ItemSubMarker : ItemMarker
