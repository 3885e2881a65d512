package gesture;

import java.util.Observer;

/**
 * The view of the remote screen that gestures move and zoom: it holds the {@link HotkeyMap} and is
 * told the sizes of the view and of the remote display. Observers added here are told of each
 * change of the map.
 */
public interface GestureCallback {
    HotkeyMap getHotkeyMap();

    void addObserver(Observer observer);

    void setViewSize(int width, int height);

    void setDisplaySize(int width, int height);

    /**
     * Zooms the view to the level (see {@link HotkeyMap#getZoomLevel()}) about the focus point.
     */
    void setZoom(float level, float focusX, float focusY);

    /**
     * Moves the view of the remote screen by (dx, dy) pixels.
     */
    void scrollBy(float dx, float dy);

    void removeObserver(Observer observer);

    /**
     * Tells the observers to draw again with the current map, as after a change of the overlay
     * over the remote screen.
     */
    void refresh();

    /**
     * The parts of the view, in pixels from each edge, that the session's own bars cover.
     */
    int getLeftInset();

    int getRightInset();

    int getTopInset();

    int getBottomInset();

    /**
     * The total that covers the bottom of the view (keyboard, trackpad panel), as the session's
     * {@link GestureTracker} sums it; the view may then be moved up above it.
     */
    void setBottomInset(int inset);
}
