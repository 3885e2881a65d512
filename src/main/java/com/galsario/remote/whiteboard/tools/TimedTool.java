/*
 * Button opening a timed menu, built on the first click from the board and the handler set here.
 */
package com.galsario.remote.whiteboard.tools;

import android.os.Handler;
import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.TimedMenu;
import com.galsario.remote.whiteboard.menu.ToolMenu;

public class TimedTool extends BaseTool {
    private Handler handler;

    public TimedTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    protected ToolMenu createMenu() {
        return new TimedMenu(board, handler);
    }

    /**
     * Must be called before the first click, because createMenu reads the handler then and the
     * built menu is kept afterwards.
     */
    public void setHandler(Handler h) {
        handler = h;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        board.sendKeyboardMessage();
        if (isMenuOpen()) {
            isMenuVisible();
        } else {
            showMenu(v);
        }
    }

}
