package com.galsario.remote.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.whiteboard.paintstate.PaintState;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The whiteboard's drawing surface over the session screen. Touches go to the current paint
 * state, which records the strokes; finished strokes and the one in progress are drawn here. With
 * no paint state (text tool) touches are not taken, so they reach the session as input.
 */
public class WBCanvasView extends View {
    private final Paint paint = new Paint();
    private PaintState paintState;
    /** The paint states drawn with so far (each tool keeps its own strokes), drawn again in order. */
    private final Set<PaintState> drawnStates = new LinkedHashSet<>();
    /**
     * The paint states that took the finished strokes, the last stroke's first: each stroke (a pen
     * or marker line, a shape, an erasing) is one step of the computer's undo, so of this board's.
     */
    private final Deque<PaintState> strokes = new ArrayDeque<>();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public WBCanvasView(Context context) {
        this(context, null);
    }

    public WBCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up the paint the strokes are drawn with. */
    public void initCanvas() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Makes state the one touches draw with; null leaves touches to the session. */
    public void applyPaintState(PaintState state) {
        paintState = state;
        if (state != null) {
            drawnStates.add(state);
            state.applyStyle(paint);
        }
    }

    /**
     * Hands the touch to the paint state, which records the stroke; returns whether the canvas
     * took it.
     */
    public boolean handleTouch(MotionEvent event) {
        if (paintState == null) {
            return false;
        }
        ensureBitmap();
        RectF dirty = paintState.onTouch(bitmapCanvas, paint, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            strokes.push(paintState);
            redraw();
        } else if (dirty != null) {
            invalidate(PaintState.inflateRect(dirty, paint.getStrokeWidth()));
        } else {
            invalidate();
        }
        return true;
    }

    /** Draws the recorded strokes of every tool again, as after the screen mapping changed. */
    public void redraw() {
        ensureBitmap();
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (PaintState state : drawnStates) {
            state.draw(bitmapCanvas);
        }
        invalidate();
    }

    /** Takes the last finished stroke off the board. */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.pop().undo();
            redraw();
        }
    }

    /** Clears the strokes of every tool from the board. */
    public void clear() {
        for (PaintState state : drawnStates) {
            state.clear();
        }
        strokes.clear();
        redraw();
    }

    private void ensureBitmap() {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            for (PaintState state : drawnStates) {
                state.draw(bitmapCanvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (paintState != null) {
            paintState.drawPreview(canvas, paint);
        }
    }
}
