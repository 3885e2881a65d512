/*
 * Lets a radio group choose a shape: each label from the shapeLabels array maps to an Option
 * holding the values found at its position in three fixed lists. bind attaches one listener to
 * every radio button under the group. A newly checked button sets selectedIndex, gives the
 * IconPaintState's mode the option's drawable and alpha, sends its strokeWidth to the ToolMenu and
 * refreshes the preview. restore rebuilds selectedIndex from preferences and applies the option to
 * the paint state, save writes the index back, and syncMenu checks the matching button and pushes
 * getValue to the menu.
 */
package com.galsario.remote.whiteboard.menu.component;

import com.galsario.remote.pcp.v2.R;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.galsario.remote.whiteboard.WBMenuPreview;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.whiteboard.paintstate.IconPaintState;
import com.galsario.remote.whiteboard.paintstate.PaintState;


import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShapeRadioComponent extends ComponentBase {
    /**
     * Keyed by shape label and filled once by initOptions, so both constructors leave it non-null.
     */
    protected HashMap<String, Option> options;
    private CheckedChangeListener listener;

    /**
     * One instance is shared by every radio button under the bound group. It tracks the last
     * checked button itself, so only one stays checked even when buttons sit in nested layouts,
     * where a RadioGroup does not make its buttons exclusive.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private CompoundButton checkedButton;
        private IconPaintState paintState;
        private WBMenuPreview preview;
        private ToolMenu menu;

        public CheckedChangeListener(IconPaintState state, WBMenuPreview prev, ToolMenu m) {
            paintState = state;
            this.preview = prev;
            this.menu = m;
        }

        @Override
        public void onCheckedChanged(CompoundButton btn, boolean b) {
            // Only a button turning on, and not already the current one, is handled. Unchecking
            // the previous button re-enters this method with b false, which this test ignores.
            if (b && checkedButton != btn) {
                if (checkedButton != null) {
                    checkedButton.setChecked(false);
                }
                checkedButton = btn;
                if (checkedButton.getTag() != null) {
                    String tag = checkedButton.getTag().toString();
                    // The tag is expected to equal a label. A tag outside the labels gives -1 here
                    // and finds no option, so only the preview is refreshed.
                    selectedIndex = getLabels().indexOf(tag);
                    Option opt = findOption(tag);
                    if (opt != null) {
                        Drawable drawable = checkedButton.getResources().getDrawable(opt.iconRes);
                        paintState.getMode().setDrawable(drawable);
                        paintState.getMode().setAlpha(opt.alpha);
                        menu.setValue(opt.strokeWidth);
                    }
                    preview.refresh(paintState);
                }
            }
        }
    }

    public ShapeRadioComponent(Resources resources, String sectionTitle, int sectionResId) {
        super(resources, sectionTitle, sectionResId);
        initOptions();
    }

    public ShapeRadioComponent(Resources resources, RadioGroup group, String sectionTitle, int sectionResId) {
        super(resources, group, sectionTitle, sectionResId);
        initOptions();
    }

    protected List<Integer> getAlphas() {
        return toIntList(new int[]{2, 5, 1, 6, 4, 3});
    }

    public class Option {
        public int strokeWidth;
        public int iconRes;
        public int alpha;

        public Option(int lineWidth, int iconResId, int alphaValue) {
            this.strokeWidth = lineWidth;
            this.iconRes = iconResId;
            this.alpha = alphaValue;
        }
    }

    /**
     * Walks the view tree depth-first, so RadioButtons at any depth under the group get the same
     * listener; views that are neither buttons nor groups are skipped.
     */
    private void bindListener(View v, CheckedChangeListener listener) {
        if (v instanceof RadioButton) {
            RadioButton button = (RadioButton) v;
            button.setOnCheckedChangeListener(listener);
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = group.getChildAt(i);
                bindListener(childAt, listener);
            }
        }
    }

    @Nullable
    private Option findOption(String key) {
        return options != null ? options.get(key) : null;
    }

    @Override
    public void bind(RadioGroup rg, PaintState p, WBMenuPreview preview, ToolMenu menu) {
        this.group = rg;
        if (rg == null) {
            return;
        }
        listener = new CheckedChangeListener((IconPaintState) p, preview, menu);
        bindListener(rg, listener);
    }

    /**
     * Looks up the option of the selected label and returns its strokeWidth, or 0 when that label
     * has no option.
     */
    @Override
    public int getValue() {
        Option opt = findOption(getLabels().get(selectedIndex));
        return opt != null ? opt.strokeWidth : 0;
    }

    @Override
    public void restore(SharedPreferences prefs, PaintState p) {
        if (prefs != null && p != null) {
            // Falls back to defaultIndex when the key is absent or when isInvalid rejects the
            // stored index for the current label count.
            selectedIndex = prefs.getInt(prefKey, defaultIndex);
            if (isInvalid(getLabels().size(), selectedIndex)) {
                selectedIndex = defaultIndex;
            }
            // Only the paint state's mode is updated here; nothing is pushed to the menu, which
            // syncMenu does.
            Option opt = findOption(getLabels().get(selectedIndex));
            if (opt != null) {
                Drawable drawable = resources.getDrawable(opt.iconRes);
                ((IconPaintState) p).getMode().setDrawable(drawable);
                ((IconPaintState) p).getMode().setAlpha(opt.alpha);
            }
        }
    }

    @Override
    public void syncMenu(ToolMenu menu) {
        // Needs a non-null group, or these calls throw.
        int idResId = idFor(group, getLabels().get(selectedIndex));
        group.check(idResId);
        RadioButton radioButton = group.findViewById(idResId);
        if (radioButton != null) {
            // setChecked fires the bound listener when the button was not yet checked, which also
            // reapplies the option to the paint state and preview.
            radioButton.setChecked(true);
        }
        menu.setValue(getValue());
    }

    @Override
    public void save(SharedPreferences prefs) {
        // Skipped while no group is bound; apply writes the preference asynchronously.
        if (group != null && prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(prefKey, selectedIndex);
            editor.apply();
        }
    }

    private List<Integer> getWidthIds() {
        return toIntList(new int[]{
                R.drawable.widthIcon1, R.drawable.widthIcon2, R.drawable.widthIcon3,
                R.drawable.widthIcon4, R.drawable.widthIcon5, R.drawable.widthIcon6
        });
    }

    private List<Integer> getIconIds() {
        return toIntList(new int[]{
                R.drawable.shapeIcon1, R.drawable.shapeIcon2, R.drawable.shapeIcon3,
                R.drawable.shapeIcon4, R.drawable.shapeIcon5, R.drawable.shapeIcon6
        });
    }

    private List<String> getLabels() {
        String[] labels = this.resources.getStringArray(R.array.shapeLabels);
        // Built anew from the resource on each call, so every lookup reads the current array.
        return new StringList<>(Arrays.asList(labels));
    }

    /**
     * Labels pair by position with three six-entry lists, so the array must hold at most six
     * labels. A duplicate label keeps the values of its first position, since indexOf finds the
     * first match.
     */
    private void initOptions() {
        if (options != null) {
            return;
        }
        options = new HashMap<>();
        List<String> labels = getLabels();
        String key;
        // The update clause runs after each body, so each key is read first and then stored; e.g.
        // the third label gets the third entry of the width and icon lists and alpha 1.
        for (Iterator it = labels.iterator(); it.hasNext(); options.put(key, new Option(getWidthIds().get(labels.indexOf(key)), getIconIds().get(labels.indexOf(key)), getAlphas().get(labels.indexOf(key))))) {
            key = (String) it.next();
        }

    }
}
