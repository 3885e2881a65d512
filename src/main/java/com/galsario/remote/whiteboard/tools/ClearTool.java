package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class ClearTool extends BaseTool {

    public ClearTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    /**
     * The flag is not read. The canvas flashes and is cleared (which sends the board's clear),
     * then command 18 is sent with argument 1 and the keyboard message follows. The clear-page
     * tool sends argument 2 instead.
     */
    @Override
    protected void applyEnabled(boolean enabled) {
        board.flashCanvas();
        board.clearCanvas();
        board.sendCommand(18, null, 1);
        board.sendKeyboardMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        applyEnabled(true);
    }
}
