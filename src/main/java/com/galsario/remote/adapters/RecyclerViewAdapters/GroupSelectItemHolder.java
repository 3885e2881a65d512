/*
 * Holds the checkable name view of one group-select row and binds a ListItem to it. The item's tag
 * id is stored on the view for the adapter's click handler.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListSection;

public class GroupSelectItemHolder extends RecyclerView.ViewHolder {
    public CheckedTextView nameView;

    public GroupSelectItemHolder(@NonNull View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.name);
    }

    public void bind(ServerListSection.ListItem item, int id) {
        nameView.setText(item.name);
        // An item without a tag id is stored as 0, so selecting it sets the adapter's choice to 0.
        nameView.setTag((item.tagId == null) ? 0 : item.tagId);
        // Checked when the tag ids match, or when the item has no tag id and id is 0. An id of -1
        // therefore leaves untagged items unchecked.
        nameView.setChecked((item.tagId != null && item.tagId == id) || (item.tagId == null && id == 0));
    }
}
