/*
 * Marker tool menu: inflates the shared whiteboard menu layout with the board's root view context,
 * gives ToolMenu the layout root and a TranslucentPenState, and passes the seek bar and preview to
 * bindSize.
 */
package com.galsario.remote.whiteboard.menu;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;

import app.binding.WhiteboardMenuBinding;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.paintstate.TranslucentPenState;

/** Marker: a translucent freehand stroke. */
public class MarkerMenu extends ToolMenu {
    public MarkerMenu(WhiteboardPresenter board) {
        this(WhiteboardMenuBinding.inflate(LayoutInflater.from(board.getRootView().getContext())));
    }

    private MarkerMenu(WhiteboardMenuBinding binding) {
        super(binding.getRoot(), new TranslucentPenState(), R.drawable.placeholder_icon);
        bindSize(binding.seekBar, binding.preview);
    }
}
