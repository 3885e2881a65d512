/*
 * Static helpers that map points between coordinate spaces. They shift a point from a child rect's
 * frame into a parent's, undo translation and scale to reach remote coordinates, clamp a point
 * into the overlap of two rects, and offset a rect-relative point to absolute coordinates.
 */
package com.galsario.remote.session.input;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoordinateUtils {
    private final static Logger LOG = LoggerFactory.getLogger("ST-Coordinate");

    @NonNull
    public static final PointF offsetPoint(
            @NonNull final PointF src,
            @Nullable final Rect child,
            @Nullable final Rect parent) {
        if (parent == null || child == null) {
            return src;
        }
        // Example: src (10,10), child left/top (50,40) and parent left/top (20,30) give (40,20).
        final float x = src.x + child.left - parent.left;
        final float y = src.y + child.top - parent.top;
        return new PointF(x, y);
    }

    public static PointF toRemote(PointF point, int translationX, int translationY, float scaleFactor) {
        if (point == null) {
            return null;
        }
        // Example: point (250,130), translation (50,30) and scale 2 give (100,50). A scaleFactor
        // of 0 yields infinite or NaN coordinates.
        float remoteX = (point.x - translationX) / scaleFactor;
        float remoteY = (point.y - translationY) / scaleFactor;
        return new PointF(remoteX, remoteY);
    }

    @NonNull
    public static final PointF clampToRect(
            @NonNull final PointF point,
            @NonNull final Rect rect,
            @NonNull final Rect redundant) {
        // Changes the caller's rect in place. When the two rects do not overlap, intersect returns
        // false and leaves rect unchanged.
        rect.intersect(redundant);
        // Truncation toward zero happens before the test, so the result always has whole-number
        // coordinates.
        int x = (int) point.x;
        int y = (int) point.y;
        // Rect.contains excludes the right and bottom edges, so a point on them falls through and
        // keeps its value. Example: rect (0,0,100,100) turns point (150,-5) into (100,0).
        if (!rect.contains(x, y)) {
            if (y > rect.bottom) {
                y = rect.bottom;
            } else if (y < rect.top) {
                y = rect.top;
            }
            if (x > rect.right) {
                x = rect.right;
            } else if (x < rect.left) {
                x = rect.left;
            }
        }
        return new PointF(x, y);
    }

    @NonNull
    public static Point toAbsolute(@NonNull Rect rect, @NonNull Point point) {
        return new Point(
                rect.left + point.x,
                rect.top + point.y
        );
    }
}
