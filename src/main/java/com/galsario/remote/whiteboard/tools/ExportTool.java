/*
 * On click, only hides the board's page navigation. The base onClick is not called, so the current
 * tool stays unchanged.
 */
package com.galsario.remote.whiteboard.tools;

import android.view.View;

import com.galsario.remote.whiteboard.WhiteboardPresenter;

public class ExportTool extends BaseTool {

    public ExportTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    public void onClick(View v) {
        board.hidePageNav();
    }
}
