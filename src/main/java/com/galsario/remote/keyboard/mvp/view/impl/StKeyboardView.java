package com.galsario.remote.keyboard.mvp.view.impl;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view that the keyboard popups inflate. It keeps the size its popup gives it, so the
 * popup can tell when the Keyboard has to be built again for a new display size.
 */
public class StKeyboardView extends KeyboardView {
    private int availableWidth;
    private int availableHeight;

    public StKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAvailableWidth() {
        return availableWidth;
    }

    public int getAvailableHeight() {
        return availableHeight;
    }

    public void setWidth(int width) {
        availableWidth = width;
    }

    public void setHeight(int height) {
        availableHeight = height;
    }

    /**
     * Draws every key again after the Keyboard was replaced.
     */
    public void refreshKeys() {
        invalidateAllKeys();
        requestLayout();
    }
}
