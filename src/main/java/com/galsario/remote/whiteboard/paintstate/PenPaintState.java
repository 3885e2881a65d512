/*
 * Freehand pen state: a touch down starts a path, moves extend it with smoothed curves, and the
 * lift finishes it and files it as a PathEntry with a copy of the paint. draw replays the filed
 * entries, drawPreview draws the path still in progress with the caller's paint, and undo and
 * clear act on filed entries only. onTouch returns a rectangle around the part just added for down
 * and move events, and null for the lift.
 */
package com.galsario.remote.whiteboard.paintstate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class PenPaintState extends PaintState {
    private static final long serialVersionUID = 1L;
    /**
     * Last point accepted into the path; each curve uses it as control point and each move
     * measures distance from it.
     */
    protected float lastX;
    protected float lastY;

    protected List<PathEntry> pathEntries = new ArrayList<PathEntry>();

    protected Path path;

    /**
     * A new point joins the path only once it is at least this far from the last point along x or
     * along y.
     */
    protected static final float minDistance = 4f;

    @Override
    public void clear() {
        if (pathEntries != null) {
            pathEntries.clear();
        }
    }

    /** Drops the last finished stroke. */
    @Override
    public void undo() {
        if (!pathEntries.isEmpty()) {
            pathEntries.remove(pathEntries.size() - 1);
        }
    }

    @Override
    public int colorFor(int color) {
        return color | 0xff000000;
    }

    @Override
    public int strokeFor(int size) {
        // e.g. size 1 gives a 5-unit stroke and size 4 gives 14.
        return size * 3 + 2;
    }

    @Override
    public void draw(Canvas c) {
        if (pathEntries == null) {
            return;
        }

        for (PathEntry pe : pathEntries) {
            if (pe.path == null) {
                continue;
            }

            if (pe.paint == null) {
                continue;
            }
            c.drawPath(pe.path, pe.paint);
        }
    }

    @Override
    public RectF onTouch(Canvas c, Paint p, MotionEvent me) {
        RectF returnValue = null;
        float locationX = me.getX();
        float locationY = me.getY();

        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                returnValue = startPath(locationX, locationY);
                break;

            case MotionEvent.ACTION_UP:
                returnValue = lineTo(locationX, locationY);
                if (path != null) {
                    // The paint is copied so later changes to the shared paint don't restyle a
                    // finished stroke.
                    pathEntries.add(new PathEntry(path, new Paint(p)));
                }
                // The stroke is finished: it is drawn from its entry, no longer as the one in progress.
                path = null;
                break;

            case MotionEvent.ACTION_MOVE:
                returnValue = appendHistory(me);
                break;
        }
        return returnValue;
    }

    @Override
    public void drawPreview(Canvas c, Paint p) {
        if (c == null || p == null || path == null) {
            return;
        }
        c.drawPath(path, p);
    }

    @Override
    public void drawIcon(Canvas c, Paint p, int width, int height) {
        int s = strokeFor(strokeSize);
        p.setColor(colorFor(color));
        // width / 2 and height / 2 are integer divisions, so odd sizes put the centre half a unit
        // off; the fill style is whatever the caller's paint carries.
        c.drawCircle(width / 2, height / 2, Math.min(Math.min(width / 2, height / 2), s / 2.0f), p);
    }

    protected RectF startPath(float x, float y) {
        path = new Path();
        path.reset();
        // Starting a tenth of a unit back gives the path a tiny segment, so a tap with no moves
        // still draws a dot.
        path.moveTo(x - 0.1f, y - 0.1f);
        path.lineTo(x, y);

        lastX = x;
        lastY = y;

        return new RectF(x - 0.1f, y - 0.1f, x, y);
    }

    private RectF boundsFor(PointF point) {
        PointF min = PaintState.minInPlace(new PointF(lastX, lastY), point);
        PointF max = PaintState.maxInPlace(new PointF(lastX, lastY), point);
        return new RectF(min.x, min.y, max.x, max.y);
    }

    protected RectF lineTo(float x, float y) {
        if (path == null) {
            return null;
        }
        // The last curve ends at a midpoint, so this straight segment carries the path the rest of
        // the way to where the finger lifted.
        path.lineTo(x, y);

        PointF p = new PointF(x, y);

        boundsFor(p);
        return null;
    }

    protected RectF appendHistory(MotionEvent me) {
        if (path == null) {
            return null;
        }

        List<PointF> ptList = new ArrayList<PointF>();

        // Samples batched into this event come first, then the current one, so quick movements
        // keep their intermediate points.
        for (int i = 0; i < me.getHistorySize(); i++) {
            ptList.add(new PointF(me.getHistoricalX(i), me.getHistoricalY(i)));
        }

        ptList.add(new PointF(me.getX(), me.getY()));

        PointF min = new PointF(lastX, lastY);
        PointF max = new PointF(lastX, lastY);

        for (PointF pt : ptList) {
            float x = pt.x;
            float y = pt.y;
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);

            // e.g. with last (0, 0): a point (2, 1) is dropped, then (6, 3) passes since dx is 6,
            // adds a curve controlled by (0, 0) ending at (3, 1.5), and becomes the new last
            // point.
            if (dx >= minDistance || dy >= minDistance) {
                PointF midPoint = new PointF((lastX + x) / 2, (lastY + y) / 2);
                // Ending each curve at a midpoint and using the last point as control keeps the
                // joins between curves smooth.
                path.quadTo(lastX, lastY, midPoint.x, midPoint.y);
                lastX = x;
                lastY = y;

                min = PaintState.minInPlace(min, midPoint);
                max = PaintState.maxInPlace(max, midPoint);
            }
        }

        // Spans the last point held at the start of this event and every midpoint added during it.
        return new RectF(min.x, min.y, max.x, max.y);
    }

    public class PathEntry {
        public Path path;
        public Paint paint;

        public PathEntry(Path p, Paint pt) {
            path = p;
            paint = pt;
        }
    }
}
