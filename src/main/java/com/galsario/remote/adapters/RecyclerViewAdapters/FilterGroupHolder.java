/*
 * Holds references to the views of one group-filter item row: the clickable layout, name, divider
 * and radio button. ServerGroupFilterAdapter fills these in when it binds the row.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class FilterGroupHolder extends RecyclerView.ViewHolder {
    public View layout;
    public TextView nameView;
    public View dividerView;
    public RadioButton radioButton;

    public FilterGroupHolder(View view) {
        super(view);

        findViews();
    }

    /**
     * Public, so it can be called again to re-read the four views from itemView; the constructor
     * calls it once.
     */
    public void findViews() {
        layout = this.itemView.findViewById(R.id.filter_group_layout);
        nameView = this.itemView.findViewById(R.id.filter_group_name);
        dividerView = this.itemView.findViewById(R.id.group_filter_divider);
        radioButton = this.itemView.findViewById(R.id.group_filter_radio_button);
    }
}
