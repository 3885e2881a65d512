/*
 * Base for the drawing tool states: it holds the raw colour, stroke size, scale and dash flag, and
 * subclasses translate colour and size through colorFor and strokeFor. applyStyle and toPacket
 * both go through those two hooks, so overriding them changes both the on-screen paint and the
 * ToolParams built for sending. Touch, draw, preview, undo and clear do nothing here, for states
 * that keep no strokes.
 */
package com.galsario.remote.whiteboard.paintstate;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galsario.remote.utils.ByteUtils;
import com.galsario.remote.whiteboard.BoardCommands;


import java.io.Serializable;

abstract public class PaintState implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Static, so it is shared by all states and read when each instance initialises strokeSize.
     */
    private static int defaultStrokeSize = 1;

    // The defaultColor resource's #212121; the subclasses' colorFor give it its alpha.
    protected int color = 0x212121;
    protected int strokeSize = defaultStrokeSize;
    private float scale = 1.0f;
    protected boolean dashed = false;

    public PaintState() {
    }

    /**
     * Identity by default, so the base passes the stored colour through unchanged, alpha bits
     * included.
     */
    public int colorFor(int color) {
        return color;
    }

    public int strokeFor(int size) {
        return size;
    }

    public int getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public boolean isDashed() {
        return dashed;
    }

    public void setColor(int newColor) {
        color = newColor;
    }

    public void setDashed(boolean d) {
        dashed = d;
    }

    public void setStrokeSize(int s) {
        strokeSize = s;
    }

    public RectF onTouch(Canvas c, Paint p, MotionEvent me) {
        return null;
    }

    public void clear() {
    }

    /** Takes the last finished stroke off; a state that keeps no strokes has none to take. */
    public void undo() {
    }

    public void drawPreview(Canvas c, Paint p) {
    }

    public void draw(Canvas c) {
    }

    public void applyStyle(Paint p) {
        if (p == null) {
            return;
        }

        p.setColor(colorFor(color));
        p.setStrokeWidth(strokeFor(strokeSize));
        if (dashed) {
            // Dashes of 2 units drawn and 4 skipped, starting at phase 0.
            p.setPathEffect(new DashPathEffect(new float[]{2, 4}, 0));
        } else {
            // Clearing is needed because the same Paint may still carry a dash from an earlier
            // call.
            p.setPathEffect(null);
        }
    }

    public BoardCommands.ToolParams toPacket() {
        BoardCommands.ToolParams returnValue = new BoardCommands.ToolParams();
        returnValue.type = 0;
        returnValue.subType = 0;
        // The mapped width is cast to short, so only values up to 32767 fit unchanged.
        returnValue.width = (short) strokeFor(getStrokeSize());
        byte[] tmpColor = ByteUtils.intToBytes(colorFor(getColor()));
        // The four bytes are copied in the reverse order of the array from intToBytes.
        returnValue.color[0] = tmpColor[3];
        returnValue.color[1] = tmpColor[2];
        returnValue.color[2] = tmpColor[1];
        returnValue.color[3] = tmpColor[0];

        return returnValue;
    }

    abstract public void drawIcon(Canvas c, Paint p, int width, int height);

    /**
     * Overwrites and returns the first point and leaves the second as is; callers pass a fresh
     * PointF when the original must survive.
     */
    public static PointF minInPlace(PointF a, PointF b) {
        a.x = (a.x > b.x) ? b.x : a.x;
        a.y = (a.y > b.y) ? b.y : a.y;
        return a;
    }

    public static PointF maxInPlace(PointF a, PointF b) {
        a.x = (a.x < b.x) ? b.x : a.x;
        a.y = (a.y < b.y) ? b.y : a.y;
        return a;
    }

    /**
     * Expands the bounds by half the stroke width on each side; left and top are clamped at zero.
     */
    public static Rect inflateRect(RectF bound, float strokeWidth) {
        // e.g. bound (3, 5, 50, 60) with width 10 gives left -2 clamped to 0, top 0, right 55,
        // bottom 65; the int casts truncate fractions toward zero.
        if (bound == null) {
            return null;
        }
        float left = bound.left - strokeWidth / 2;
        float top = bound.top - strokeWidth / 2;
        float right = bound.right + strokeWidth / 2;
        float bottom = bound.bottom + strokeWidth / 2;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }
}
