/*
 * Builds the shape picker popup from the shared menu layout, with an icon paint state that starts
 * at RECT. The seek bar sets that state's stroke size, and a radio section restores and then edits
 * the chosen shape.
 */
package com.galsario.remote.whiteboard.menu;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;

import app.binding.WhiteboardMenuBinding;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.component.ShapeRadioComponent;
import com.galsario.remote.whiteboard.paintstate.IconPaintState;

/** Shape picker: the shape radio section chooses the shape, the bar its size. */
public class ShapePickerMenu extends ToolMenu {
    public ShapePickerMenu(WhiteboardPresenter board) {
        this(board, WhiteboardMenuBinding.inflate(LayoutInflater.from(board.getRootView().getContext())));
    }

    private ShapePickerMenu(WhiteboardPresenter board, WhiteboardMenuBinding binding) {
        // The size binding needs paintState, so it runs only after super has stored the state.
        super(binding.getRoot(), new IconPaintState(Result.RECT), R.drawable.placeholder_icon);
        bindSize(binding.seekBar, binding.preview);
        ShapeRadioComponent shapes = new ShapeRadioComponent(board.getResources(), "wb_shape", 0);
        // Restore runs before bind, so the board's preferences are read into the paint state
        // before the radio group, preview and menu are attached to it.
        shapes.restore(board.getPrefs(), paintState);
        shapes.bind(binding.radioGroup, paintState, binding.preview, this);
    }
}
