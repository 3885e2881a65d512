package com.galsario.remote.whiteboard.menu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galsario.remote.whiteboard.WBMenuPreview;

import com.galsario.remote.whiteboard.paintstate.PaintState;

/**
 * A tool's popup menu. It holds the paint state that the menu's controls edit, the icon the
 * tool button shows, and the size value chosen in it; BaseTool shows it and reads the state back
 * when it is dismissed.
 */
public abstract class ToolMenu extends PopupWindow {
    protected PaintState paintState;
    protected int iconId;
    protected int value;

    public ToolMenu(View contentView, PaintState paintState, int iconId) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.paintState = paintState;
        this.iconId = iconId;
    }

    /** Visible when the menu has content to show. */
    public boolean isVisible() {
        return getContentView() != null;
    }

    public PaintState getPaintState() {
        return paintState;
    }

    public int getIconId() {
        return iconId;
    }

    /** Sets the chosen size, which becomes the paint state's stroke size. */
    public void setValue(int value) {
        this.value = value;
        if (paintState != null) {
            paintState.setStrokeSize(value);
        }
    }

    /** The size bar sets the value, and the preview shows the state as it changes. */
    protected void bindSize(SeekBar bar, final WBMenuPreview preview) {
        bar.setProgress(paintState != null ? paintState.getStrokeSize() : 0);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setValue(progress);
                preview.refresh(paintState);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        preview.refresh(paintState);
    }

    public void showAt(int x, int y) {
        showAtLocation(getContentView(), Gravity.TOP | Gravity.START, x, y);
    }
}
