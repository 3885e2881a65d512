/*
 * Holds the views of one view-option row, looked up once when the holder is built so binding does
 * not search the layout again. The same holder serves both row layouts the adapter inflates.
 * setItemEnabled greys or enables the label and both selector controls together.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class ViewPatternViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public CheckBox checkBox;
    public RadioButton radioButton;
    public View divider;
    public TextView collapseAllView;
    public TextView expandAllView;

    public ViewPatternViewHolder(View itemView) {
        super(itemView);
        findViews();
    }

    /**
     * The divider and the expand/collapse views are left as they are; only the label and the two
     * selectors show the enabled state.
     */
    public void setItemEnabled(boolean enable) {
        nameView.setEnabled(enable);
        checkBox.setEnabled(enable);
        radioButton.setEnabled(enable);
    }

    public void findViews() {
        nameView = (TextView) itemView.findViewById(R.id.view_pattern_name);
        checkBox = (CheckBox) itemView.findViewById(R.id.view_pattern_checkbox);
        radioButton = (RadioButton) itemView.findViewById(R.id.view_pattern_radio_button);

        divider = itemView.findViewById(R.id.view_pattern_divider);
        // The adapter uses these two only for group rows. findViewById gives null for an id that
        // is not in the inflated layout.
        collapseAllView = (TextView) itemView.findViewById(R.id.collapse_all_groups);
        expandAllView = (TextView) itemView.findViewById(R.id.expand_all_groups);
    }
}
