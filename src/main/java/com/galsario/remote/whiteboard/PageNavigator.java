package com.galsario.remote.whiteboard;

import com.galsario.remote.pcp.v2.R;

import android.view.View;
import android.view.ViewGroup;

/** The page navigation panel of the board, fitted to the board's width when the menu shows. */
public class PageNavigator {
    private final WhiteboardPresenter board;

    public PageNavigator(WhiteboardPresenter board) {
        this.board = board;
    }

    public void updateLayout(int width) {
        View panel = board.findViewById(R.id.wb_page_nav_panel);
        if (panel == null || width <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = panel.getLayoutParams();
        if (lp != null && lp.width != width) {
            lp.width = width;
            panel.setLayoutParams(lp);
        }
    }
}
