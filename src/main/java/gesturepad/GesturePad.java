package gesturepad;

/**
 * How far a session's view of the remote screen may be zoomed in on a device of one screen size.
 */
public interface GesturePad {
    /**
     * The highest zoom level (see {@link gesture.HotkeyMap#getZoomLevel()}) above the view that
     * fits the whole remote display; level 0 is that fitted view and the lowest.
     */
    float getMaxZoomLevel();
}
