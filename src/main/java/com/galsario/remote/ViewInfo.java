/*
 * Mutable holder for a view's layout values: zoom ratio, four offsets, surface size, a window
 * rectangle and a display id. Every setter returns this, so values can be chained, as in new
 * ViewInfo().setSurfaceWidth(1080).setSurfaceHeight(1920). The window rectangle is one Rect owned
 * by the instance: setWindowRect copies into it, and getWindowRect returns that same object, so
 * changing the returned Rect changes this ViewInfo.
 */
package com.galsario.remote;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class ViewInfo {
    /**
     * Starts at 1, so a new instance has no scaling; every other number starts at 0.
     */
    private float zoomRatio = 1;
    private int offsetLeft;
    private int offsetTop;
    private int offsetRight;
    private int offsetBottom;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Final and never replaced, so a reference obtained from getWindowRect stays tied to this
     * instance across setWindowRect calls.
     */
    @NonNull
    private final Rect windowRect = new Rect();

    private int displayId;

    public int getDisplayId() {
        return displayId;
    }

    public int getOffsetBottom() {
        return offsetBottom;
    }

    public int getOffsetLeft() {
        return offsetLeft;
    }

    public int getOffsetRight() {
        return offsetRight;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @NonNull
    public Rect getWindowRect() {
        return windowRect;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public ViewInfo setDisplayId(int displayId) {
        this.displayId = displayId;
        return this;
    }

    public ViewInfo setOffsetBottom(int offsetBottom) {
        this.offsetBottom = offsetBottom;
        return this;
    }

    public ViewInfo setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
        return this;
    }

    public ViewInfo setOffsetRight(int offsetRight) {
        this.offsetRight = offsetRight;
        return this;
    }

    public ViewInfo setOffsetTop(int offsetTop) {
        this.offsetTop = offsetTop;
        return this;
    }

    public ViewInfo setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
        return this;
    }

    public ViewInfo setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
        return this;
    }

    public ViewInfo setWindowRect(Rect rect) {
        // A null rect is ignored and keeps the previous edges; otherwise the four edges are
        // copied, so later changes to the argument do not reach this object. For example, setting
        // (0, 0, 100, 50) and then passing null still leaves a width of 100 and a height of 50.
        if (rect != null) {
            windowRect.top = rect.top;
            windowRect.bottom = rect.bottom;
            windowRect.left = rect.left;
            windowRect.right = rect.right;
        }
        return this;
    }

    public ViewInfo setZoomRatio(float zoomRatio) {
        // Stored as given with no range check, so zero or negative ratios are kept.
        this.zoomRatio = zoomRatio;
        return this;
    }

    @Override
    public String toString() {
        // Lists all nine fields, with the Rect shown through its own toString.
        return "ViewInfo{" +
                "zoomRatio=" + zoomRatio +
                ", offsetLeft=" + offsetLeft +
                ", offsetTop=" + offsetTop +
                ", offsetRight=" + offsetRight +
                ", offsetBottom=" + offsetBottom +
                ", surfaceWidth=" + surfaceWidth +
                ", surfaceHeight=" + surfaceHeight +
                ", windowRect=" + windowRect +
                ", displayId=" + displayId +
                '}';
    }
}
