/*
 * A multi-value autocomplete text field that suppresses text selection. It reports no selection,
 * ignores selection extension, adds no context menu items and consumes long presses.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

public class NonSelectableView extends androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView {

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

    }

    public NonSelectableView(Context context) {
        super(context);
    }

    public NonSelectableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonSelectableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasSelection() {
        return false;
    }

    @Override
    public void extendSelection(int index) {

    }

    /**
     * Returns true without calling super, so neither the framework's long-press handling nor any
     * OnLongClickListener runs.
     */
    @Override
    public boolean performLongClick() {
        return true;
    }
}
