/*
 * A small view that shows a sample of a tool menu's paint state. refresh stores the state and
 * requests a redraw, and onDraw passes the canvas, one shared anti-aliased paint and the view's
 * size to the state's drawIcon.
 */
package com.galsario.remote.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galsario.remote.whiteboard.paintstate.PaintState;

/** Shows in a tool menu how the menu's current paint state draws, through its drawIcon. */
public class WBMenuPreview extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PaintState paintState;

    public WBMenuPreview(Context context) {
        this(context, null);
    }

    public WBMenuPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(PaintState state) {
        paintState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until refresh supplies a state.
        if (paintState != null) {
            paintState.drawIcon(canvas, paint, getWidth(), getHeight());
        }
    }
}
