/*
 * Records drag gestures as shapes drawn through the current Result mode. A touch down opens a box
 * at the finger with a copy of the paint, moves and the lift stretch its right and bottom edges,
 * and the lift files it among the finished shapes. draw replays each finished shape through the
 * mode it started with, drawPreview shows the one in progress, and undo and clear touch finished
 * shapes only. Colour and stroke mapping change only in ICON mode.
 */
package com.galsario.remote.whiteboard.paintstate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galsario.remote.whiteboard.menu.Result;

import java.util.ArrayList;
import java.util.List;

public class IconPaintState extends PaintState {

    /**
     * setMode changes later shapes and the icon only; each Shape keeps the mode it began with.
     */
    private Result mode;

    /** The shapes drawn, each from where the finger went down (left, top) to where it was lifted (right, bottom). */
    private final List<Shape> shapes = new ArrayList<>();
    /** The shape that the finger draws now, or null. */
    private Shape drawing;

    public IconPaintState(Result mode) {
        this.mode = mode;
    }

    public int colorFor(int color) {
        color |= 0xff000000;
        // ICON mode ignores the chosen colour and always returns the same fixed opaque value.
        switch (mode) {
            case ICON:
                color = 0xff010101;
                break;
            default:
                break;
        }
        return color;
    }

    public int strokeFor(int size) {
        int result = size + 1;
        switch (mode) {
            case ICON:
                // ICON mode doubles the size and adds 20, e.g. size 3 gives 26; other modes give
                // size+1.
                result = (int) (size * (2.0f) + 20);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void drawIcon(Canvas c, Paint p, int width, int height) {
        mode.drawIcon(c, p, this, width, height);
    }

    @Override
    public RectF onTouch(Canvas c, Paint p, MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is copied so later style changes to the shared paint don't alter this
                // shape.
                drawing = new Shape(mode, new RectF(me.getX(), me.getY(), me.getX(), me.getY()), new Paint(p));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (drawing != null) {
                    // Edges are not reordered, so a drag up or to the left leaves right less than
                    // left or bottom less than top.
                    drawing.box.right = me.getX();
                    drawing.box.bottom = me.getY();
                    if (me.getAction() == MotionEvent.ACTION_UP) {
                        shapes.add(drawing);
                        drawing = null;
                    }
                }
                break;
            default:
                break;
        }
        // Always null, so callers get no dirty area from this state.
        return null;
    }

    @Override
    public void draw(Canvas c) {
        for (Shape shape : shapes) {
            shape.mode.draw(c, shape.paint, shape.box);
        }
    }

    @Override
    public void drawPreview(Canvas c, Paint p) {
        if (drawing != null) {
            drawing.mode.draw(c, drawing.paint, drawing.box);
        }
    }

    @Override
    public void undo() {
        if (!shapes.isEmpty()) {
            shapes.remove(shapes.size() - 1);
        }
    }

    @Override
    public void clear() {
        shapes.clear();
    }

    private static class Shape {
        final Result mode;
        final RectF box;
        final Paint paint;

        Shape(Result mode, RectF box, Paint paint) {
            this.mode = mode;
            this.box = box;
            this.paint = paint;
        }
    }

    public Result getMode() {
        return mode;
    }

    public void setMode(Result mode) {
        this.mode = mode;
    }

}
