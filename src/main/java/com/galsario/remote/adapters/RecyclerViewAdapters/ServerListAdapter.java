/*
 * Presents server groups as an expandable RecyclerView list of group headers and device rows, with
 * search highlighting, per-row action panels and a multi-select edit mode. Callers hand the full
 * data to setItems, which keeps it in allGroups. Any change to that data, to the favorites, to the
 * SessionFilter or to the observed DeviceListState fires dataSetObservable, whose DataObserver
 * filters and sorts allGroups into dataList. Binding, section counts and selection all read
 * dataList, while expandedTags, allExpanded and allCollapsed decide which sections show their
 * rows. Selection lives in selectedIds and is copied back onto item and group flags each time
 * dataList is rebuilt, and row clicks are forwarded to the ServerListActionListener, which must be
 * set before rows are clicked.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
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
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.ServerIconProvider;
import com.galsario.remote.utils.ServerListSorter;
import com.galsario.remote.utils.VersionUtils;
import com.galsario.remote.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sections are server groups shown as headers, and rows are their items; footers are never
 * produced, since hasSectionFooter returns false and onCreateFooterViewHolder returns null.
 */
public class ServerListAdapter extends ExpandableAdapterBase<ServerListHeaderHolder, DeviceViewHolder, RecyclerView.ViewHolder>
        implements DeviceListView<ServerGroup> {
    private final Logger logger = LoggerFactory.getLogger("ST-ServerList");

    /**
     * Complete, comparator-sorted group list from setItems; every rebuild filters from it, and it
     * is never bound directly.
     */
    private final List<ServerGroup> allGroups = new ArrayList<>();
    /**
     * Groups currently on screen, rebuilt by DataObserver; section and row positions index into
     * this list, so it changes only together with a notify call.
     */
    private final List<ServerGroup> dataList = new ArrayList<>();

    /**
     * Rebuild trigger: notifyChanged on it runs DataObserver.onChanged, which recomputes dataList
     * from allGroups.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Chooses the compact row layout in onCreateItemViewHolder.
     */
    private final boolean compact;
    /**
     * Selects the schedule header layout and makes headers report scheduleId instead of tagId.
     */
    private final boolean scheduleMode;

    private final ServerListSorter sorter = new ServerListSorter();
    private final Comparator<ServerGroup> groupComparator = new ServerGroup.GroupComparator();

    /**
     * When true every section shows all its rows; getSectionItemCount checks it before
     * allCollapsed and expandedTags.
     */
    private boolean allExpanded = false;
    /**
     * When true (and allExpanded is false) every section shows no rows.
     */
    private boolean allCollapsed = false;
    /**
     * Shows checkboxes, turns row clicks into selection toggles and hides the action panels.
     */
    private boolean editMode;
    /**
     * Together with editMode and a non-null header id, decides whether the edit-group button is
     * visible.
     */
    private boolean groupEditable;

    /**
     * Tags of expanded groups, loaded from the store at construction and changed in place;
     * saveExpandedTags writes it back.
     */
    private final Set<String> expandedTags;

    private ServerListActionListener listener;

    private final LayoutInflater inflater;
    private final ServerIconProvider.ServerIconBuilder iconBuilder = ServerIconProvider.ServerIconBuilder.create();

    private final CapabilityChecker statusTracker = new CapabilityChecker();
    /**
     * Adapter position of the last bound row whose action panel is marked, or -1 for none;
     * deselectOthers uses it to refresh the row that was open before.
     */
    private int selectedPosition = -1;
    /**
     * Server UUIDs chosen in edit mode. It survives rebuilds, unlike the selected flags on items,
     * which updateData resets from it.
     */
    private final Set<String> selectedIds = new HashSet<>();
    /**
     * UUIDs of favorite servers, copied onto each item's favorite flag in setItems, setFavorites
     * and updateData.
     */
    private final Set<String> favoriteIds = new HashSet<>();
    private final Activity activity;

    private final ExpandedTagsStore persister;

    /**
     * Load and save hooks for the expanded-group tags, so expansion can outlast this adapter.
     */
    public interface ExpandedTagsStore {
        Set<String> loadTags();

        void saveTags(Set<String> tags);
    }

    /**
     * Display and search state; its Observable notifications rebuild the list and its flags drive
     * filtering and binding.
     */
    private final DeviceListState condition;

    /**
     * Delegates with schedule mode off.
     */
    public ServerListAdapter(
            Context context,
            boolean compact,
            @NonNull ExpandedTagsStore persister,
            @NonNull DeviceListState condition,
            SessionFilter filter) {
        this(context, compact, false, persister, condition, filter);
    }

    /**
     * The context must be an Activity, because it is cast here and later used for the display
     * width when binding headers.
     */
    public ServerListAdapter(
            Context context, boolean compact, boolean scheduled,
            @NonNull ExpandedTagsStore persister,
            @NonNull DeviceListState condition,
            SessionFilter filter) {
        this.compact = compact;
        this.scheduleMode = scheduled;
        this.activity = (Activity) context;
        this.persister = persister;
        // The returned set is kept and changed in place by toggle, clear and addAll, so the store
        // must return a mutable set.
        this.expandedTags = persister.loadTags();
        this.inflater = LayoutInflater.from(context);
        dataSetObservable.registerObserver(new DataObserver());
        this.condition = condition;
        // Any DeviceListState notification rebuilds dataList through onObservableChanged.
        condition.addObserver(this::onObservableChanged);
        // Copies into the adapter's own filter field, whose initializer has already run before
        // this body.
        this.filter.copyFrom(filter);
    }

    /**
     * Rebuilds dataList from allGroups: a group-level filter chain first, then an optional
     * item-level chain per group, then sorting.
     */
    private class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            List<ServerGroup> temp = new ArrayList<>();

            // Group chain: restricts to the chosen group id and type, then applies the group
            // search, keeping empty groups only if the state asks for them.
            FilterBase filterBase = new ServerGroup.GroupFilter(null)
                    .setGroup(condition.getGroupId(), condition.getGroupType());
            filterBase = new ServerGroup.GroupSearchFilter(filterBase)
                    .setShowEmptyGroup(condition.isShowEmptyGroup());

            // Item chain is built from the active conditions only; it stays null when offline
            // devices are shown, favorites-only is off and no search runs, which selects the plain
            // path below.
            FilterBase serverListFilterBase = null;
            if (!condition.isShowOffline()) {
                serverListFilterBase = new ServerListItem.OfflineFilter(serverListFilterBase);
            }
            if (condition.isShowFavoritesOnly()) {
                serverListFilterBase = new ServerListItem.ExcludeFavoriteFilter(serverListFilterBase);
            }
            // Each field is searched only when it is both shown in the row and enabled in the
            // SessionFilter; computer names depend on the filter alone.
            if (condition.isSearching()) {
                serverListFilterBase = new ServerListItem.SearchFilter(serverListFilterBase)
                        .setKeyword(condition.getSearchKey())
                        .setMatchDescription(condition.isShowDeviceName() && filter.matchesDeviceName())
                        .setMatchModel(condition.isShowLogonUser() && filter.matchesUserName())
                        .setMatchNote(condition.isShowNotes() && filter.matchesNotes())
                        .setMatchTags(condition.isLoaded() && filter.matchesIpAddress())
                        .setMatchName(filter.matchesComputerName());
            }

            final List<ServerGroup> groupsToFilter = filterBase != null
                    ? filterBase.filter(allGroups) : allGroups;

            if (groupsToFilter != null) {
                final FilterBase serverListFilter = serverListFilterBase;
                if (serverListFilter != null) {
                    for (ServerGroup group : groupsToFilter) {
                        List<ServerListItem> newItems;
                        final String searchKey = TextUtils.isEmpty(condition.getSearchKey())
                                ? null : condition.getSearchKey().toLowerCase(Locale.US);
                        // A group whose title or description contains the search key keeps all its
                        // items, even those that would not match on their own. Example: key "lab"
                        // and a group titled "Lab PCs" with group-name matching on shows every
                        // device of that group.
                        boolean matchesGroup =
                                filter.matchesGroupName() && !TextUtils.isEmpty(searchKey)
                                        && (!TextUtils.isEmpty(getGroupTitle(activity, group))
                                        && getGroupTitle(activity, group).toLowerCase(Locale.US).contains(searchKey)
                                        || (!TextUtils.isEmpty(group.description)
                                        && group.description.toLowerCase(Locale.US).contains(searchKey)));
                        if (matchesGroup) {
                            newItems = new ArrayList<>(group.items.values());
                        } else {
                            newItems = serverListFilter.filter(group.items.values());
                        }

                        // Matching items are sorted and put into a group copy from
                        // ServerGroup.copyOf, keyed by server UUID, with the visible count set to
                        // the number of matches.
                        if (newItems != null && newItems.size() > 0) {
                            Collections.sort(newItems, sorter);
                            final ServerGroup copied = ServerGroup.copyOf(group);
                            for (ServerListItem newItem : newItems) {
                                copied.items.put(newItem.getServer().getUuid(), newItem);
                            }
                            // tells how many items will display
                            copied.setVisibleCount(newItems.size());
                            temp.add(copied);
                        } else if (!condition.isSearching() || matchesGroup) {
                            temp.add(ServerGroup.copyOf(group));
                        }
                    }
                } else {
                    // No item filter applies: the original group objects are listed, each with its
                    // items re-sorted in place.
                    for (ServerGroup group : groupsToFilter) {
                        group.items.sort(sorter);
                    }
                    temp.addAll(groupsToFilter);
                }
            }
            // Refresh the shown data and selection state before passing the change on to the base
            // observer.
            updateData(temp);
            super.onChanged();
        }
    }

    /**
     * Only DeviceListState notifications trigger a rebuild.
     */
    private void onObservableChanged(Observable observable, Object data) {
        if (observable instanceof DeviceListState) {
            dataSetObservable.notifyChanged();
        }
    }

    /**
     * Finds the group with the same tagId in dataList (first match only) and sums its online
     * devices: a gateway-host device adds its relay count, a features-enabled device without
     * gateway adds 0, any other adds 1. Example: one plain, one gateway with relay count 4 and one
     * features-only device give 1 + 4 + 0 = 5. A null tagId logs a warning and returns 0.
     */
    private int countConnections(ServerGroup group) {
        int availableNum = 0;

        Integer tagId = group.tagId;
        if (tagId != null && dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (ObjectUtils.isEqual(tagId, dataList.get(i).tagId)) {
                    for (ServerListItem item : dataList.get(i).items.values()) {
                        ServerBean2 device = item.getServer();
                        if (device != null && device.isOnline()) {
                            if (device.isFeaturesEnabled() || device.hasGatewayHost()) {
                                if (device.hasGatewayHost()) {
                                    availableNum += device.getRelayCount();
                                }
                            } else {
                                availableNum += 1;

                            }
                        }
                    }
                    break;
                }
            }
        } else {
            logger.warn("Missing tag_id for ConnectionPool");
        }
        return availableNum;
    }


    /**
     * Default groups use a string resource, named groups their groupName, schedules their
     * scheduleName; null arguments or any other group type give null.
     */
    private static String getGroupTitle(Context context, ServerGroup group) {
        String result = null;
        if (group == null || context == null) {
            return result;
        }

        switch (group.groupType) {
            case DEFAULT_GROUP:
                result = context.getString(R.string.tag_list_default);
                break;
            case GROUP:
                result = group.groupName;
                break;
            case SCHEDULE:
                result = group.scheduleName;
                break;
        }

        return result;
    }

    /**
     * Passes the section index and the group tag to the listener.
     */
    private void onSectionClick(int section, String tag, View v) {
        listener.onItemTextChanged(section, tag);
    }

    /**
     * Reports the header's id (tag id, or schedule id in schedule mode) together with the mode
     * flag.
     */
    private void onGroupMenuClick(Integer tagId, View v) {
        listener.onCheckChanged(tagId, scheduleMode);
    }

    /**
     * Routes the header refresh button to the listener.
     */
    private void onGroupAddClick(View v) {
        listener.onRefresh();
    }

    /**
     * Replaces dataList and reapplies state the rebuilt groups do not carry:
     * setEnabled(allExpanded) re-derives expandedTags from the new groups when all are expanded,
     * and item selected and favorite flags come from selectedIds and favoriteIds.
     */
    private void updateData(@Nullable List<ServerGroup> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        logger.trace("dataList size:{}", dataList.size());
        setEnabled(allExpanded);
        // selectAllItem ends true only if every item of every non-empty group is selected, and
        // stays true when there are no items; a group counts as selected when all its items are.
        boolean selectAllItem = true;
        for (ServerGroup group : dataList) {
            if (group.items == null || group.items.isEmpty()) {
                continue;
            }
            boolean groupSelected = true;
            for (ServerListItem item : group.items.values()) {
                if (selectedIds.contains(item.getServer().getUuid())) {
                    item.setSelected(true);
                } else {
                    selectAllItem = false;
                    groupSelected = false;
                    item.setSelected(false);
                }
                item.setFavorite(favoriteIds.contains(item.getServer().getUuid()));
            }
            group.setSelected(groupSelected);
        }

        if (selectAllCallback != null) {
            selectAllCallback.onSelectionChanged(selectAllItem, selectedIds);
        }

        notifyDataSetChanged();
    }

    /**
     * Flips membership of the tag: an expanded group collapses and vice versa.
     */
    private void toggleGroupExpanded(String tagName) {
        if (expandedTags.contains(tagName)) {
            expandedTags.remove(tagName);
        } else {
            expandedTags.add(tagName);
        }
    }

    /**
     * Syncs selectedIds with the item's flag, then derives select-all from the group flags, so
     * callers run updateGroupSelection first. The callback is called here without a null check, so
     * setSelectAllCallback must have been called before selections change.
     */
    void updateItemSelection(ServerListItem selectedItem) {
        if (selectedItem.isSelected()) {
            selectedIds.add(selectedItem.getServer().getUuid());
        } else {
            selectedIds.remove(selectedItem.getServer().getUuid());
        }
        boolean selectAllItem = true;
        for (ServerGroup group : dataList) {
            if (group.items != null && !group.items.isEmpty() && !group.isSelected()) {
                selectAllItem = false;
                break;
            }
        }
        selectAllCallback.onSelectionChanged(selectAllItem, selectedIds);
    }

    /**
     * Clears the marked flag on every row except inItem, so at most one action panel stays open,
     * and returns whether any other row was unmarked. It refreshes the clicked row and, if
     * different, the row in selectedPosition, which onBindItemViewHolder updates when a marked row
     * binds.
     */
    boolean deselectOthers(ServerListItem inItem, int position) {
        boolean result = false;
        synchronized (dataList) {
            for (ServerGroup group : dataList) {
                for (ServerListItem item : group.items.values()) {
                    if (inItem != item && item.isMarked()) {
                        item.setMarked(false);
                        result = true;
                    }
                }
            }
        }
        if (result || inItem != null) {
            notifyItemChanged(position);
        }
        if (selectedPosition != -1 && selectedPosition != position) {
            notifyItemChanged(selectedPosition);
        }
        return result;
    }


    private final SessionFilter filter = new SessionFilter();

    public SessionFilter getFilter() {
        return filter;
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * position is the header's adapter position, refreshed only when the group flag flips. Callers
     * compute it as position - childPosition - 1: a row at adapter position 7 with child index 2
     * has its header at 4.
     */
    void updateGroupSelection(ServerGroup group, int position) {
        boolean groupSelected = true;

        for (ServerListItem item : group.items.values()) {
            if (!item.isSelected()) {
                groupSelected = false;
                break;
            }
        }

        if (group.isSelected() != groupSelected) {
            group.setSelected(groupSelected);
            notifyItemChanged(position);
        }
    }

    public boolean isAllCollapsed() {
        return allCollapsed;
    }

    public boolean isAllExpanded() {
        return allExpanded;
    }

    /**
     * Binds one device row from dataList. Holders are recycled, so each optional view is set
     * visible or gone on every bind, and drawables are cached in view tags to skip reloading an
     * unchanged image.
     */
    @Override
    protected void onBindItemViewHolder(final DeviceViewHolder holder, final int groupPosition, final int childPosition, final int position) {
        ServerListItem item = dataList.get(groupPosition).items.getByIndex(childPosition);
        if (item == null) {
            return;
        }
        final ServerListItem fItem = item;
        final ServerBean2 server = item.getServer();

        int res = iconBuilder.applyServer(server)
                .setSceneType(0)
                .setStandby(fItem.isAvailable())
                .setMultiSession(true)
                .setRdsEnabled(fItem.getServer().hasGatewayHost())
                .build().getIcon();

        holder.title.setText(server.getName());

        // Reload the icon only when the resource differs from the one stored in the tag.
        if (holder.icon.getTag() == null || (int) holder.icon.getTag() != res) {
            holder.icon.setTag(res);
            holder.icon.setImageResource(res);
        }

        if (condition.isShowDeviceName()) {
            holder.deviceName.setVisibility(View.VISIBLE);
            holder.deviceName.setText(server.getHostName());
        } else {
            holder.deviceName.setVisibility(View.GONE);
        }

        if (condition.isShowNotes() && !TextUtils.isEmpty(server.getToken())) {
            holder.notes.setVisibility(View.VISIBLE);
            holder.notes.setText(server.getToken());
        } else {
            holder.notes.setVisibility(View.GONE);
        }


        // Without a policy or a uiControl block the logon user may be shown; otherwise
        // uiControl.showOsLogon decides.
        DevicePolicy devicePolicy = PolicyManager.getInstance().getPolicy();
        boolean hasPolicy = devicePolicy != null && devicePolicy.policy != null && devicePolicy.policy.uiControl != null;
        boolean isShowLogon = !hasPolicy || devicePolicy.policy.uiControl.showOsLogon;

        // Both flags need the logon-user column on, a managed server and a server type other than
        // 11; when policy forbids the user, the row stays visible with empty text.
        boolean showLogonUser = condition.isShowLogonUser() && isShowLogon && server.isManaged() && server.serverType != 11;
        boolean hideLogonUser = condition.isShowLogonUser() && !isShowLogon && server.isManaged() && server.serverType != 11;

        // Show the logon user name
        if (showLogonUser) {
            holder.loggedInUser.setVisibility(View.VISIBLE);
            holder.loggedInUser.setText(server.getDomainUser());
        } else if (hideLogonUser) {
            holder.loggedInUser.setVisibility(View.VISIBLE);
            holder.loggedInUser.setText("");
        } else {
            holder.loggedInUser.setVisibility(View.GONE);
        }

        // public and lan IPs
        holder.ipLayout.setVisibility(View.GONE);
        // All IP views start hidden because holders are recycled; only a matching search shows
        // them again below.
        holder.wanLabel.setVisibility(View.GONE);
        holder.wanValue.setVisibility(View.GONE);
        holder.lanLabel.setVisibility(View.GONE);
        holder.lanValue.setVisibility(View.GONE);

        // Highlighting needs a non-empty search key and compares lowercased text in Locale.US.
        if (condition.isSearching() && !TextUtils.isEmpty(condition.getSearchKey())) {
            final String keyword = condition.getSearchKey().toLowerCase(Locale.US);
            String title = holder.title.getText().toString();
            if (title != null && title.toLowerCase(Locale.US).contains(keyword)
                    && filter.matchesComputerName()) {
                ViewUtils.highlightText(holder.title, title, keyword, 0, true, false);
            }

            // IP matching needs the loaded state, the IP address option in the filter and a
            // keyword not contained in ServerBean2.DOTS.
            if (condition.isLoaded() && !ServerBean2.DOTS.contains(keyword)
                    && filter.matchesIpAddress()) {
                // lan ip
                boolean isLan = false;
                // Non-empty tags are joined with commas and the trailing comma removed: tags "a",
                // "", "b" give "a,b". Any tag containing the keyword sets isLan.
                String tags[] = server.getTags();
                StringBuilder lanTags = new StringBuilder();
                if (tags != null) {
                    for (String tag : tags) {
                        if (!TextUtils.isEmpty(tag)) {
                            lanTags.append(tag).append(",");
                            if (tag.toLowerCase(Locale.US).contains(keyword)) {
                                isLan = true;
                            }
                        }
                    }
                    if (lanTags.toString().endsWith(",")) {
                        lanTags.deleteCharAt(lanTags.length() - 1);
                    }
                }

                // wan ip
                if (server.getPublicIp() != null && server.getPublicIp().toLowerCase(Locale.US).contains(keyword)) {
                    holder.ipLayout.setVisibility(View.VISIBLE);
                    holder.wanValue.setText(server.getPublicIp());

                    if (server.getPublicIp().toLowerCase(Locale.US).contains(keyword)) {
                        ViewUtils.highlightText(holder.wanValue, server.getPublicIp(), keyword, 0, true, false);
                    }
                    holder.wanLabel.setVisibility(View.VISIBLE);
                    holder.wanValue.setVisibility(View.VISIBLE);
                }

                // lan ip
                if (isLan) {
                    holder.ipLayout.setVisibility(View.VISIBLE);
                    holder.lanValue.setText(lanTags.toString());
                    ViewUtils.highlightText(holder.lanValue, lanTags.toString(), keyword, 0, true, false);

                    holder.lanLabel.setVisibility(View.VISIBLE);
                    holder.lanValue.setVisibility(View.VISIBLE);
                }
            }

            // logon user
            if (condition.isShowLogonUser() && filter.matchesUserName()) {
                // Reads back the text set above, so a user blanked by policy is never highlighted.
                String user = holder.loggedInUser.getText().toString();
                if (user != null && user.toLowerCase(Locale.US).contains(keyword)) {
                    ViewUtils.highlightText(holder.loggedInUser, user, keyword, 0, true, false);
                }
            }

            // device name
            if (condition.isShowDeviceName() && filter.matchesDeviceName()) {
                String deviceName = holder.deviceName.getText().toString();
                if (deviceName != null && deviceName.toLowerCase(Locale.US).contains(keyword)) {
                    ViewUtils.highlightText(holder.deviceName, deviceName, keyword, 0, true, false);
                }
            }

            // notes
            if (condition.isShowNotes() && filter.matchesNotes()) {
                String notes = holder.notes.getText().toString();
                if (notes != null && notes.toLowerCase(Locale.US).contains(keyword)) {
                    ViewUtils.highlightText(holder.notes, notes, keyword, 0, true, false);
                }
            }
        }

        holder.itemView.setTag(fItem);

        // In edit mode a click toggles selection, refreshes this row, then the header, then
        // selectedIds and the select-all callback; this order matters because updateItemSelection
        // reads the group flag. Otherwise the click goes to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    fItem.setSelected(!fItem.isSelected());
                    notifyItemChanged(position);
                    updateGroupSelection(dataList.get(groupPosition), position - childPosition - 1);
                    updateItemSelection(fItem);
                } else {
                    listener.onServerClick(v, fItem);
                }
            }
        });

        // Every row button reports through onServerClick with the clicked view, so the listener
        // tells the actions apart by that view.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerClick(v, fItem);
            }
        });

        holder.cmdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerClick(v, fItem);
            }
        });

        // Loads this server's capabilities, feature flags and category into the shared checker
        // before the action buttons are set up.
        statusTracker.configure(server.getCapabilities(), server.getFeatureFlags(), server.getCategory());
        int serverType = server.getServerType();
        String versionString = server.getVersion();
        if (serverType == 3) {
            VersionUtils.compareVersions(versionString, "3.3.8.0");
        }

        // The command, chat, file-transfer, favorite icon and favorite button views are hidden for
        // every row, though some still get click handlers.
        holder.cmdButton.setVisibility(View.GONE);

        holder.chatButton.setVisibility(View.GONE);
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerClick(v, fItem);
            }
        });

        holder.fileTransferButton.setVisibility(View.GONE);
        holder.fileTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerClick(v, fItem);
            }
        });

        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerClick(v, fItem);
            }
        });

        // Pressed icon while the row's action panel is open, cached through the view tag like the
        // server icon.
        int resId = item.isMarked() ? R.drawable.ic_file_action_more_pressed : R.drawable.ic_file_action_more;
        if (holder.expandAction.getTag() == null || (int) holder.expandAction.getTag() != resId) {
            holder.expandAction.setImageResource(resId);
            holder.expandAction.setTag(resId);
        }

        // Toggle the more actions layout
        holder.expandAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setMarked(!item.isMarked());
                deselectOthers(item, position);
            }
        });

        // The action panel never shows in edit mode, even for a marked row.
        holder.actionContainer.setVisibility(item.isMarked() && !editMode ? View.VISIBLE : View.GONE);

        // access of remote desktop service
        int rdsAccess = item.getServer().getAccessLevel();
        // Access level 2 shows the all-busy state, 1 shows availability formatted with the relay
        // count and load factor, 0 and -1 hide the label.
        switch (rdsAccess) {
            case 2:
                holder.rdsAvailable.setVisibility(View.VISIBLE);
                holder.rdsAvailable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rds_all_busy, 0, 0, 0);
                holder.rdsAvailable.setText(R.string.rds_all_busy);
                break;
            case 1:
                holder.rdsAvailable.setVisibility(View.VISIBLE);
                holder.rdsAvailable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rds_available, 0, 0, 0);
                holder.rdsAvailable.setText(holder.rdsAvailable.getResources().getString(R.string.rds_available,
                        item.getServer().getRelayCount(), item.getServer().getLoadFactor()));
                break;
            case 0:
            case -1:
                holder.rdsAvailable.setVisibility(View.GONE);
                break;
        }
        // Gateway-host servers never show the device name, overriding the visibility set earlier.
        if (item.getServer().hasGatewayHost()) {
            holder.deviceName.setVisibility(View.GONE);
        }

        holder.selectCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.expandAction.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // Remember the open row so the next deselectOthers can refresh it.
        if (item.isMarked() && selectedPosition != position) {
            selectedPosition = position;
        }

        // Same selection path as a row click in edit mode, without the explicit row refresh.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fItem.setSelected(!fItem.isSelected());
                updateGroupSelection(dataList.get(groupPosition), position - childPosition - 1);
                updateItemSelection(fItem);
            }
        });
        holder.selectCheckBox.setChecked(fItem.isSelected());
        holder.favoriteIcon.setVisibility(View.GONE);

        holder.favoriteButton.setVisibility(View.GONE);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, final int groupPosition) {
    }

    /**
     * Binds a group header: title, description, item count, expand arrow, connection counts, edit
     * controls and group-name highlighting.
     */
    @Override
    protected void onBindHeaderViewHolder(final ServerListHeaderHolder holder, final int groupPosition, int position) {
        final ServerGroup group = dataList.get(groupPosition);
        final String tag = group.getTag();
        final String groupTitle = getGroupTitle(activity, group);
        holder.headerLayout.setOnClickListener(v -> {
            onSectionClick(groupPosition, tag, v);
        });

        final boolean showConnection = group.isShowConnections();
        // Headers identify the group by tagId, or by scheduleId in schedule mode; a null id keeps
        // the edit-group button hidden.
        final Integer showingTagId = !scheduleMode ? group.tagId : group.scheduleId;

        holder.titleView.setText(groupTitle);
        if (holder.subTitleView != null) {
            if (group.description != null) {
                holder.subTitleView.setText(group.description);
            }
        }

        // Maximum 2/3 of screen width
        int maxWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        holder.titleView.setMaxWidth(maxWidth);

        // Count of the items held by this dataList group.
        int itemSize = group.items.size();
        holder.itemsAmountView.setText("(" + itemSize + ")");

        // Arrow drawable follows expandedTags and is reloaded only when it differs from the one
        // stored in the tag.
        int resId = expandedTags.contains(tag)
                ? R.drawable.ic_group_arrow_down : R.drawable.ic_group_arrow_right;
        if (holder.moreAction.getTag() == null || (int) holder.moreAction.getTag() != resId) {
            holder.moreAction.setImageResource(resId);
            holder.moreAction.setTag(resId);
        }

        holder.setConnPoolSize(group.connPoolSize);
        if (showConnection) {
            // The available count is computed only for groups that show connections.
            holder.setAvailableNum(countConnections(group));
        }

        holder.connPoolButton.setOnClickListener(v -> {
            onGroupMenuClick(showingTagId, v);
        });
        holder.refreshButton.setOnClickListener(v -> {
            onGroupAddClick(v);
        });

        holder.selectAllBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.editGroupButton.setVisibility(showingTagId != null && groupEditable && editMode ? View.VISIBLE : View.GONE);

        // An empty group cannot be selected, so its box is disabled and unchecked.
        if (group.items == null || group.items.isEmpty()) {
            holder.selectAllBox.setEnabled(false);
            holder.selectAllBox.setChecked(false);
        } else {
            holder.selectAllBox.setEnabled(true);
            holder.selectAllBox.setChecked(group.isSelected());
        }

        // Flips the group flag, applies it to every item and records each in selectedIds. If the
        // group is expanded its rows are refreshed: a header at 4 with 3 items refreshes positions
        // 5 to 7.
        holder.selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.setSelected(!group.isSelected());
                for (ServerListItem item : group.items.values()) {
                    item.setSelected(group.isSelected());
                    updateItemSelection(item);
                }
                if (expandedTags.contains(group.getTag()) && !group.items.isEmpty()) {
                    final int itemOffset = position + 1;
                    notifyItemRangeChanged(itemOffset, group.items.size());
                }
            }
        });

        holder.editGroupButton.setOnClickListener(v -> {
            listener.onGroupClick(v, group);
        });

        // For group search result item, we need to highlight the keyword or the keyword of item search result
        if (condition.isSearching() && !TextUtils.isEmpty(condition.getSearchKey()) && filter.matchesGroupName()) {
            final String keyword = condition.getSearchKey().toLowerCase(Locale.US);
            String title = holder.titleView.getText().toString();

            if (title != null && title.toLowerCase(Locale.US).contains(keyword)) {
                ViewUtils.highlightText(holder.titleView, title, keyword, 0, true, false);
            }
            if (holder.subTitleView != null) {
                String subTitle = holder.subTitleView.getText().toString();
                if (subTitle != null && subTitle.toLowerCase(Locale.US).contains(keyword)) {
                    ViewUtils.highlightText(holder.subTitleView, subTitle, keyword, 0, true, false);
                }
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        return null;
    }

    /**
     * Row layout depends on the compact flag given at construction.
     */
    @Override
    protected DeviceViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        if (!compact) {
            return new DeviceViewHolder(inflater.inflate(R.layout.fragment_main_remote_item, parent, false));
        } else {
            return new DeviceViewHolder(inflater.inflate(R.layout.fragment_main_remote_item_compact, parent, false));
        }
    }

    /**
     * Header layout depends on schedule mode.
     */
    @Override
    protected ServerListHeaderHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new ServerListHeaderHolder(this.inflater.inflate(
                scheduleMode ? R.layout.fragment_main_remote_schedule_header
                        : R.layout.fragment_main_remote_header,
                parent, false));
    }

    @Override
    protected boolean hasSectionFooter(int direction) {
        return false;
    }

    /**
     * Writes the current expanded tags through the store passed to the constructor.
     */
    public void saveExpandedTags() {
        persister.saveTags(expandedTags);
    }

    @Override
    protected int getSectionCount() {
        return dataList.size();
    }

    /**
     * allExpanded wins over allCollapsed; with neither set, a group shows its rows only if its tag
     * is in expandedTags. A null items map counts as 0 rows.
     */
    @Override
    protected int getSectionItemCount(int section) {
        ServerGroup group = dataList.get(section);
        int size = group.items == null ? 0 : group.items.size();
        if (isAllExpanded()) {
            return size;
        } else if (isAllCollapsed()) {
            return 0;
        }

        String tag = group.getTag();
        if (expandedTags.contains(tag)) {
            return size;
        } else {
            return 0;
        }
    }

    /**
     * Replaces allGroups, sorts it with the group comparator, re-keys each group's items by server
     * UUID while setting favorite flags, prunes selectedIds to servers still present, then
     * triggers a rebuild.
     */
    @Override
    public ServerListAdapter setItems(@Nullable Collection<ServerGroup> groups) {
        this.allGroups.clear();
        if (groups != null) {
            this.allGroups.addAll(groups);
            Collections.sort(this.allGroups, groupComparator);
        }

        for (ServerGroup group : allGroups) {
            Collection<ServerListItem> items = new ArrayList<>(group.items.values());
            group.items.clear();
            if (!items.isEmpty()) {
                for (ServerListItem item : items) {
                    item.setFavorite(favoriteIds.contains(item.getServer().getUuid()));
                    group.items.put(item.getServer().getUuid(), item);
                }
            }
        }

        // Ids found in the new data move from selectedIds to temp, stopping early once selectedIds
        // is empty; temp then replaces the set. Example: selected {a, b, c} with only a and c
        // present ends as {a, c}.
        if (selectedIds.size() > 0) {
            Set<String> temp = new HashSet<>();
            for (ServerGroup group : allGroups) {
                if (group.items == null || group.items.isEmpty()) {
                    continue;
                }
                for (ServerListItem item : group.items.values()) {
                    if (selectedIds.contains(item.getServer().getUuid())) {
                        temp.add(item.getServer().getUuid());
                        selectedIds.remove(item.getServer().getUuid());

                        if (selectedIds.isEmpty()) {
                            break;
                        }
                    }
                }
                if (selectedIds.isEmpty()) {
                    break;
                }
            }
            if (!temp.isEmpty()) {
                setSelectedIds(temp);
            }
        }
        dataSetObservable.notifyChanged();
        return this;
    }

    public void setGroupEditable(boolean editable) {
        groupEditable = editable;
    }

    /**
     * Selects every item in dataList, marks each group selected (empty groups too), adds the UUIDs
     * to selectedIds and reports select-all as true.
     */
    @Override
    public DeviceListView<ServerGroup> reset() {
        boolean selectAllItem = true;
        for (ServerGroup group : dataList) {
            group.setSelected(true);
            if (group.items == null || group.items.isEmpty()) {
                continue;
            }
            for (ServerListItem item : group.items.values()) {
                item.setSelected(true);
                selectedIds.add(item.getServer().getUuid());
            }
        }

        if (selectAllCallback != null) {
            selectAllCallback.onSelectionChanged(selectAllItem, selectedIds);
        }

        notifyDataSetChanged();
        return this;
    }

    /**
     * Sets the collapse-all mode; clearing expandedTags means that when the mode is switched off
     * later, groups start collapsed.
     */
    @Override
    public ServerListAdapter setEditable(boolean editable) {
        allCollapsed = editable;
        if (allCollapsed) {
            expandedTags.clear();
        }
        return this;
    }

    /**
     * Treats value as a group tag: both all-expanded and all-collapsed modes are switched off
     * first, so getSectionItemCount falls back to expandedTags, then that tag is flipped and the
     * list redrawn.
     */
    @Override
    public void showMessage(int position, String value) {
        setEnabled(false);
        setEditable(false);
        toggleGroupExpanded(value);
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving edit mode always empties selectedIds; leaving also clears the selected
     * flag on every item in allGroups. Repeating the current mode does nothing.
     */
    public void setEditMode(boolean editable) {
        if (editMode == editable) {
            return;
        }
        selectedIds.clear();
        editMode = editable;
        if (!editable) {
            for (ServerGroup group : allGroups) {
                if (group.items == null || group.items.isEmpty()) {
                    continue;
                }
                for (ServerListItem item : group.items.values()) {
                    item.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the expand-all mode; when on, expandedTags becomes exactly the tags of the groups in
     * dataList, which updateData repeats after each rebuild.
     */
    @Override
    public ServerListAdapter setEnabled(boolean enabled) {
        allExpanded = enabled;
        if (allExpanded) {
            Set<String> temp = new HashSet<>();
            for (ServerGroup group : dataList) {
                temp.add(group.getTag());
            }

            expandedTags.clear();
            expandedTags.addAll(temp);
        }
        return this;
    }

    /**
     * Empties the shown list whatever the flag; allGroups is kept, so the next rebuild restores
     * it.
     */
    @UiThread
    @Override
    public void setRefreshing(boolean refresh) {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the ids, updates favorite flags on allGroups items, then rebuilds, since the
     * favorites-only filter reads those flags.
     */
    public void setFavorites(Set<String> favoriteIds) {
        this.favoriteIds.clear();
        if (favoriteIds != null) {
            this.favoriteIds.addAll(favoriteIds);
        }

        for (ServerGroup group : allGroups) {
            if (group.items == null || group.items.isEmpty()) {
                continue;
            }
            for (ServerListItem item : group.items.values()) {
                item.setFavorite(this.favoriteIds.contains(item.getServer().getUuid()));
            }
        }

        dataSetObservable.notifyChanged();
    }

    /**
     * Registers the listener that every row and header click is forwarded to.
     */
    @Override
    public ServerListAdapter setOnChildItemClickListener(ServerListActionListener l) {
        listener = l;
        return this;
    }

    /**
     * Deselects every group and item in dataList and removes their ids; ids of items filtered out
     * of dataList stay in selectedIds.
     */
    @Override
    public DeviceListView<ServerGroup> clearSelection() {
        boolean selectAllItem = false;
        for (ServerGroup group : dataList) {
            group.setSelected(selectAllItem);
            if (group.items == null || group.items.isEmpty()) {
                continue;
            }
            for (ServerListItem item : group.items.values()) {
                item.setSelected(selectAllItem);
                selectedIds.remove(item.getServer().getUuid());
            }
        }

        if (selectAllCallback != null) {
            selectAllCallback.onSelectionChanged(selectAllItem, selectedIds);
        }

        notifyDataSetChanged();
        return this;
    }

    /**
     * Rebuilds only when the new filter differs by equals; its values are copied into the
     * adapter's own instance.
     */
    public void setFilter(@NonNull SessionFilter filter) {
        if (!this.filter.equals(filter)) {
            this.filter.copyFrom(filter);
            dataSetObservable.notifyChanged();
        }
    }

    /**
     * Receives select-all state and the selected ids after selection changes.
     */
    private SelectionCallback selectAllCallback;

    public void setSelectAllCallback(SelectionCallback callback) {
        selectAllCallback = callback;
    }

    /**
     * Replaces the id set without touching item flags or notifying; the flags follow on the next
     * updateData.
     */
    public void setSelectedIds(Set<String> ids) {
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
    }

    /**
     * Sets the sort and re-sorts the items of the groups in dataList at once.
     */
    @Override
    public void showDialog(@Nullable String field, @Nullable String order) {
        this.sorter.setSort(field, order);
        for (ServerGroup group : dataList) {
            group.items.sort(sorter);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the sort; it applies when DataObserver next sorts during a rebuild.
     */
    @Override
    public DeviceListView<ServerGroup> setHeader(@Nullable String field, @Nullable String order) {
        this.sorter.setSort(field, order);
        return this;
    }
}
