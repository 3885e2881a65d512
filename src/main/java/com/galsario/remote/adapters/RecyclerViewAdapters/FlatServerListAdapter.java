/*
 * Adapts a flat list of server entries to a RecyclerView. The full set is kept in allItems, and
 * the filtered, sorted subset is kept in visibleItems. Changes to the items, the favorites, the
 * SessionFilter or the shared DeviceListState all go through dataSetObservable. Its FilterObserver
 * rebuilds visibleItems and hands the result to updateItems, which reapplies the selected and
 * favorite flags from the uuid sets; those sets outlive any single item list. Binding reads
 * display flags from DeviceListState and sends row and button clicks to the
 * ServerListActionListener, so setOnChildItemClickListener must be called before rows can be
 * tapped.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.SessionFilter;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.FilterBase;
import com.galsario.remote.serverlist.ServerGroup;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.utils.CapabilityChecker;
import com.galsario.remote.utils.ServerIconProvider;
import com.galsario.remote.utils.ServerListSorter;
import com.galsario.remote.utils.SessionStateUtils;
import com.galsario.remote.utils.VersionUtils;
import com.galsario.remote.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlatServerListAdapter extends RecyclerView.Adapter<DeviceViewHolder> implements DeviceListView<ServerListItem> {
    /**
     * Shared display and search state; the adapter observes it and reads it both while filtering
     * and while binding rows.
     */
    private final DeviceListState state;

    private final Logger logger = LoggerFactory.getLogger("ST-ServerList");

    /**
     * Every item last passed to setItems, kept sorted; FilterObserver derives visibleItems from it
     * without changing its membership.
     */
    private final List<ServerListItem> allItems = new ArrayList<>();
    /**
     * The rows actually shown, in display order; getItemCount and onBindViewHolder index into this
     * list.
     */
    private final List<ServerListItem> visibleItems = new ArrayList<>();
    /**
     * Private observable whose only observer is FilterObserver, so notifyChanged on it means a
     * synchronous refilter.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    private boolean editMode;
    private final boolean compactMode;
    private final LayoutInflater inflater;

    private ServerListActionListener actionListener;
    private final ServerListSorter sorter = new ServerListSorter();

    private final ServerIconProvider.ServerIconBuilder iconBuilder = ServerIconProvider.ServerIconBuilder.create();

    public SessionStateUtils sessionStateUtils;
    private final CapabilityChecker capabilityChecker = new CapabilityChecker();

    /**
     * Uuids of selected servers, kept apart from the item objects so a selection survives
     * refiltering and new item lists.
     */
    private final Set<String> selectedIds = new HashSet<>();
    /**
     * Uuids of favorite servers, copied onto items by setItems, setFavorites and updateItems.
     */
    private final Set<String> favoriteIds = new HashSet<>();

    private SelectionCallback selectionCallback;

    /**
     * Adapter-owned copy of the search field flags; replace it through setFilter so the list is
     * refiltered.
     */
    private final SessionFilter filter = new SessionFilter();

    public FlatServerListAdapter(Context context, boolean mCompactMode, @NonNull DeviceListState mState, SessionFilter initFilter) {
        compactMode = mCompactMode;
        inflater = LayoutInflater.from(context);
        dataSetObservable.registerObserver(new FilterObserver());
        state = mState;
        // Any change to the shared state triggers a full refilter through onStateChanged.
        state.addObserver(this::onStateChanged);

        // The filter is copied rather than kept, so later changes to initFilter only take effect
        // through setFilter.
        filter.copyFrom(initFilter);
    }

    private void onStateChanged(Observable observable, Object o) {
        // Only notifications coming from a DeviceListState cause a refilter.
        if (observable instanceof DeviceListState) {
            dataSetObservable.notifyChanged();
        }
    }

    /**
     * Replaces visibleItems with a filter result and syncs each item's selected and favorite flags
     * from the uuid sets. isSelectAll starts true and turns false at the first unselected item, so
     * it stays true for an empty list. With visible A and B and selectedIds {A}, A is flagged
     * selected, B is not, and the callback gets false.
     */
    private void updateItems(@Nullable List<ServerListItem> items) {
        visibleItems.clear();
        if (items != null) {
            visibleItems.addAll(items);
        }
        boolean isSelectAll = true;
        for (ServerListItem item : visibleItems) {
            if (selectedIds.contains(item.getServer().getUuid())) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
                isSelectAll = false;
            }
            item.setFavorite(favoriteIds.contains(item.getServer().getUuid()));
        }

        if (selectionCallback != null) selectionCallback.onSelectionChanged(isSelectAll, selectedIds);

        notifyDataSetChanged();
    }

    @Override
    public DeviceListView<ServerListItem> setEditable(boolean editable) {
        return this;
    }

    /**
     * Selects every visible item and records its uuid; items hidden by the filter keep their
     * state.
     */
    @Override
    public DeviceListView<ServerListItem> reset() {
        for (ServerListItem item : visibleItems) {
            item.setSelected(true);
            selectedIds.add(item.getServer().getUuid());
        }

        if (selectionCallback != null) selectionCallback.onSelectionChanged(true, selectedIds);

        notifyDataSetChanged();

        return this;
    }

    @Override
    public void showMessage(int resId, String s) {
    }

    /**
     * Empties the shown rows; they come back on the next filter pass.
     */
    @Override
    @UiThread
    public void setRefreshing(boolean refreshing) {
        visibleItems.clear();

        notifyDataSetChanged();
    }

    /**
     * Records target's new selected flag in selectedIds, then reports whether every visible item
     * is selected. selectionCallback must be set before this runs.
     */
    void updateSelection(ServerListItem target) {
        if (target.isSelected()) {
            selectedIds.add(target.getServer().getUuid());
        } else {
            selectedIds.remove(target.getServer().getUuid());
        }

        boolean isSelectAll = true;
        // The scan stops at the first unselected row, since one is enough to rule out select-all.
        for (ServerListItem item : visibleItems) {
            if (!item.isSelected()) {
                isSelectAll = false;
                break;
            }
        }

        selectionCallback.onSelectionChanged(isSelectAll, selectedIds);
    }

    /**
     * Keeps at most one visible item marked. Tapping a marked item unmarks it; otherwise the first
     * other marked item is unmarked before target is marked. Each change redraws just that row
     * through its index in visibleItems, and the method always returns true.
     */
    boolean toggleMarked(ServerListItem target) {
        synchronized (visibleItems) {
            if (target.isMarked()) {
                target.setMarked(false);
                notifyItemChanged(visibleItems.indexOf(target));
            } else {
                for (ServerListItem item : visibleItems) {
                    if (item.isMarked()) {
                        item.setMarked(false);
                        notifyItemChanged(visibleItems.indexOf(item));
                        break;
                    }
                }

                target.setMarked(true);
                notifyItemChanged(visibleItems.indexOf(target));
            }

            return true;
        }
    }

    /**
     * Deselects only visible items, so uuids of items hidden by the filter stay in selectedIds.
     */
    @Override
    public DeviceListView<ServerListItem> clearSelection() {
        for (ServerListItem item : visibleItems) {
            item.setSelected(false);
            selectedIds.remove(item.getServer().getUuid());
        }

        if (selectionCallback != null) selectionCallback.onSelectionChanged(false, selectedIds);

        notifyDataSetChanged();

        return this;
    }

    public SessionFilter getFilter() {
        return filter;
    }

    /**
     * Returns the live set rather than a copy, so changes made by the caller act on the adapter's
     * selection.
     */
    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Rebuilds visibleItems from allItems. Each enabled condition constructs a filter around the
     * one built so far, starting from null, and the outermost filter is applied to allItems. When
     * no condition applies, every item passes.
     */
    private class FilterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            FilterBase filteredSet = null;
            List<ServerListItem> filterResult = new ArrayList<>();

            // Hide offline devices unless they should be shown
            if (!state.isShowOffline()) {
                filteredSet = new ServerListItem.OfflineFilter(filteredSet);
            }

            if (state.isShowFavoritesOnly()) {
                filteredSet = new ServerListItem.ExcludeFavoriteFilter(filteredSet);
            }

            if (state.isSearching()) {
                // Each field is searched only when the state shows it and the filter allows it. IP
                // tags also need state.isLoaded(), while the computer name depends on the filter
                // alone.
                filteredSet = new ServerListItem.SearchFilter(filteredSet)
                        .setKeyword(state.getSearchKey())
                        .setMatchDescription(state.isShowDeviceName() && filter.matchesDeviceName())
                        .setMatchModel(state.isShowLogonUser() && filter.matchesUserName())
                        .setMatchNote(state.isShowNotes() && filter.matchesNotes())
                        .setMatchTags(state.isLoaded() && filter.matchesIpAddress())
                        .setMatchName(filter.matchesComputerName());
            }

            ServerGroup.ServerGroupType groupType = state.getGroupType();
            // A group other than SCHEDULE adds a TagFilter keyed by the group id; no group, or the
            // SCHEDULE group, adds none.
            if ((groupType != null) && (groupType != ServerGroup.ServerGroupType.SCHEDULE)) {
                filteredSet = new ServerListItem.TagFilter(filteredSet).setTag(state.getGroupId());
            }

            if (filteredSet != null) {
                List<ServerListItem> filtered = filteredSet.filter(allItems);
                // A null or empty filter result leaves filterResult empty, so no rows are shown.
                if (filtered != null && filtered.size() > 0) {
                    filterResult.addAll(filtered);
                }
            } else {
                filterResult.addAll(allItems);
            }

            // Sorting here applies the current sorter order, including one set through setHeader,
            // on every refilter.
            Collections.sort(filterResult, sorter);
            updateItems(filterResult);

            super.onChanged();
        }
    }

    /**
     * Binds one row from visibleItems. Holders are recycled, so most optional views get an
     * explicit visibility on each pass. Search highlighting reads back the text set earlier in
     * this method, so those steps must keep their order.
     */
    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        final ServerListItem item = visibleItems.get(position);
        final ServerBean2 server = item.getServer();
        // A row whose item has no server keeps whatever the recycled holder last showed.
        if (server == null) {
            return;
        }

        ServerIconProvider.ServerIconBuilder builder = iconBuilder.applyServer(server);
        int resId = builder.setSceneType(0)
                .setStandby(item.isAvailable())
                .setMultiSession(true)
                .setRdsEnabled(item.getServer().hasGatewayHost())
                .build().getIcon();

        holder.title.setText(server.getName());

        // The icon tag caches the last resource id, so the image is reloaded only when the id
        // changes.
        if (holder.icon.getTag() == null || ((Integer) holder.icon.getTag() != resId)) {
            holder.icon.setTag(resId);
            holder.icon.setImageResource(resId);
        }

        if (state.isShowDeviceName()) {
            holder.deviceName.setVisibility(View.VISIBLE);
            holder.deviceName.setText(server.getHostName());
        } else {
            holder.deviceName.setVisibility(View.GONE);
        }

        if (state.isShowNotes() && !TextUtils.isEmpty(server.getToken())) {
            holder.notes.setVisibility(View.VISIBLE);
            holder.notes.setText(server.getToken());
        } else {
            holder.notes.setVisibility(View.GONE);
        }

        // Device policy can hide the OS logon user; with no policy, or no uiControl section, the
        // user is shown.
        boolean isShowOsLogin = true;
        DevicePolicy devicePolicy = PolicyManager.getInstance().getPolicy();
        if (devicePolicy != null && devicePolicy.policy != null && devicePolicy.policy.uiControl != null) {
            isShowOsLogin = devicePolicy.policy.uiControl.showOsLogon;
        }

        // Both flags exclude unmanaged servers and serverType 11; they differ only in the policy
        // setting.
        boolean showUser = state.isShowLogonUser() && isShowOsLogin && server.isManaged() && server.serverType != 11;
        boolean showDisableOsLogin = state.isShowLogonUser() && !isShowOsLogin && server.isManaged() && server.serverType != 11;

        if (showUser) {
            holder.loggedInUser.setVisibility(View.VISIBLE);
            holder.loggedInUser.setText(server.getDomainUser());
        } else if (showDisableOsLogin && filter.matchesUserName()) {
            holder.loggedInUser.setVisibility(View.VISIBLE);
            holder.loggedInUser.setText("");
        } else {
            holder.loggedInUser.setVisibility(View.GONE);
        }

        // All IP views start hidden because a recycled holder may still show the previous row's
        // addresses; the search block below reopens only the ones that match.
        holder.ipLayout.setVisibility(View.GONE);
        holder.wanLabel.setVisibility(View.GONE);
        holder.wanValue.setVisibility(View.GONE);
        holder.lanLabel.setVisibility(View.GONE);
        holder.lanValue.setVisibility(View.GONE);

        if (state.isSearching() && !TextUtils.isEmpty(state.getSearchKey())) {
            // The key and each compared text are lowercased with Locale.US, so matching ignores
            // case regardless of the device locale.
            String key = state.getSearchKey().toLowerCase(Locale.US);

            // Computer Name
            {
                // Reads the title set above, so the highlight always matches the server name being
                // shown.
                String origin = holder.title.getText().toString();
                if (origin != null && origin.toLowerCase(Locale.US).contains(key)) {
                    if (filter.matchesComputerName()) {
                        ViewUtils.highlightText(holder.title, origin, key, 0, true, false);
                    }
                }
            }

            // IP Address
            if (state.isLoaded() && !ServerBean2.DOTS.contains(key)) {
                if (filter.matchesIpAddress()) {
                    // Highlight IP addresses unless the search key is one of the ignored keywords
                    String[] tags = server.getTags();
                    StringBuilder sbLan = new StringBuilder();
                    boolean isLanMatching = false;

                    if (null != tags) {
                        for (String tag : tags) {
                            if (!TextUtils.isEmpty(tag)) {
                                sbLan.append(tag).append(",");
                                if (tag.toLowerCase(Locale.US).contains(key)) {
                                    isLanMatching = true;
                                }
                            }
                        }
                    }

                    if (sbLan.toString().endsWith(",")) {
                        sbLan.deleteCharAt(sbLan.length() - 1);
                    }

                    // The public IP row is shown only when the address contains the key.
                    if (server.getPublicIp() != null) {
                        if (server.getPublicIp().toLowerCase(Locale.US).contains(key)) {
                            holder.ipLayout.setVisibility(View.VISIBLE);
                            holder.wanValue.setText(server.getPublicIp());
                            if (server.getPublicIp().toLowerCase(Locale.US).contains(key)) {
                                ViewUtils.highlightText(holder.wanValue, server.getPublicIp(), key, 0, true, false);
                            }

                            holder.wanLabel.setVisibility(View.VISIBLE);
                            holder.wanValue.setVisibility(View.VISIBLE);
                        }
                    }
                    if (isLanMatching) {
                        holder.ipLayout.setVisibility(View.VISIBLE);
                        holder.lanValue.setText(sbLan.toString());
                        ViewUtils.highlightText(holder.lanValue, sbLan.toString(), key, 0, true, false);

                        holder.lanLabel.setVisibility(View.VISIBLE);
                        holder.lanValue.setVisibility(View.VISIBLE);
                    }
                }
            }

            // User Name
            if (state.isShowLogonUser() && filter.matchesUserName()) {
                // Reads the user text bound above; an empty user field cannot match, because the
                // key is non-empty here.
                String origin = holder.loggedInUser.getText().toString();
                if ((origin != null) && origin.toLowerCase(Locale.US).contains(key)) {
                    ViewUtils.highlightText(holder.loggedInUser, origin, key, 0, true, false);
                }
            }

            // Host Name
            if (state.isShowDeviceName() && filter.matchesDeviceName()) {
                String origin = holder.deviceName.getText().toString();
                if (origin != null && origin.toLowerCase(Locale.US).contains(key)) {
                    ViewUtils.highlightText(holder.deviceName, origin, key, 0, true, false);
                }
            }

            // Host Note
            if (state.isShowNotes() && filter.matchesNotes()) {
                String origin = holder.notes.getText().toString();
                if ((origin != null) && origin.toLowerCase(Locale.US).contains(key)) {
                    ViewUtils.highlightText(holder.notes, origin, key, 0, true, false);
                }
            }
        }

        // The row view carries its item as a tag.
        holder.itemView.setTag(item);

        // Listeners capture item and the bind-time position. In edit mode a tap toggles the
        // selection, redraws the row and syncs selectedIds; otherwise the tap goes to the action
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    item.setSelected(!item.isSelected());
                    notifyItemChanged(position);
                    updateSelection(item);
                } else {
                    actionListener.onServerClick(v, item);
                }
            }
        });

        // Connect, file transfer, chat, command and detail buttons all call onServerClick with the
        // item, so the view passed in is what tells them apart.
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onServerClick(v, item);
            }
        });

        holder.fileTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onServerClick(v, item);
            }
        });

        capabilityChecker.configure(server.getCapabilities(), server.getFeatureFlags(), server.getCategory());

        int ios_version = server.getServerType();
        String version = server.getVersion();
        if (ios_version == 3) {
            VersionUtils.compareVersions(version, "3.3.8.0");
        }

        holder.fileTransferButton.setVisibility(View.GONE);
        holder.chatButton.setVisibility(View.GONE);

        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onServerClick(v, item);
            }
        });

        holder.cmdButton.setVisibility(View.GONE);
        holder.cmdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onServerClick(v, item);
            }
        });

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onServerClick(v, item);
            }
        });

        // Marked rows show the pressed icon; the tag cache works like the server icon's cache
        // above.
        int defaultResource = item.isMarked() ? R.drawable.ic_file_action_more_pressed : R.drawable.ic_file_action_more;

        if (holder.expandAction.getTag() == null || (int) holder.expandAction.getTag() != defaultResource) {
            holder.expandAction.setImageResource(defaultResource);
            holder.expandAction.setTag(defaultResource);
        }
        holder.expandAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMarked(item);
            }
        });

        // Only the marked row shows its action container, which matches toggleMarked's single-mark
        // rule.
        holder.actionContainer.setVisibility((item.isMarked()) ? View.VISIBLE : View.GONE);

        // Access level 1 shows the available icon with the relay count and load factor formatted
        // into the string; 2 shows the all-busy icon; -1 and 0 hide the field.
        switch (item.getServer().getAccessLevel()) {
            case -1:
            case 0:
                holder.rdsAvailable.setVisibility(View.GONE);
                break;
            case 1:
                holder.rdsAvailable.setVisibility(View.VISIBLE);
                holder.rdsAvailable.setCompoundDrawablesWithIntrinsicBounds((
                        R.drawable.rds_available), 0, 0, 0);
                holder.rdsAvailable.setText(holder.rdsAvailable.getResources().getString(R.string.rds_available, item.getServer().getRelayCount(), item.getServer().getLoadFactor()));
                break;
            case 2:
                holder.rdsAvailable.setVisibility(View.VISIBLE);
                holder.rdsAvailable.setCompoundDrawablesWithIntrinsicBounds((
                        R.drawable.rds_all_busy), 0, 0, 0);
                holder.rdsAvailable.setText(R.string.rds_all_busy);
                break;
        }

        // A gateway host hides the device name even when the state asks to show it, overriding the
        // choice made above.
        if (item.getServer().hasGatewayHost()) {
            holder.deviceName.setVisibility(View.GONE);
        }

        holder.selectCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The checkbox toggles its own checked state, so only the item flag and selectedIds are
        // updated here, without redrawing the row.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                updateSelection(item);
            }
        });

        holder.selectCheckBox.setChecked(item.isSelected());

        // Edit mode swaps the expand button for the selection checkbox.
        holder.expandAction.setVisibility(editMode ? View.GONE : View.VISIBLE);

        // Favorite button & indicator
        holder.favoriteIcon.setVisibility(View.GONE);
        holder.favoriteButton.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        DeviceViewHolder viewHolder = null;
        // The compact flag fixed at construction picks the layout for every row.
        if (!compactMode) {
            viewHolder = new DeviceViewHolder(inflater.inflate(R.layout.fragment_main_remote_item_for_no_group, parent, false));
        } else {
            viewHolder = new DeviceViewHolder(inflater.inflate(R.layout.fragment_main_remote_item_for_no_group_compact, parent, false));
        }

        return viewHolder;
    }

    /**
     * Changes the sort order and reorders only the current visible rows; allItems takes the order
     * at the next setItems.
     */
    @Override
    public void showDialog(@Nullable String type, @Nullable String order) {
        sorter.setSort(type, order);
        Collections.sort(visibleItems, sorter);
        notifyDataSetChanged();
    }

    /**
     * Replaces the full item list, applies favorites, and narrows selectedIds to uuids still
     * present before triggering a refilter.
     */
    @Override
    public FlatServerListAdapter setItems(@Nullable Collection<ServerListItem> items) {
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
            Collections.sort(allItems, sorter);
        }

        for (ServerListItem item : allItems) {
            item.setFavorite(favoriteIds.contains(item.getServer().getUuid()));
        }

        if (selectedIds.size() > 0) {
            // Handle selected item if received new data set.
            Set<String> refreshedSelectedIds = new HashSet<>();
            for (ServerListItem item : allItems) {
                if (selectedIds.contains(item.getServer().getUuid())) {
                    refreshedSelectedIds.add(item.getServer().getUuid());
                    selectedIds.remove(item.getServer().getUuid());
                }
                if (selectedIds.isEmpty()) {
                    break;
                }
            }

            if (!refreshedSelectedIds.isEmpty()) {
                setSelectedIds(refreshedSelectedIds);
            }
        }

        // Runs FilterObserver, which rebuilds visibleItems and reapplies the flags.
        dataSetObservable.notifyChanged();

        return this;
    }

    /**
     * Sets the sort order only; rows are reordered at the next filter pass.
     */
    @Override
    public DeviceListView<ServerListItem> setHeader(@Nullable String type, @Nullable String order) {
        sorter.setSort(type, order);
        return this;
    }

    public void setEditMode(boolean editMode) {
        // Any mode change drops the recorded selection; leaving edit mode also clears the selected
        // flag on all items, visible or not.
        if (this.editMode != editMode) {

            selectedIds.clear();

            this.editMode = editMode;

            if (!editMode) {
                // clear selection if changed to non-editable mode
                for (ServerListItem item : allItems) {
                    item.setSelected(false);
                }
            }

            notifyDataSetChanged();
        }

    }

    /**
     * Replaces the favorite uuids (null means none), updates every item and refilters, so a
     * favorites-only view reflects the new set.
     */
    public void setFavorites(Set<String> favorites) {
        favoriteIds.clear();

        if (favorites != null) {
            favoriteIds.addAll(favorites);
        }

        for (ServerListItem item : allItems) {
            item.setFavorite(favoriteIds.contains(item.getServer().getUuid()));
        }

        dataSetObservable.notifyChanged();
    }

    @Override
    public DeviceListView<ServerListItem> setEnabled(boolean enabled) {
        return this;
    }

    @Override
    public FlatServerListAdapter setOnChildItemClickListener(ServerListActionListener mc) {
        actionListener = mc;
        return this;
    }

    public void setFilter(@NonNull SessionFilter mFilter) {
        // Refilters only when the new filter differs by SessionFilter.equals, and copies its
        // values so the caller's object stays separate.
        if (!filter.equals(mFilter)) {
            filter.copyFrom(mFilter);
            dataSetObservable.notifyChanged();
        }
    }

    public void setSelectionCallback(SelectionCallback callback) {
        selectionCallback = callback;
    }

    /**
     * Copies the ids without touching items or notifying; the flags appear on rows at the next
     * updateItems.
     */
    public void setSelectedIds(Set<String> selectedIds) {
        this.selectedIds.clear();
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }
}
