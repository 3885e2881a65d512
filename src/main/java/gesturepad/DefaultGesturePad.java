package gesturepad;

/**
 * A phone's screen: the fitted remote display is small, so it may be zoomed in up to 8 times
 * (level 4.5).
 */
public class DefaultGesturePad implements GesturePad {
    @Override
    public float getMaxZoomLevel() {
        return 4.5f;
    }
}
