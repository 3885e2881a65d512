/*
 * On click, becomes the current tool and sends command 0 with argument 2 and state 1.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class ModeTool extends BaseTool {
    public ModeTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        BoardCommands.ProtocolMessage options = new BoardCommands.ProtocolMessage();
        // Only state is assigned here, unlike the reverse tool, which also sets subState to 1.
        options.state = (byte) (enabled ? 1 : 0);
        board.sendCommand(0, options, 2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        applyEnabled(true);
    }

}
