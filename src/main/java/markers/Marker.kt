/*
 * The root of the marker hierarchy; it declares no members.
 */
package markers

public interface Marker
