/*
 * Draws a grid of vertical and horizontal lines across its bounds with one paint, spaced by the
 * cell sizes given at construction.
 */
package com.galsario.remote.xpad.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The editor's grid: lines of one colour every cell width and cell height pixels.
 */
public class PatternDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int cellWidth;
    private final int cellHeight;

    public PatternDrawable(int color, int cellWidth, int cellHeight) {
        paint.setColor(color);
        // Sizes below 1 become 1, so the loops in draw always advance.
        this.cellWidth = Math.max(1, cellWidth);
        this.cellHeight = Math.max(1, cellHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Lines start at the left and top edges and reach the far edge only when the size fits
        // evenly: bounds 0 to 100 with cells of 30 give lines at 0, 30, 60 and 90.
        for (int x = b.left; x <= b.right; x += cellWidth) {
            canvas.drawLine(x, b.top, x, b.bottom, paint);
        }
        for (int y = b.top; y <= b.bottom; y += cellHeight) {
            canvas.drawLine(b.left, y, b.right, y, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since only the lines are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
