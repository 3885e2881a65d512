/*
 * Text button with no menu, usable only when no server info is set or the server version is at
 * least 33816576. Otherwise a click posts empty message 607 to the board's callback handler.
 */
package com.galsario.remote.whiteboard.tools;

import com.galsario.remote.pcp.v2.R;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.paintstate.PaintState;


public class TextTool extends BaseTool {

    public TextTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
        stateful = true;
    }

    @Override
    public boolean isAvailable() {
        return (serverInfo == null || serverInfo.version >= 33816576);
    }

    @Override
    public void applyState(PaintState paintState) {
        // The given state is not read: an empty ToolParams goes out with argument 9.
        BoardCommands.ToolParams options = new BoardCommands.ToolParams();
        board.sendCommand(1, options, 9);
    }

    @Override
    public void onClick(View v) {
        if (isAvailable()) {
            super.onClick(v);
            board.setToolIcon(R.drawable.textToolIcon);
            // The board's paint state is cleared before the text command is sent.
            board.applyPaintState(null);
            applyState(null);
        } else {
            board.getCallbackHandler().sendEmptyMessage(607);
        }
    }
}
