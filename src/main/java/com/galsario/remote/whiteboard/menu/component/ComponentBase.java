package com.galsario.remote.whiteboard.menu.component;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.RadioGroup;

import com.galsario.remote.whiteboard.WBMenuPreview;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.whiteboard.paintstate.PaintState;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a tool menu: a choice among labels, bound to a radio group, whose index is saved
 * in the preferences under the section's title.
 */
public abstract class ComponentBase {
    protected final Resources resources;
    protected RadioGroup group;
    protected final String prefKey;
    protected final int sectionResId;
    protected int defaultIndex = 0;
    protected int selectedIndex = 0;

    public ComponentBase(Resources resources, String sectionTitle, int sectionResId) {
        this(resources, null, sectionTitle, sectionResId);
    }

    public ComponentBase(Resources resources, RadioGroup group, String sectionTitle, int sectionResId) {
        this.resources = resources;
        this.group = group;
        this.prefKey = sectionTitle;
        this.sectionResId = sectionResId;
    }

    public abstract void bind(RadioGroup rg, PaintState p, WBMenuPreview preview, ToolMenu menu);

    public abstract int getValue();

    public abstract void restore(SharedPreferences prefs, PaintState p);

    public abstract void syncMenu(ToolMenu menu);

    public abstract void save(SharedPreferences prefs);

    protected static List<Integer> toIntList(int[] values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (int v : values) {
            list.add(v);
        }
        return list;
    }

    protected static boolean isInvalid(int size, int index) {
        return index < 0 || index >= size;
    }

    /** The id of the button in the group whose tag is the label, or View.NO_ID. */
    protected static int idFor(RadioGroup group, String label) {
        View v = group.findViewWithTag(label);
        return v != null ? v.getId() : View.NO_ID;
    }
}
