/*
 * An empty marker interface, so any ScheduleSubMarker also counts as a ScheduleMarker.
 */
package markers

public interface ScheduleSubMarker : ScheduleMarker
