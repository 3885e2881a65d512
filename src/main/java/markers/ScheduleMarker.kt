/*
 * An empty marker interface that branches directly off the root Marker.
 */
package markers

public interface ScheduleMarker : Marker
