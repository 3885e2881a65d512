/*
 * Becomes the current tool on click and sends command 17 with argument 2, then the keyboard
 * message.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class GridTool extends BaseTool {

    public GridTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        // True maps to 1 and false to 2; onClick passes false, so 2 is sent.
        int showMode = enabled ? 1 : 2;
        board.sendCommand(17, null, showMode);
        board.sendKeyboardMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        applyEnabled(false);
    }

}
