/*
 * Builds a single expandable section of group filters for a RecyclerView and keeps its radio
 * checks in step with a shared ConditionSet. setGroupItems stores the raw groups and fires an
 * internal DataSetObservable. DataChangeObserver then filters them with ShowFilter using the set's
 * empty-group flag, and rebuildGroups assembles the section as a title, a default entry and the
 * filtered items. Any ConditionSet change reruns that rebuild, and each bound item's radio button
 * shows whether the item matches the set's tag and type. Row taps pass the tapped ListItem to the
 * optional OnGroupClickListener.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.FilterBase;
import com.galsario.remote.serverlist.ServerListSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerGroupFilterAdapter extends ExpandableAdapterBase<GroupFilterHeaderHolder, FilterGroupHolder, RecyclerView.ViewHolder> {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    /**
     * Public list of sections. rebuildGroups leaves exactly one section in it, while reset leaves
     * it empty.
     */
    public final List<ServerListSection> groups = new ArrayList<>();
    /**
     * A section with no entry counts as expanded, because getSectionItemCount defaults to true for
     * missing keys.
     */
    private final SparseBooleanArray expandedSections = new SparseBooleanArray();
    private final Context context;
    private final Activity activity;
    private OnGroupClickListener listener;
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    /**
     * Raw groups copied in by setGroupItems, kept as they were before the show filter is applied.
     */
    private final List<ServerListSection.ListItem> groupItems = new ArrayList<>();
    private final ConditionSet conditionSet;

    public ServerGroupFilterAdapter(Context context, ConditionSet conditionSet) {
        this.context = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.conditionSet = conditionSet;

        // Registered before subscribing to the ConditionSet below, because addObserver calls back
        // at once. That first callback must already reach DataChangeObserver to build the initial
        // section, which also needs context to be set.
        this.dataSetObservable.registerObserver(new DataChangeObserver());

        conditionSet.addObserver((o, arg) -> onConditionsChanged(o, arg));
    }

    private void onConditionsChanged(Observable o, Object arg) {
        // The rebuild ends in notifyDataSetChanged, which also rebinds the radio buttons after a
        // tag or type change.
        if (o instanceof ConditionSet) {
            // rebuild groups list only
            dataSetObservable.notifyChanged();
        }
    }

    private void onGroupClick(View v) {
        // The tag set in onBindItemViewHolder carries the item, so this handler needs no position
        // lookup.
        ServerListSection.ListItem item = (ServerListSection.ListItem) v.getTag();
        if (listener != null)
            listener.onGroupClick(item);
    }

    private class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            FilterBase filter = new ServerListSection.ShowFilter(null)
                    .setShow(conditionSet.isShowEmptyGroup());

            List<ServerListSection.ListItem> retList = new ArrayList<>();

            // A null result from the filter is treated as an empty list rather than as an error.
            List<ServerListSection.ListItem> result = filter.filter(groupItems);
            if (result != null) {
                retList.addAll(result);
            }

            rebuildGroups(retList);
        }
    }

    private void rebuildGroups(List<ServerListSection.ListItem> items) {
        groups.clear();

        // Only this one section is created, so section index 0 refers to it.
        ServerListSection section = new ServerListSection(R.string.computer_list_group, R.drawable.ic_computer_default);
        // section title
        section.items.add(ServerListSection.ListItem.ofTitle(context.getString(R.string.tag_list_all_groups)));
        // hard coding default group
        section.items.add(ServerListSection.ListItem.ofItem(context.getString(R.string.tag_list_default)));

        // Filtered groups come after the two fixed rows, so three filtered groups give a section
        // of five items.
        section.items.addAll(items);

        groups.add(section);
        notifyDataSetChanged();
    }

    @Override
    protected void onBindItemViewHolder(FilterGroupHolder holder, int section, int itemPosition, int relativePosition) {
        final ServerListSection.ListItem item = groups.get(section).items.get(itemPosition);
        holder.nameView.setText(item.name);

        // The radio state is worked out from the ConditionSet on every bind rather than stored per
        // row.
        boolean checked = item.matches(conditionSet.getTag(), conditionSet.getType());
        holder.radioButton.setChecked(checked);

        // The divider shows only for items whose type is 1.
        holder.dividerView.setVisibility(1 == item.type ? View.VISIBLE : View.GONE);

        holder.layout.setTag(item);
        holder.layout.setOnClickListener(this::onGroupClick);
    }

    @Override
    protected void onBindHeaderViewHolder(GroupFilterHeaderHolder holder, int section, int position) {
        final ServerListSection group = groups.get(section);

        holder.nameView.setText(group.nameResId);
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(group.iconResId, 0, 0, 0);
    }

    @Override
    protected FilterGroupHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.server_filter_item_layout, parent, false);
        return new FilterGroupHolder(view);
    }

    @Override
    protected GroupFilterHeaderHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_filter_header, parent, false);
        return new GroupFilterHeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns null; hasSectionFooter reports false for every section.
        return null;
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected int getSectionItemCount(int section) {
        // A section's row count is its full item list when expanded and 0 when collapsed.
        return expandedSections.get(section, true) ? groups.get(section).items.size() : 0;
    }

    @Override
    protected int getSectionCount() {
        return groups.size();
    }

    @Override
    protected boolean hasSectionFooter(int section) {
        return false;
    }

    public String getLongestGroupName() {
        // Returns null when there are no sections, e.g. after reset, but an empty string when
        // sections exist without items.
        if (groups.isEmpty()) {
            return null;
        }

        String longest = "";
        for (ServerListSection listSection : groups) {
            if (listSection.items != null && !listSection.items.isEmpty()) {
                for (ServerListSection.ListItem item : listSection.items) {
                    // The strict comparison keeps the first of equal-length names: between "Lab"
                    // and "Ops", "Lab" wins.
                    if (item.name.length() > longest.length()) {
                        longest = item.name;
                    }
                }
            }
        }
        return longest;
    }

    public void setGroupItems(List<ServerListSection.ListItem> items) {
        this.groupItems.clear();
        // A null list clears the groups. The rebuild still runs and leaves only the title and
        // default rows.
        if (items != null) {
            this.groupItems.addAll(items);
        }

        dataSetObservable.notifyChanged();
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @UiThread
    public void reset(boolean notify) {
        // Clears the sections but leaves groupItems in place. With notify false, the RecyclerView
        // learns of the change only at a later notify.
        groups.clear();
        if (notify)
            notifyDataSetChanged();
    }

    public interface OnGroupClickListener {
        void onGroupClick(ServerListSection.ListItem item);
    }
}
