/*
 * Registers itself as the current tool on click, then sends command 18 with argument 2 followed by
 * the keyboard message, without touching the local canvas.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class ClearPageTool extends BaseTool {

    public ClearPageTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        board.sendCommand(18, null, 2);
        board.sendKeyboardMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        applyEnabled(true);
    }
}
