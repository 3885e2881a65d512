package gesture;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * How the remote screen is mapped onto the view: its scale and translation. Observers are told
 * of each change.
 */
public class HotkeyMap extends Observable {
    private float scale = 1f;
    private int translateX;
    private int translateY;
    private float zoomLevel;
    private final List<Hotkey> hotkeys = new ArrayList<>();
    private final List<RectF> excludedAreas = new ArrayList<>();

    /**
     * An on-screen hotkey: where it lies on the view and the key codes it sends in order.
     */
    public static class Hotkey {
        public final RectF bounds;
        public final int[] keyCodes;

        public Hotkey(RectF bounds, int[] keyCodes) {
            this.bounds = bounds;
            this.keyCodes = keyCodes;
        }
    }

    public synchronized float getScale() {
        return scale;
    }

    public synchronized int getTranslateX() {
        return translateX;
    }

    public synchronized int getTranslateY() {
        return translateY;
    }

    /**
     * The zoom on a log scale over the view that fits the whole remote display (level 0): scale =
     * fitted scale * 2 ^ (level / 1.5), so a pinch that doubles the view adds 1.5.
     */
    public synchronized float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * The zoom level the view is shown at; set with the transform it gives.
     */
    public synchronized void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Tells the observers to draw again with the current map.
     */
    public void refresh() {
        setChanged();
        notifyObservers();
    }

    public synchronized void setHotkeys(List<Hotkey> list) {
        hotkeys.clear();
        hotkeys.addAll(list);
    }

    /**
     * The areas of the view that the session's own controls cover.
     */
    public synchronized void setExcludedAreas(List<RectF> list) {
        excludedAreas.clear();
        excludedAreas.addAll(list);
    }

    /**
     * Whether (x, y) of the view lies in an excluded area: touches there send no input and pick
     * no hotkey.
     */
    public synchronized boolean contains(float x, float y) {
        for (RectF r : excludedAreas) {
            if (r.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The hotkey at (x, y) of the view, or null.
     */
    public synchronized Hotkey getHotkey(float x, float y) {
        for (Hotkey h : hotkeys) {
            if (h.bounds.contains(x, y)) {
                return h;
            }
        }
        return null;
    }

    /**
     * The renderer's scale and offset of the remote screen on the view; observers are told when
     * they change.
     */
    public void setTransform(float scale, int translateX, int translateY) {
        synchronized (this) {
            if (this.scale == scale && this.translateX == translateX && this.translateY == translateY) {
                return;
            }
            this.scale = scale;
            this.translateX = translateX;
            this.translateY = translateY;
        }
        setChanged();
        notifyObservers();
    }

    private int width;
    private int height;

    /**
     * The width of the remote display, in its own pixels.
     */
    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getHeight() {
        return height;
    }

    /**
     * The point of the remote display under (x, y) of the view.
     */
    public synchronized PointF toMap(float x, float y) {
        return new PointF((x - translateX) / scale, (y - translateY) / scale);
    }

    /**
     * The point of the view where (x, y) of the remote display is shown.
     */
    public synchronized PointF toScreen(float x, float y) {
        return new PointF(x * scale + translateX, y * scale + translateY);
    }

    private int viewWidth;
    private int viewHeight;

    /**
     * The sizes of the view and of the remote display, as the renderer reports them with the
     * transform; observers are told when they change.
     */
    public void setSizes(int viewWidth, int viewHeight, int displayWidth, int displayHeight) {
        synchronized (this) {
            if (this.viewWidth == viewWidth && this.viewHeight == viewHeight
                    && width == displayWidth && height == displayHeight) {
                return;
            }
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            width = displayWidth;
            height = displayHeight;
        }
        setChanged();
        notifyObservers();
    }

    /**
     * The width of the view the remote display is shown in.
     */
    public synchronized int getSurfaceWidth() {
        return viewWidth;
    }

    public synchronized int getSurfaceHeight() {
        return viewHeight;
    }

    /**
     * The part of the view right of the shown remote display; negative while the display runs
     * past the view's right edge.
     */
    public synchronized int getOffsetRight() {
        return viewWidth - translateX - Math.round(width * scale);
    }

    public synchronized int getOffsetBottom() {
        return viewHeight - translateY - Math.round(height * scale);
    }
}
