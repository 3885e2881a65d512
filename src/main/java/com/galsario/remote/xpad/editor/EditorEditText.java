/*
 * Text field for the editor that applies the BitmapFiles input filters to entered text, drops
 * focus when Back is pressed and refuses drag-and-drop. The shorter constructors chain to the
 * three-argument one, so this setup runs however the view is created.
 */
package com.galsario.remote.xpad.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.galsario.remote.xpad.BitmapFiles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditorEditText extends AppCompatEditText implements View.OnKeyListener {
    private static final Logger logger = LoggerFactory.getLogger("ST-XPad");

    public EditorEditText(Context context) {
        this(context, null);
    }

    public EditorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setFilters replaces the whole filter array, so filters set by the superclass
        // constructor, such as a length limit from XML attributes, are dropped.
        this.setFilters(BitmapFiles.getInputFilters());
        this.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Called for both key down and key up. Returning false lets Back keep its normal handling
        // after focus is cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK && v.hasFocus()) {
            v.clearFocus();
        }
        return false;
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            // Declining the drag start means this view gets no further events from that drag, so
            // nothing can be dropped into it; every other drag event takes the default path.
            return false;
        }

        return super.dispatchDragEvent(event);
    }
}
