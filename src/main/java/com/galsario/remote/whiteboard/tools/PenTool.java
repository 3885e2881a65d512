/*
 * Pen button with an eagerly built menu. The settings chosen there are sent to the board as
 * command 1 with argument 2.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.PenMenu;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.whiteboard.paintstate.PaintState;

public class PenTool extends BaseTool {

    public PenTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
        stateful = true;
        menu = createMenu();
    }

    @Override
    protected ToolMenu createMenu() {
        return new PenMenu(this.board);
    }

    @Override
    public void applyState(PaintState paintState) {
        // There is no null check here, so the state must be non-null, because toPacket is called
        // on it directly.
        BoardCommands.ToolParams options = paintState.toPacket();
        board.sendCommand(1, options, 2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isMenuOpen()) {
            isMenuVisible();
        } else {
            showMenu(v);
        }
    }
}
