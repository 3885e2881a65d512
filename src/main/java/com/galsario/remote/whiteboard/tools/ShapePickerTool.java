/*
 * Shape button whose menu picks a shape and its style. applyState turns the chosen mode into a
 * shape argument and a sub-type for command 1.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.ShapePickerMenu;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.whiteboard.paintstate.IconPaintState;
import com.galsario.remote.whiteboard.paintstate.PaintState;

public class ShapePickerTool extends BaseTool {
    public ShapePickerTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
        stateful = true;
        menu = createMenu();
    }

    @Override
    protected ToolMenu createMenu() {
        return new ShapePickerMenu(board);
    }

    @Override
    public void applyState(PaintState paintState) {
        if (paintState == null) {
            return;
        }
        // The state must be an IconPaintState; any other PaintState makes this cast throw.
        IconPaintState shape = (IconPaintState) paintState;
        BoardCommands.ToolParams options = paintState.toPacket();
        // Dashing comes from the state, except that icons always send 0.
        options.dashed = (short) (paintState.isDashed() ? 1 : 0);
        // Every listed case overwrites this value; modes not listed send 0.
        int currentShape = 4;
        switch (shape.getMode()) {
            case RECT:
                currentShape = 3;
                break;
            case OVAL:
                currentShape = 4;
                break;
            case LINE:
                currentShape = 7;
                options.subType = 0x01;
                break;
            // Lines and arrows share shape 7 and differ only by sub-type; for example, ARROW sends
            // argument 7 with subType 2.
            case ARROW:
                currentShape = 7;
                options.subType = 0x02;
                break;
            case ICON:
                currentShape = 6;
                // The icon's sub-type is the mode's own code.
                options.subType = (short) shape.getMode().getCode();
                options.dashed = 0;
                break;
            default:
                currentShape = 0;
                break;
        }
        board.sendCommand(1, options, currentShape);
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
