package com.galsario.remote.xpad.wizard.keys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.remote.xpad.editor.EditableButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;

/**
 * One modifier toggle of a wizard page: the codes it stands for (left side first), with the icon
 * and label of each side, its button and the indicator that shows the chosen side.
 */
public class KeyChoice {
    private final EventCode[] codes;
    private final Integer[] icons;
    private final String[] labels;
    private final View button;
    private final View indicator;

    public KeyChoice(EventCode[] codes, Integer[] icons, String[] labels, View button, View indicator) {
        this.codes = codes;
        this.icons = icons;
        this.labels = labels;
        this.button = button;
        this.indicator = indicator;
    }

    /**
     * Shows the button on when the button info holds one of the codes; the button's tag then
     * tells the side (true for the first, left code) and the indicator shows that side.
     */
    public void bind(EditableButtonInfo info) {
        if (button == null) {
            return;
        }
        button.setActivated(false);
        if (info == null) {
            return;
        }
        for (int i = 0; i < codes.length; i++) {
            if (info.hasModifier(codes[i])) {
                button.setActivated(true);
                button.setTag(i == 0);
                if (indicator instanceof ImageView) {
                    ((ImageView) indicator).setImageResource(icons[i]);
                } else if (indicator instanceof TextView) {
                    ((TextView) indicator).setText(labels[i]);
                }
                return;
            }
        }
    }
}
