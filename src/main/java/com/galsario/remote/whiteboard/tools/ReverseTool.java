/*
 * On click, becomes the current tool and sends command 0 with argument 2, state 0 and subState 1.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class ReverseTool extends BaseTool {

    public ReverseTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        BoardCommands.ProtocolMessage msg = new BoardCommands.ProtocolMessage();
        // onClick passes false, so state is 0 while subState stays fixed at 1.
        msg.state = (byte) (enabled ? 1 : 0);
        msg.subState = 1;
        board.sendCommand(0, msg, 2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        applyEnabled(false);
    }
}
