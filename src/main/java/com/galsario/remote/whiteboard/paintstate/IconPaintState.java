package com.galsario.remote.whiteboard.paintstate;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galsario.remote.whiteboard.menu.Result;

public class IconPaintState extends PaintState {

    private Result mode;

    public IconPaintState(Result mode) {
        this.mode = mode;
    }

    /**
     * ICON mode always draws in near-black 0xff010101; other modes draw the color fully opaque. A
     * null mode throws in the switch.
     */
    public int colorFor(int color) {
        color |= 0xff000000;
        switch (mode) {
            case ICON:
                color = 0xff010101;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Example: size 5 gives 30 in ICON mode and 6 otherwise.
     */
    public int strokeFor(int size) {
        int result = size + 1;
        switch (mode) {
            case ICON:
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

    public Result getMode() {
        return mode;
    }

    public void setMode(Result mode) {
        this.mode = mode;
    }

}
