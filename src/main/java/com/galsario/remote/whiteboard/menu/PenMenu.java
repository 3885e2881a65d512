/*
 * Pen tool menu: the shared menu layout is inflated from the board's root view context, ToolMenu
 * gets it with a new PenPaintState, and bindSize ties in the seek bar and preview.
 */
package com.galsario.remote.whiteboard.menu;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;

import app.binding.WhiteboardMenuBinding;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.paintstate.PenPaintState;

/** Freehand pen: an opaque stroke of the chosen size. */
public class PenMenu extends ToolMenu {
    public PenMenu(WhiteboardPresenter board) {
        this(WhiteboardMenuBinding.inflate(LayoutInflater.from(board.getRootView().getContext())));
    }

    private PenMenu(WhiteboardMenuBinding binding) {
        super(binding.getRoot(), new PenPaintState(), R.drawable.placeholder_icon);
        bindSize(binding.seekBar, binding.preview);
    }
}
