package com.galsario.remote.whiteboard.paintstate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.menu.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaintStateTest {

    @Test
    public void toolColourAndWidthChangeWhatTheStrokeCommandCarries() {
        PenPaintState pen = new PenPaintState();
        pen.setColor(0x112233);
        pen.setStrokeSize(3);
        BoardCommands.ToolParams p = pen.toPacket();
        // Pen: opaque colour, width 3 * 3 + 2; colour bytes high to low.
        assertEquals(11, p.width);
        assertArrayEquals(new byte[]{(byte) 0xff, 0x11, 0x22, 0x33}, p.color);
        byte[] data = p.toBytes();
        assertEquals(11, data[4]);
        assertEquals((byte) 0xff, data[8]);

        TranslucentPenState marker = new TranslucentPenState();
        marker.setColor(0xff112233);
        marker.setStrokeSize(3);
        assertEquals(0x60, marker.toPacket().color[0]);

        IconPaintState icon = new IconPaintState(Result.ICON);
        icon.setColor(0x112233);
        icon.setStrokeSize(5);
        BoardCommands.ToolParams ip = icon.toPacket();
        assertEquals(30, ip.width);
        assertArrayEquals(new byte[]{(byte) 0xff, 1, 1, 1}, ip.color);
        icon.setMode(Result.RECT);
        assertEquals(6, icon.toPacket().width);
    }

    @Test
    public void aPenWhoseColourIsNotChosenDrawsAndSendsTheDefaultColour() {
        int defaultColor = RuntimeEnvironment.getApplication().getColor(R.color.defaultColor);
        PenPaintState pen = new PenPaintState();
        Paint paint = new Paint();
        pen.applyStyle(paint);
        assertEquals(defaultColor, paint.getColor());
        assertArrayEquals(new byte[]{(byte) (defaultColor >>> 24), (byte) (defaultColor >> 16), (byte) (defaultColor >> 8), (byte) defaultColor},
                pen.toPacket().color);
    }
}
