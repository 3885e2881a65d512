package com.galsario.remote.whiteboard.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.galsario.remote.whiteboard.paintstate.IconPaintState;

/**
 * The shape a shape-picker choice draws. ICON stamps the chosen drawable, whose option's alpha
 * entry is the icon's code on the board.
 */
public enum Result {
    RECT, OVAL, LINE, ARROW, ICON;

    private Drawable drawable;
    private int alpha;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getCode() {
        return alpha;
    }

    /** Draws this shape with the state's style inside a width x height icon. */
    public void drawIcon(Canvas c, Paint p, IconPaintState state, int width, int height) {
        state.applyStyle(p);
        p.setStyle(Paint.Style.STROKE);
        float m = Math.min(width, height) / 4f;
        switch (this) {
            case RECT:
                c.drawRect(m, m, width - m, height - m, p);
                break;
            case OVAL:
                c.drawOval(m, m, width - m, height - m, p);
                break;
            case LINE:
                c.drawLine(m, height - m, width - m, m, p);
                break;
            case ARROW:
                c.drawLine(m, height - m, width - m, m, p);
                Path head = new Path();
                head.moveTo(width - 2 * m, m);
                head.lineTo(width - m, m);
                head.lineTo(width - m, 2 * m);
                c.drawPath(head, p);
                break;
            case ICON:
                if (drawable != null) {
                    drawable.setBounds((int) m, (int) m, (int) (width - m), (int) (height - m));
                    drawable.draw(c);
                }
                break;
        }
    }
}
