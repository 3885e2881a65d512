/*
 * A circle tool state that sizes its icon disc with 2·size+30 and an opaque colour like
 * CirclePaintState, but keeps the base default colour and leaves the paint's style as the caller
 * set it.
 */
package com.galsario.remote.whiteboard.paintstate;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidCirclePaintState extends PaintState {

    public int colorFor(int color) {
        return color | 0xff000000;
    }

    public int strokeFor(int size) {
        return 2 * size + 30;
    }

    @Override
    public void drawIcon(Canvas c, Paint p, int width, int height) {
        int s = strokeFor(strokeSize);
        p.setColor(colorFor(color));
        c.drawCircle(width / 2.0f, height / 2.0f, Math.min(Math.min(width / 2, height / 2), s / 2.0f), p);
    }
}
