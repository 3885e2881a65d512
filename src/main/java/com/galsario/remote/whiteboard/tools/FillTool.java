/*
 * Becomes the current tool on click and sends command 17, followed by the keyboard message.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class FillTool extends BaseTool {

    public FillTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        // onClick always passes true, giving argument 1; the grid tool sends the same command with
        // 2.
        int fillMode = enabled ? 1 : 2;
        board.sendCommand(17, null, fillMode);
        board.sendKeyboardMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        applyEnabled(true);
    }
}
