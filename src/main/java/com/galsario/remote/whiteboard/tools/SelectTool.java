/*
 * Select button whose menu is created lazily: the first click finds no menu, so showMenu builds
 * one through createMenu and keeps it.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.SelectMenu;
import com.galsario.remote.whiteboard.menu.ToolMenu;

public class SelectTool extends BaseTool {

    public SelectTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected ToolMenu createMenu() {
        return new SelectMenu(board);
    }

    @Override
    public void onClick(View v) {
        // The tool is not stateful and applyState is not overridden, so closing the menu passes
        // its state, if any, only to the board.
        super.onClick(v);
        if (isMenuOpen()) {
            isMenuVisible();
        } else {
            showMenu(v);
        }
    }
}
