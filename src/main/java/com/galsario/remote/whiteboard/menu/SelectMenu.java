/*
 * Builds the select tool's popup from the shared whiteboard menu layout. Its solid circle paint
 * state takes its stroke size from the layout's seek bar, and the preview redraws as the bar
 * moves.
 */
package com.galsario.remote.whiteboard.menu;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;

import app.binding.WhiteboardMenuBinding;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.paintstate.SolidCirclePaintState;

/** Select tool: a solid circle of the chosen size. */
public class SelectMenu extends ToolMenu {
    public SelectMenu(WhiteboardPresenter board) {
        // Inflating inside the this() call lets the private constructor pass the binding's root to
        // super and still reach its seek bar and preview.
        this(WhiteboardMenuBinding.inflate(LayoutInflater.from(board.getRootView().getContext())));
    }

    private SelectMenu(WhiteboardMenuBinding binding) {
        super(binding.getRoot(), new SolidCirclePaintState(), R.drawable.placeholder_icon);
        bindSize(binding.seekBar, binding.preview);
    }
}
