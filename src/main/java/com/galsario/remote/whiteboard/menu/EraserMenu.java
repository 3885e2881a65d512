/*
 * Eraser tool menu: the shared whiteboard menu layout, a CirclePaintState, and the seek bar and
 * preview passed to bindSize.
 */
package com.galsario.remote.whiteboard.menu;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;

import app.binding.WhiteboardMenuBinding;

import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.paintstate.CirclePaintState;

/** Eraser: a round eraser of the chosen size. */
public class EraserMenu extends ToolMenu {
    public EraserMenu(WhiteboardPresenter board) {
        this(WhiteboardMenuBinding.inflate(LayoutInflater.from(board.getRootView().getContext())));
    }

    /**
     * The public constructor inflates the binding once and passes it here, because super must run
     * first and needs the binding's root.
     */
    private EraserMenu(WhiteboardMenuBinding binding) {
        super(binding.getRoot(), new CirclePaintState(), R.drawable.placeholder_icon);
        bindSize(binding.seekBar, binding.preview);
    }
}
