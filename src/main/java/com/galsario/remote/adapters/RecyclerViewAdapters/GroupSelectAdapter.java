/*
 * Shows a single-choice list of groups, tracking the checked row in selectedIndex. setAllItems and
 * setFilterKey store the source list or keyword and fire an internal DataSetObservable. Its
 * DataChangeObserver runs the keyword filter over allItems and passes the result to setGroupItems,
 * which swaps the displayed list and refreshes. Tapping a row toggles it and rebinds every row so
 * the check follows selectedIndex, and unregisterObservers detaches the internal observer so later
 * setAllItems or setFilterKey calls stop reaching the display.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListSection;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupSelectAdapter extends RecyclerView.Adapter<GroupSelectItemHolder> {
    private static final Logger logger = LoggerFactory.getLogger("ST-GroupSelectDialog");

    private LayoutInflater inflater;

    /**
     * Holds the tag value of the chosen row (0 for an item with no tag id), or -1 when nothing is
     * chosen.
     */
    private int selectedIndex = -1;
    private String filterKey;
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private final List<ServerListSection.ListItem> allItems = new ArrayList<>();
    /**
     * The filtered list actually displayed. It is null until the first filter pass, which
     * getItemCount reports as no rows.
     */
    private List<ServerListSection.ListItem> groupItems;

    public GroupSelectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSetObservable.registerObserver(new DataChangeObserver());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupSelectItemHolder holder, int position) {
        // bind checks the row whose tag id equals selectedIndex and stores on the view the tag
        // that the click handler below reads back.
        holder.bind(groupItems.get(position), selectedIndex);

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and then reads the new state: checking stores this row's tag,
                // while unchecking clears the choice to -1.
                holder.nameView.setChecked(!holder.nameView.isChecked());
                if (holder.nameView.isChecked()) {
                    selectedIndex = (int) v.getTag();
                } else {
                    selectedIndex = -1;
                }
                // A full refresh is needed so the previously checked row is rebound against the
                // new selectedIndex. For example, with B checked, tapping C sets selectedIndex to
                // C's tag and B rebinds unchecked.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public GroupSelectItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        logger.trace("");
        return new GroupSelectItemHolder(inflater.inflate(R.layout.group_select_item_layout, parent, false));
    }

    public void unregisterObservers() {
        if (dataSetObservable != null)
            dataSetObservable.unregisterAll();
    }

    public void setAllItems(List<ServerListSection.ListItem> items) {
        this.allItems.clear();
        this.allItems.addAll(items);

        // Triggers DataChangeObserver, which reapplies the current keyword to the new list.
        dataSetObservable.notifyChanged();
    }

    public void setGroupItems(List<ServerListSection.ListItem> items) {
        groupItems = items;
        notifyDataSetChanged();
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;

        // Refilters synchronously, and a null key is passed as is to NameFilter.setKeyword.
        dataSetObservable.notifyChanged();
    }

    @Override
    public int getItemCount() {
        return (groupItems == null) ? 0 : groupItems.size();
    }

    private class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            if (allItems == null)
                return;

            List<ServerListSection.ListItem> retList = new ArrayList<>();
            // NameFilter runs over allItems, and its result is copied into a fresh list, so
            // groupItems is never the list that filter returned.
            retList.addAll(new ServerListSection.NameFilter(null).setKeyword(filterKey).filter(allItems));

            setGroupItems(retList);

            super.onChanged();
        }
    }
}
