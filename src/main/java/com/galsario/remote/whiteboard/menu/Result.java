package com.galsario.remote.whiteboard.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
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
        float m = Math.min(width, height) / 4f;
        draw(c, p, new RectF(m, height - m, width - m, m));
    }

    /**
     * Draws this shape as a stroke with the paint, dragged from (left, top) to (right, bottom):
     * a line or arrow runs that way, the arrow's head at its end.
     */
    public void draw(Canvas c, Paint p, RectF drag) {
        p.setStyle(Paint.Style.STROKE);
        RectF box = new RectF(drag);
        box.sort();
        switch (this) {
            case RECT:
                c.drawRect(box, p);
                break;
            case OVAL:
                c.drawOval(box, p);
                break;
            case LINE:
                c.drawLine(drag.left, drag.top, drag.right, drag.bottom, p);
                break;
            case ARROW:
                c.drawLine(drag.left, drag.top, drag.right, drag.bottom, p);
                float m = Math.min(box.width(), box.height()) / 2;
                Path head = new Path();
                head.moveTo(drag.right - Math.signum(drag.right - drag.left) * m, drag.bottom);
                head.lineTo(drag.right, drag.bottom);
                head.lineTo(drag.right, drag.bottom - Math.signum(drag.bottom - drag.top) * m);
                c.drawPath(head, p);
                break;
            case ICON:
                if (drawable != null) {
                    drawable.setBounds((int) box.left, (int) box.top, (int) box.right, (int) box.bottom);
                    drawable.draw(c);
                }
                break;
        }
    }
}
