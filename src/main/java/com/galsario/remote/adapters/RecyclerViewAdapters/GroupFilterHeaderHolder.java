/*
 * Keeps the layout, name text and arrow image of a group-filter section header, each found by id
 * once in the constructor. ServerGroupFilterAdapter sets the header's title and icon through
 * nameView.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class GroupFilterHeaderHolder extends RecyclerView.ViewHolder {
    public View layout;
    public TextView nameView;
    public ImageView arrowView;

    public GroupFilterHeaderHolder(View view) {
        super(view);
        findViews();
    }

    private void findViews() {
        layout = this.itemView.findViewById(R.id.group_filter_layout);
        nameView = this.itemView.findViewById(R.id.group_filter_name);
        arrowView = this.itemView.findViewById(R.id.group_filter_arrow);
    }
}
