/*
 * On click, becomes the board's current tool and sends command 0 with argument 1.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class DualToggleTool extends BaseTool {

    public DualToggleTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        // Both state and subState follow the flag, so onClick's true sends 1 and 1. The reset tool
        // sends the same command with subState fixed at 0.
        BoardCommands.ProtocolMessage msg = new BoardCommands.ProtocolMessage();
        msg.state = (byte) (enabled ? 1 : 0);
        msg.subState = (byte) (enabled ? 1 : 0);
        board.sendCommand(0, msg, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        applyEnabled(true);
    }
}
