/*
 * A pen that keeps the colour's RGB but fixes its alpha at 0x60, so strokes are translucent; width
 * and styling are the pen's own.
 */
package com.galsario.remote.whiteboard.paintstate;

import android.graphics.Paint;

public class TranslucentPenState extends PenPaintState {
    @Override
    public int colorFor(int color) {
        return 0x60000000 | (0xffffff & color);
    }

    public int strokeFor(int size) {
        return super.strokeFor(size);
    }

    @Override
    public void applyStyle(Paint p) {
        super.applyStyle(p);
    }
}
