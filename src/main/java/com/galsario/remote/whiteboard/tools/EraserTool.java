/*
 * Eraser button whose menu holds the eraser settings. When the menu is dismissed, the base class
 * pushes the menu's paint state to the board and then through applyState, which sends command 1
 * with argument 0.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.EraserMenu;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.whiteboard.paintstate.PaintState;

public class EraserTool extends BaseTool {

    public EraserTool(WhiteboardPresenter boardIn, View v) {
        super(boardIn, v);
        stateful = true;
        // The menu is built eagerly, so showMenu reuses it instead of creating one.
        menu = createMenu();
    }

    @Override
    protected ToolMenu createMenu() {
        return new EraserMenu(board);
    }

    @Override
    public void applyState(PaintState paintState) {

        // A null state, which setPaintState can pass, sends nothing.
        if (paintState == null) {
            return;
        }

        BoardCommands.ToolParams options = paintState.toPacket();
        board.sendCommand(1, options, 0);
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
