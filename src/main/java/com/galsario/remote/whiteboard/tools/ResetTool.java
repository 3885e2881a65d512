/*
 * On click, becomes the current tool and toggles the board's eraser panel.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class ResetTool extends BaseTool {

    public ResetTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        BoardCommands.ProtocolMessage msg = new BoardCommands.ProtocolMessage();
        // Sends command 0 with argument 1, state taken from the flag and subState 0; the dual
        // toggle tool differs only by setting subState from the flag.
        msg.state = (byte) (enabled ? 1 : 0);
        msg.subState = 0;
        board.sendCommand(0, msg, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        board.toggleEraserPanel();
    }
}
