/*
 * On click, becomes the board's current tool and then toggles the board's navigation.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class ScreenshotTool extends BaseTool {

    public ScreenshotTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        board.toggleNav();
    }
}
