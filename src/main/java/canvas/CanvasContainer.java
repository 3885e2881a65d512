package canvas;

import java.util.Observer;

import gesture.GestureCallback;
import gesture.HotkeyMap;
import gesturepad.GesturePad;

/**
 * A session's view of the remote screen, the one that gestures move and zoom. At zoom level 0 the
 * whole remote display fits the view, centred; zooming in (up to the pad's limit) keeps the
 * pinched point in place, and moving keeps the display over the view, or over the part above a
 * panel that covers its bottom. Each change is written to the {@link HotkeyMap}, whose observers
 * (the renderer, the session's viewport observer, the whiteboard) are told.
 */
public class CanvasContainer implements GestureCallback {
    private final HotkeyMap map = new HotkeyMap();
    private final GesturePad pad;

    private int viewWidth;
    private int viewHeight;
    private int displayWidth;
    private int displayHeight;
    private int bottomInset;
    private float zoomLevel;
    private float translateX;
    private float translateY;

    public CanvasContainer(GesturePad pad) {
        this.pad = pad;
    }

    @Override
    public HotkeyMap getHotkeyMap() {
        return map;
    }

    @Override
    public void addObserver(Observer observer) {
        map.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        map.deleteObserver(observer);
    }

    @Override
    public void setViewSize(int width, int height) {
        synchronized (this) {
            if (viewWidth == width && viewHeight == height) {
                return;
            }
            viewWidth = width;
            viewHeight = height;
        }
        apply();
    }

    @Override
    public void setDisplaySize(int width, int height) {
        synchronized (this) {
            if (displayWidth == width && displayHeight == height) {
                return;
            }
            displayWidth = width;
            displayHeight = height;
        }
        apply();
    }

    @Override
    public void setZoom(float level, float focusX, float focusY) {
        synchronized (this) {
            float oldScale = scale();
            zoomLevel = Math.max(0f, Math.min(level, pad.getMaxZoomLevel()));
            float ratio = scale() / oldScale;
            // The remote point under the focus stays under it.
            translateX = focusX - (focusX - translateX) * ratio;
            translateY = focusY - (focusY - translateY) * ratio;
        }
        apply();
    }

    @Override
    public void scrollBy(float dx, float dy) {
        synchronized (this) {
            translateX += dx;
            translateY += dy;
        }
        apply();
    }

    @Override
    public void refresh() {
        map.refresh();
    }

    /**
     * The session's own panels cover only the bottom of the view (see {@link #setBottomInset});
     * its toolbar floats over the view and takes no room from its sides or top.
     */
    @Override
    public int getLeftInset() {
        return 0;
    }

    @Override
    public int getRightInset() {
        return 0;
    }

    @Override
    public int getTopInset() {
        return 0;
    }

    @Override
    public synchronized int getBottomInset() {
        return bottomInset;
    }

    @Override
    public void setBottomInset(int inset) {
        synchronized (this) {
            if (bottomInset == inset) {
                return;
            }
            bottomInset = inset;
        }
        apply();
    }

    /**
     * View pixels per remote pixel: the fitted scale times 2 ^ (level / 1.5).
     */
    private float scale() {
        if (viewWidth <= 0 || viewHeight <= 0 || displayWidth <= 0 || displayHeight <= 0) {
            return 1f;
        }
        float fit = Math.min((float) viewWidth / displayWidth, (float) viewHeight / displayHeight);
        return fit * (float) Math.pow(2, zoomLevel / 1.5f);
    }

    /**
     * Keeps the shown display within reach: centred along an axis where it is smaller than the
     * view, else held so no gap opens at an edge; the part above the bottom inset may show the
     * display's bottom edge.
     */
    private static float clamp(float translate, int view, int inset, float shown) {
        float centred = (view - shown) / 2;
        float lowest = Math.min(centred, view - inset - shown);
        float highest = Math.max(centred, 0f);
        return Math.max(lowest, Math.min(translate, highest));
    }

    private void apply() {
        float scale;
        int x;
        int y;
        int vw;
        int vh;
        int dw;
        int dh;
        float level;
        synchronized (this) {
            scale = scale();
            translateX = clamp(translateX, viewWidth, 0, displayWidth * scale);
            translateY = clamp(translateY, viewHeight, bottomInset, displayHeight * scale);
            x = Math.round(translateX);
            y = Math.round(translateY);
            vw = viewWidth;
            vh = viewHeight;
            dw = displayWidth;
            dh = displayHeight;
            level = zoomLevel;
        }
        map.setZoomLevel(level);
        map.setSizes(vw, vh, dw, dh);
        map.setTransform(scale, x, y);
    }
}
