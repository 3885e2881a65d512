/*
 * Marker button whose menu settings are picked up by the base class when the menu closes, then
 * sent through applyState as command 1 with argument 5.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.MarkerMenu;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.whiteboard.paintstate.PaintState;

public class MarkerTool extends BaseTool {

    public MarkerTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
        stateful = true;
        menu = createMenu();
    }

    @Override
    protected ToolMenu createMenu() {
        return new MarkerMenu(board);
    }

    @Override
    public void applyState(PaintState paintState) {
        // A null state sends nothing.
        if (paintState == null) {
            return;
        }

        BoardCommands.ToolParams options = paintState.toPacket();
        board.sendCommand(1, options, 5);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard message goes out after the tool is made current and before the menu opens.
        board.sendKeyboardMessage();
        if (isMenuOpen()) {
            isMenuVisible();
        } else {
            showMenu(v);
        }
    }
}
