/*
 * A Marker subtype that also nests NestedMarker, which is itself just a Marker.
 */
package markers

public interface MarkerHolder:Marker {
    public interface NestedMarker : Marker
}
