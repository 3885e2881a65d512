package gesturepad;

/**
 * A tablet's screen: the fitted remote display is already large, so it may be zoomed in up to 4
 * times (level 3).
 */
public class LargeScreenGesturePad implements GesturePad {
    @Override
    public float getMaxZoomLevel() {
        return 3f;
    }
}
