/*
 * Line tool menu, built from the shared menu layout like the other tool menus, with a
 * PenPaintState (the same state type the pen menu uses); its seek bar and preview go to bindSize.
 */
package com.galsario.remote.whiteboard.menu;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;

import app.binding.WhiteboardMenuBinding;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.paintstate.PenPaintState;

/** Line tool: a stroke of the chosen size. */
public class LineMenu extends ToolMenu {
    public LineMenu(WhiteboardPresenter board) {
        this(WhiteboardMenuBinding.inflate(LayoutInflater.from(board.getRootView().getContext())));
    }

    private LineMenu(WhiteboardMenuBinding binding) {
        super(binding.getRoot(), new PenPaintState(), R.drawable.placeholder_icon);
        bindSize(binding.seekBar, binding.preview);
    }
}
