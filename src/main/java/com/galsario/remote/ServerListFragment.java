/*
 * Shows the signed-in account's remote computers in a RecyclerView and lets the user search,
 * filter, sort, change the layout, mark favorites and manage groups. onCreate builds the
 * account-keyed preferences, the ServerListOptions and the activity-scoped refresh view model.
 * onCreateView creates the AdapterSwitcher, wires the views and starts the first refresh, and
 * onStart and onStop attach and detach the java.util.Observer links between the options, the list
 * state and the switcher. When ServerListOptions changes, AdapterSwitcher copies the change into
 * its own ViewOptions and DeviceListState; a ViewOptions notification makes it replace the adapter
 * with a schedule, grouped or flat one filled from the view model's current data. LiveData results
 * from the refresh, favorites and tag view models drive the list state, the progress dialog and
 * the group dialogs, while a connectivity receiver stops or restarts refreshing.
 */
package com.galsario.remote;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.binding.FragmentMainRemoteBinding;
import app.ui.binding.FragmentMainRemoteEmptyBinding;
import app.ui.binding.GroupSelectLayoutBinding;
import app.ui.binding.GroupViewSelectorLayoutBinding;
import app.ui.binding.PatternSelectBinding;
import app.ui.binding.ServerFilterItemBinding;

import com.google.android.material.snackbar.Snackbar;
import com.galsario.fulong.task.ServersTask;
import com.galsario.remote.adapters.RecyclerViewAdapters.ServerListActionListener;
import com.galsario.remote.adapters.RecyclerViewAdapters.SelectionCallback;
import com.galsario.remote.adapters.RecyclerViewAdapters.ViewPatternAdapter;
import com.galsario.remote.adapters.RecyclerViewAdapters.ServerGroupFilterAdapter;
import com.galsario.remote.adapters.RecyclerViewAdapters.ServerListAdapter;
import com.galsario.remote.adapters.RecyclerViewAdapters.FlatServerListAdapter;
import com.galsario.remote.adapters.RecyclerViewAdapters.DeviceListView;
import com.galsario.remote.adapters.RecyclerViewAdapters.ViewOptions;
import com.galsario.remote.adapters.RecyclerViewAdapters.DeviceListState;
import com.galsario.remote.adapters.RecyclerViewAdapters.ConditionSet;
import com.galsario.remote.bean.OptionItem;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.dialog.ComputerFilterPopup;
import com.galsario.remote.dialog.GroupSelectDialog;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.RenameDialogFragment;
import com.galsario.remote.dialog.ServerListProgressDialog;
import com.galsario.remote.dialog.ServerSortPopupWindow;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.serverlist.ListStateController;
import com.galsario.remote.serverlist.NullOobeListener;
import com.galsario.remote.serverlist.OobeListener;
import com.galsario.remote.serverlist.ProbeArguments;
import com.galsario.remote.serverlist.ScheduledRefresher;
import com.galsario.remote.serverlist.ServerGroup;
import com.galsario.remote.serverlist.ServerListApi;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.serverlist.ServerListOptions;
import com.galsario.remote.serverlist.ServerListSection;
import com.galsario.remote.serverlist.ServerListState;
import com.galsario.remote.serverlist.ServerListViewModel;
import com.galsario.remote.serverlist.TagViewModel;
import com.galsario.remote.serverlist.ServerRefreshViewModel;
import com.galsario.remote.serverlist.ServerPreferenceData;
import com.galsario.remote.serverlist.ServerProbe;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.service.policy.UiPolicy;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ProductUtils;
import com.galsario.remote.utils.ViewUtils;

import viewpattern.ViewPattern;

import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.database.ServerRecord;
import com.galsario.remote.database.viewmodel.UserViewModel;
import com.galsario.remote.database.viewmodel.UserViewModelFactory;
import com.galsario.remote.utils.EndpointHasher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This fragment shows the computer list. The computers may show in the list in
 * different ways depending on {@link ServerListOptions} and {@link DeviceListState}.
 */
public class ServerListFragment extends Fragment implements
        ServerSortPopupWindow.SortSubmitListener,
        ServerListActionListener,
        View.OnClickListener,
        SelectionCallback,
        GroupSelectDialog.GroupSelectListener {
    /**
     * Every trace in this class, including those from the network receiver and from
     * AdapterSwitcher, goes to this one named logger, so refresh behaviour can be followed in a
     * single log stream.
     */
    private static final Logger log = LoggerFactory.getLogger("ST-Refresh");

    /**
     * View binding created in onCreateView; the observers, the popups and AdapterSwitcher reach
     * every list view through it, so they depend on onCreateView having run.
     */
    private FragmentMainRemoteBinding binding;

    // Appearance of the list. Such as compact view, grouped view, schedule
    private ServerListOptions conditionSet;
    /**
     * Owns whichever adapter the RecyclerView currently shows. It is created in onCreateView from
     * conditionSet, so it is still null while only onCreate has run, which is why
     * favoritesObserver checks it first.
     */
    private AdapterSwitcher adapterSwitcher;
    private SearchView searchView;
    /**
     * Preferences of the signed-in account; they hold the sort type and order, the search filter
     * switches and the expanded group ids that a rebuilt grouped adapter restores.
     */
    private UserPreferences preferences;
    private LoginService accountManager;
    /**
     * Search filter choices from the filter popup. The popup result is copied into this single
     * instance, which every adapter receives and which decides whether the filter icon shows as
     * applied.
     */
    private SessionFilter filterState;
    private ComputerFilterPopup filterDialog;

    /**
     * Activity-scoped refresh view model: start(delay, unit) begins a refresh, stop() ends it, and
     * its LiveData carry the refresh result, the schedule state, groups, schedules, servers and
     * favorites.
     */
    private ServerRefreshViewModel serverListViewModel;

    private PopupWindow groupPopup;
    private PopupWindow tooltipPopup;
    /**
     * Widest width measured for the group popup so far. It only grows, so the popup keeps its
     * width when a long group name is later removed.
     */
    private int popupWidth = 0;
    private GroupSelectLayoutBinding scheduleToggleBinding;
    private ViewPatternAdapter viewFilterAdapter;
    private ServerGroupFilterAdapter groupAdapter;
    private ConditionSet conditionAdapter;
    private Boolean dataLoaded = Boolean.FALSE;

    private ServerSortPopupWindow sortMenuPopup;
    private ImageView filterButton;

    private ServerActionListener serverActionListener;
    private OobeListener pendingActionHandler;
    private SelectionListener selectionListener;
    private ListStateController listStateController;
    /**
     * True while the long-press selection mode is on; an adapter built by AdapterSwitcher takes
     * its edit mode from this flag, so selection mode carries into a new grouped or flat adapter.
     */
    private boolean selectionMode;
    /**
     * Ids chosen in selection mode, refreshed by onSelectionChanged. Their count labels the move
     * button and is handed to the group picker dialog; AdapterSwitcher also uses this set to move
     * selections between adapters.
     */
    private final Set<String> selectedIds = new HashSet<>();
    private ServerListViewModel favoritesViewModel;

    private TagViewModel tagViewModel;
    /**
     * Group whose popup menu was opened last; the rename and delete callbacks read its tag, so it
     * must be set before either dialog can confirm.
     */
    private ServerGroup selectedGroup;
    /**
     * Last name typed in the create or rename dialog. It is stored before the request is sent so
     * that an error result can reopen the dialog with the same text.
     */
    private String selectedGroupName;

    /**
     * A zero delay makes the view model start the refresh at once. Swipe-to-refresh, the refresh
     * button and onRefresh all end up here, so every manual refresh takes the same path.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            serverListViewModel.start(0, TimeUnit.MILLISECONDS);
        }
    };

    /**
     * One instance for the fragment's whole life, so each unregister call names the same object
     * onResume registered, and its online status and last stop time persist across pauses.
     */
    private final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    /**
     * Public constants for other code: the tag the host can use to find this fragment, and the
     * request code that marks detail-screen results in onActivityResult.
     */
    public static final String mainFragmentTag = "MAIN_FRAGMENT_REMOTE";
    public static final int refreshRequestCode = 1001;
    /**
     * Plain observable holding what the list should display (loading, probing, editable, filter
     * text, counts); listStateObserver forwards every change to listStateController while the
     * fragment is started.
     */
    private final ServerListState listState = new ServerListState();

    /**
     * Switches the schedule mode of the view filter and updates the group icon.
     */
    private void setScheduleMode(boolean on) {
        viewFilterAdapter.setScheduleMode(on);
        // The group selector icon mirrors the mode, a calendar for schedules and a computer
        // otherwise; the radio button follows only when the toggle layout has been bound.
        binding.serversGroupSelector.setImageResource(on ? R.drawable.ic_calendar_default : R.drawable.ic_computer_default);
        if (scheduleToggleBinding != null) {
            scheduleToggleBinding.scheduleFilterRb.setChecked(on);
        }
    }

    /**
     * Pushes every listState field to the controller on each notification, not just the one that
     * changed, so the visible views always match the whole state at once.
     */
    private final java.util.Observer listStateObserver = new java.util.Observer() {
        @Override
        public void update(Observable o, Object arg) {
            listStateController
                    .setSelected(listState.isSelected())
                    .setLoading(listState.isLoading())
                    .setReady(listState.isReady())
                    .setDiscovering(listState.isDiscovering())
                    .setProbing(listState.isProbing())
                    .setHiddenFilter(listState.isHidden(), listState.getFilter())
                    .setPendingCount(listState.getPendingCount())
                    .setServerCount(listState.getServerCount())
                    .setEnabled(listState.isEnabled())
                    .setEditable(listState.isEditable());
        }
    };

    /**
     * Handles taps in the view-filter popup. Each row view carries its ViewPattern as its tag,
     * which is how the position is turned into an entry.
     */
    private final RecyclerItemClickListener.OnItemClickListener viewFilterItemListener =
            new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ViewPattern entry = (ViewPattern) view.getTag();
            // A disabled entry only shows a short tip and changes nothing in the options or the
            // popup.
            if (!entry.isEnabled()) {
                Toast.makeText(getActivity(), R.string.view_filter_on_disabled_tip, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            final ViewPattern.ConditionType viewType = entry.getType();
            // Toggle cases flip the stored flag in conditionSet, for example compact false becomes
            // true, and the two view-type cases set a fixed value; the observers of conditionSet
            // pick up the result.
            switch (viewType) {
                case VP_COMPACT: {
                    final boolean compact = !conditionSet.isCompactMode();
                    conditionSet.setCompactMode(compact);
                    break;
                }
                case VP_SHOW_OFFLINE: {
                    final boolean showOffline = !conditionSet.isShowOffline();
                    conditionSet.setShowOffline(showOffline);
                    break;
                }
                case VP_SHOW_DEVICE_NAME: {
                    final boolean showDeviceName = !conditionSet.isShowDeviceName();
                    conditionSet.setShowDeviceName(showDeviceName);
                    break;
                }
                case VP_SHOW_LOGON_USER: {
                    final boolean showLogonUser = !conditionSet.isShowLogonUser();
                    conditionSet.setShowLogonUser(showLogonUser);
                    break;
                }
                case VP_SHOW_NOTES: {
                    final boolean showNotes = !conditionSet.isShowNotes();
                    conditionSet.setShowNotes(showNotes);
                    break;
                }
                case VP_COMPUTER: {
                    conditionSet.setViewType(ViewPattern.ConditionType.VP_COMPUTER);
                    break;
                }
                case VP_GROUP: {
                    conditionSet.setViewType(ViewPattern.ConditionType.VP_GROUP);
                    break;
                }
                case VP_COLLAPSE_ALL: {
                    // Collapse and expand act only when the grouped adapter is shown, and then
                    // redraw the whole list; with the flat adapter these two entries do nothing.
                    if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                        adapterSwitcher.getFilterAdapter().setEditable(true).setEnabled(false);
                        adapterSwitcher.getCurrentAdapter().notifyDataSetChanged();
                    }
                    break;
                }
                case VP_EXPAND_ALL: {
                    if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                        adapterSwitcher.getFilterAdapter().setEditable(false).setEnabled(true);
                        adapterSwitcher.getCurrentAdapter().notifyDataSetChanged();
                    }
                    break;
                }
                case VP_SHOW_FAVORITES_ONLY: {
                    final boolean showFavoritesOnly = !conditionSet.isShowFavoritesOnly();
                    conditionSet.setShowFavoritesOnly(showFavoritesOnly);
                    break;
                }
                default:
                    break;
            }

            // Collapse and expand are one-off commands, so they are not recorded as the chosen
            // pattern; every other type updates the check state of its row at this position.
            if (viewType != ViewPattern.ConditionType.VP_COLLAPSE_ALL &&
                    viewType != ViewPattern.ConditionType.VP_EXPAND_ALL) {
                viewFilterAdapter.applyPatternSelection(viewType, position);
            }
        }

        @Override
        public void onItemLongPress(View childView, int position) {
        }
    };

    private final Observer<FeatureManager> userFeatureObserver = new Observer<FeatureManager>() {
        @Override
        public void onChanged(FeatureManager userFeature) {
        }
    };

    /**
     * Receives updates on current groups and notifies changes
     */
    private final Observer<List<ServerListSection.ListItem>> groupsObserver =
            new Observer<List<ServerListSection.ListItem>>() {
        @Override
        public void onChanged(List<ServerListSection.ListItem> list) {
            Collections.sort(list, new ServerListSection.TypeNameComparator());
            groupAdapter.setGroupItems(list);

            // While a schedule is shown (probing) the stored group selection is kept as it is,
            // even if it matches none of the listed groups.
            if (list == null || listState.isProbing()) {
                return;
            }

            // remove stale group selection
            boolean mismatch = true;
            // The selection is stale when no listed item matches the stored group id and type; it
            // then falls back to type 0 with no id, which also clears probing through
            // applyGroupSelection.
            for (ServerListSection.ListItem item : list) {
                if (item.matches(conditionSet.getGroupId(), conditionSet.getGroupType())) {
                    mismatch = false;
                    break;
                }
            }
            if (mismatch) {
                applyGroupSelection(0, null);
            }
        }
    };

    private final Observer<Resource<ServerProbe.ProbeResult>> refreshResourceObserver =
            new Observer<Resource<ServerProbe.ProbeResult>>() {
        @Override
        public void onChanged(Resource<ServerProbe.ProbeResult> resource) {
            log.trace("refreshResourceObs, resource:{}", resource);

            // Every status first sets the selected flag, which is true unless the run was an
            // auto-connect one; the switch below only handles the spinner and the ready flag.
            listState.setSelected(!resource.data.arguments.isAutoConnect());
            switch (resource.status) {
                case SUCCESS:
                    // An auto-connect success stamps the stop time that NetworkChangeReceiver
                    // measures its five-minute grace period from.
                    if(resource.data.arguments.isAutoConnect()) {
                        networkReceiver.recordStopTime();
                    }

                    listStateController.setRefreshing(false);
                    listState.setReady(false);
                    // pendingActionHandler is set in onCreateView, so a success that arrives
                    // earlier passes no instruction on; afterwards it receives each successful
                    // result's instruction.
                    if (pendingActionHandler != null) {
                        pendingActionHandler.onOobe(resource.data.instruction);
                    }
                    break;
                case ERROR:
                    listStateController.setRefreshing(false);
                    // Only error code 1 sets the ready flag; any other code just stops the spinner
                    // and leaves ready as it was.
                    if (resource.data.error == 1) {
                        listState.setReady(true);
                    }
                    break;
                case CANCEL:
                    listStateController.setRefreshing(false);
                    break;
                case LOADING:
                    listStateController.setRefreshing(true);
                    break;
                default:
                    break;
            }
        }
    };

    private final Observer<ScheduledRefresher.RefreshSchedule> refreshScheduleObserver =
            new Observer<ScheduledRefresher.RefreshSchedule>() {
        @Override
        public void onChanged(ScheduledRefresher.RefreshSchedule resource) {
            // Null values and background schedules are ignored, so only the foreground refresher
            // moves the pending indicator.
            if (resource == null) {
                return;
            }
            if (resource.background) {
                return;
            }

            log.trace("RefreshSchedule, resource:{}", resource.state);
            // Only PENDING turns the pending indicator on; any other state of a foreground
            // schedule turns it off.
            switch (resource.state) {
                case PENDING:
                    listStateController.setPendingRefresh(true);
                    break;
                default:
                    listStateController.setPendingRefresh(false);
                    break;
            }
        }
    };

    private final java.util.Observer conditionObserver = new java.util.Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            // A new ConditionSet is built from the options each time. The first one is kept; later
            // ones only copy their tag, type and show-empty-group values into it, so the kept
            // object stays the same.
            if (observable instanceof ServerListOptions) {
                final ConditionSet temp = buildConditionAdapter(conditionSet);
                if (conditionAdapter == null) {
                    conditionAdapter = temp;
                } else {
                    conditionAdapter.setConditions(temp.getTag(), temp.getType())
                            .setShowEmptyGroup(temp.isShowEmptyGroup());
                }
            }
        }
    };

    private final java.util.Observer connectionObserver = new java.util.Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            // PolicyManager notifies with an Integer count. Any positive count turns notes on,
            // zero or less turns them off, and the popup is rebuilt so its notes row matches the
            // policy.
            if (observable instanceof PolicyManager && arg instanceof Integer) {
                final int count = (int) arg;
                conditionSet.setShowNotes(count > 0);
                setupViewFilterPopup();
            }
        }
    };

    private final Observer<ServerPreferenceData> favoritesObserver =
            new Observer<ServerPreferenceData>() {
        @Override
        public void onChanged(ServerPreferenceData bean) {
            // Registered in onCreate, before any view exists. It can fire while adapterSwitcher is
            // still null.
            if (adapterSwitcher == null) {
                return;
            }
            // Favorites go to whichever adapter is current; any adapter that isn't the grouped
            // ServerListAdapter is treated as the flat one.
            if (bean != null) {
                if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                    ((ServerListAdapter) adapterSwitcher.getCurrentAdapter())
                            .setFavorites(bean.getFavorComputers());
                } else {
                    ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter())
                            .setFavorites(bean.getFavorComputers());
                }
            }
        }
    };

    private final Observer<Resource<ServerPreferenceData>> favoritesResourceObserver =
            new Observer<Resource<ServerPreferenceData>>() {
        @Override
        public void onChanged(Resource<ServerPreferenceData> resource) {
            if (resource == null) {
                return;
            }
            switch (resource.status) {
                case SUCCESS:
                    // The action result is merged into the cached favorites: the action
                    // "add_favor_computers" adds the computers that succeeded and any other action
                    // removes them. Example: cache {a}, adding {b} gives {a, b}; removing {a} then
                    // gives {b}. Setting the value back fires favoritesObserver, which hands the
                    // set to the current adapter.
                    if (resource.data != null) {
                        ServerPreferenceData cachedFavoritesBean =
                                serverListViewModel.getFavorites().getValue();
                        // No cached value yet, so the merge starts from an empty
                        // ServerPreferenceData.
                        if (cachedFavoritesBean == null) {
                            cachedFavoritesBean = new ServerPreferenceData();
                        }

                        if (resource.data.getAction().equals("add_favor_computers")) {
                            cachedFavoritesBean.getFavorComputers().addAll(resource.data.getSuccessComputers());
                        } else {
                            cachedFavoritesBean.getFavorComputers().removeAll(resource.data.getSuccessComputers());
                        }
                        serverListViewModel.getFavorites().setValue(cachedFavoritesBean);
                    }
                    // Every SUCCESS closes the progress dialog, with or without data; every status
                    // other than LOADING also closes it.
                    dismissProgressDialog();
                    break;
                case LOADING:
                    showProgressDialog();
                    break;
                default:
                    dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Creates the sort popup and wires the three toolbar buttons. All three popups are placed the
     * same way: right-aligned with their button and just below it.
     */
    private void setupPopupButtons() {
        sortMenuPopup = new ServerSortPopupWindow(getActivity(), preferences);
        sortMenuPopup.setElevation(40f);
        sortMenuPopup.setOnSortSubmitListener(this);
        binding.serversSortBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] locations = new int[]{0, 0};
                binding.serversSortBy.getLocationInWindow(locations);
                // With Gravity.TOP|RIGHT the x offset counts from the window's right edge.
                // Example: a 1080 wide window and a button at x 900 that is 100 wide give 1080 -
                // 100 - 900 = 80, so the popup's right edge lines up with the button's at 1000; y
                // is the button's bottom.
                sortMenuPopup.showAtLocation(binding.serversSortBy, Gravity.TOP | Gravity.RIGHT,
                        getActivity().getWindow().getDecorView().getWidth() - binding.serversSortBy.getWidth() - locations[0],
                        locations[1] + binding.serversSortBy.getHeight());
            }
        });

        binding.serversDisplayPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] locations = new int[]{0, 0};
                // The width is at least half the window. A sample row holding the longest label is
                // measured and can widen it, and the result is capped at the window width.
                // Example, window 1080: half is 540, a 620 row gives 620, a 1200 row is capped to
                // 1080.
                String label = viewFilterAdapter.findLongestLabel();
                final int minWidth = ViewUtils.getWindowWidth(getActivity()) / 2;
                int viewPopupWidth = minWidth;
                if (!TextUtils.isEmpty(label)) {
                    final GroupViewSelectorLayoutBinding b =
                            GroupViewSelectorLayoutBinding.inflate(getLayoutInflater(), null, false);
                    b.viewPatternName.setText(label);
                    b.viewPatternRadioButton.setVisibility(View.VISIBLE);
                    b.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    viewPopupWidth = Math.max(b.getRoot().getMeasuredWidth(), minWidth);
                }
                viewPopupWidth = Math.min(viewPopupWidth, ViewUtils.getWindowWidth(getActivity()));
                binding.serversDisplayPattern.getLocationInWindow(locations);
                tooltipPopup.setWidth(viewPopupWidth);
                tooltipPopup.showAtLocation(binding.serversDisplayPattern, Gravity.TOP | Gravity.RIGHT,
                        getActivity().getWindow().getDecorView().getWidth() - binding.serversDisplayPattern.getWidth() - locations[0],
                        locations[1] + binding.serversDisplayPattern.getHeight());
            }
        });

        binding.serversGroupSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] locations = new int[]{0, 0};
                binding.serversGroupSelector.getLocationInWindow(locations);

                // The group popup takes the widest of the longest-name row and every earlier
                // width; with no name the previous width is reused unchanged.
                String groupName = groupAdapter.getLongestGroupName();
                if (!TextUtils.isEmpty(groupName)) {
                    final ServerFilterItemBinding b =
                            ServerFilterItemBinding.inflate(getLayoutInflater(), null, false);
                    b.filterGroupName.setText(groupName);
                    b.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    popupWidth = Math.max(popupWidth, b.getRoot().getMeasuredWidth());
                }
                groupPopup.setWidth(popupWidth);
                groupPopup.showAtLocation(binding.serversGroupSelector, Gravity.TOP | Gravity.RIGHT,
                        getActivity().getWindow().getDecorView().getWidth() - binding.serversGroupSelector.getWidth() - locations[0],
                        locations[1] + binding.serversGroupSelector.getHeight());
            }
        });
    }

    /**
     * Called from setupRecyclerView, so the group selector starts hidden after the view is built.
     */
    private void hideScheduleIcon() {
        binding.serversGroupSelector.setVisibility(View.GONE);
    }


    /**
     * Passes the stored sort type and order to the current adapter as its header; AdapterSwitcher
     * calls this every time it installs a new adapter.
     */
    private void applyGroupFilter() {
        final String sortType = preferences.getServersSortType();
        final String sortOrder = preferences.getServersSortOrder();

        adapterSwitcher.getFilterAdapter().setHeader(sortType, sortOrder);
    }

    /**
     * Builds the view-filter popup anew on each call: new rows, a new ViewPatternAdapter and a new
     * PopupWindow replace the earlier ones. Each row starts checked from conditionSet's current
     * flags.
     */
    private void setupViewFilterPopup() {
        final ServersTask.ServersMode mode = ProductUtils.findTaskModeByValue(2);
        ServersTask.ServersMode fallback = null;
        if (ServersTask.ServersMode.COMPACT == mode && !NotificationCache.supportsCapability14()) {
            fallback = ServersTask.ServersMode.SIMPLE;
        }

        List<ViewPattern> viewItems = new ArrayList<>();
        // Every rebuild, including the one triggered by a policy change, sets the view type back
        // to the computer view.
        conditionSet.setViewType(ViewPattern.ConditionType.VP_COMPUTER);
        viewItems.add(new ViewPattern(ViewPattern.ConditionType.VP_SHOW_OFFLINE,
                R.string.view_filter_show_offline).setChecked(conditionSet.isShowOffline()));

        viewItems.add(new ViewPattern(ViewPattern.ConditionType.VP_SHOW_DEVICE_NAME,
                R.string.view_filter_show_device_name).setChecked(conditionSet.isShowDeviceName()));

        // The notes row is left out, and notes turned off, only when a UI policy exists and allows
        // zero or fewer notes; with no device or UI policy the row stays.
        final DevicePolicy devicePolicy = PolicyManager.getInstance().getPolicy();
        final UiPolicy uiPolicy = devicePolicy != null? devicePolicy.getUiPolicy() : null;
        if (uiPolicy != null && uiPolicy.accessComputerNotes <= 0 ) {
            conditionSet.setShowNotes(false);
        } else {
            viewItems.add(new ViewPattern(ViewPattern.ConditionType.VP_SHOW_NOTES,
                    R.string.view_filter_show_notes).setChecked(conditionSet.isShowNotes()));
        }
        viewItems.add(new ViewPattern(ViewPattern.ConditionType.VP_COMPACT,
                R.string.view_filter_compact_view).setChecked(conditionSet.isCompactMode()));
        viewFilterAdapter = new ViewPatternAdapter(getContext(), viewItems, viewFilterItemListener);

        View viewFilter = PatternSelectBinding.inflate(getLayoutInflater(), null, false).getRoot();
        tooltipPopup = new PopupWindow(viewFilter, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tooltipPopup.setElevation(40.0f);
        RecyclerView viewSelectorList = (RecyclerView) viewFilter.findViewById(R.id.view_selector_recycler_view);
        viewSelectorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        viewSelectorList.setAdapter(viewFilterAdapter);
        // Taps reach viewFilterItemListener through this touch listener; the same listener is also
        // given to the adapter itself.
        viewSelectorList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                viewSelectorList, viewFilterItemListener));
    }

    /**
     * Builds the view-filter popup, hides the group selector, wires the toolbar buttons and then
     * sets up the list and its long-press handling. It runs from onCreateView after
     * adapterSwitcher exists, since the last lines call the current adapter.
     */
    private void setupRecyclerView() {
        setupViewFilterPopup();
        hideScheduleIcon();
        setupPopupButtons();

        binding.remoteRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.remoteRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                binding.remoteRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View childView, int position) {
                    }

                    @Override
                    public void onItemLongPress(View childView, int position) {
                        // Selection mode needs team management permission and is not available for schedules
                        final boolean isGroupEditable =
                                FeatureViewModel.getInstance().getCurrentFeatures().canManageTeam() &&
                                        ServerListFragment.this.conditionSet.getGroupType() != 3;
                        if (!isGroupEditable) {
                            return;
                        }
                        // Selection mode also needs a host that implements SelectionListener;
                        // without one a long press does nothing.
                        if (selectionListener == null) {
                            return;
                        }
                        selectionListener.startSelection();
                        selectionMode = true;

                        // Selection mode shows the inline search and the bottom action bar, while
                        // every favorite button is hidden there.
                        binding.searchLayout.setVisibility(View.VISIBLE);
                        binding.editBottomLayout.setVisibility(View.VISIBLE);

                        binding.add.setVisibility(isGroupEditable ? View.VISIBLE : View.GONE);
                        binding.addView.setVisibility(isGroupEditable ? View.VISIBLE : View.GONE);

                        binding.favorite.setVisibility(View.GONE);
                        binding.favoriteLeft.setVisibility(View.GONE);
                        binding.favoriteRight.setVisibility(View.GONE);
                        binding.unFavorite.setVisibility(View.GONE);
                        binding.unFavoriteLeft.setVisibility(View.GONE);
                        binding.unFavoriteRight.setVisibility(View.GONE);

                        // Move and the second add button also need team permission, on top of the
                        // group-editable check.
                        final boolean canAlterGroup = FeatureViewModel.getInstance()
                                .getCurrentFeatures().hasTeamPermission();
                        binding.move.setVisibility(isGroupEditable && canAlterGroup ? View.VISIBLE : View.GONE);
                        binding.addTwo.setVisibility(isGroupEditable && canAlterGroup ? View.VISIBLE : View.GONE);
                        // The inline search starts with the toolbar's query, so the list keeps the
                        // same filter when selection mode opens.
                        binding.search.setQuery(searchView.getQuery(), false);

                        // The move label starts at a count of 0 until onSelectionChanged reports
                        // ids; both adapters then enter edit mode.
                        binding.move.setText(getString(R.string.move_to, 0));
                        if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                            ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).setEditMode(true);
                            ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).setGroupEditable(isGroupEditable);
                        }

                        if (adapterSwitcher.getCurrentAdapter() instanceof FlatServerListAdapter) {
                            ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).setEditMode(true);
                        }
                    }
                }));

        // Child taps in the current adapter come back to this fragment through
        // ServerListActionListener.
        adapterSwitcher.getFilterAdapter().setOnChildItemClickListener(this);
        binding.serversRefresh.setOnClickListener(this::onRefreshClick);
    }

    /**
     * setRefreshing(true) doesn't fire the OnRefreshListener. The spinner is set by hand and the
     * listener is called directly, also while a refresh runs: that one may have fetched the list
     * before what the user refreshes for.
     */
    private void onRefreshClick(View view) {
        binding.remoteSwipeRefreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    /**
     * Choosing schedules selects group type 3 with no id, which also turns probing on in
     * listState.
     */
    private void onScheduleSelected(View view) {
        setScheduleMode(true);
        applyGroupSelection(3, null);
    }

    /**
     * A regular group leaves schedule mode and selects the list by the item's type and tag id.
     */
    private void onGroupSelected(ServerListSection.ListItem item) {
        setScheduleMode(false);
        applyGroupSelection(item.type, item.tagId);
    }
    /**
     * NO_HISTORY keeps the opened page out of the back stack; if no app can open the link, the
     * failure is only logged.
     */
    private void openLearnLink(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.sba_learn_link)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            startActivity(intent);
        }  catch (ActivityNotFoundException e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Remembers the group so the rename and delete callbacks know which tag to change, then shows
     * a themed popup menu whose two items open those dialogs.
     */
    @Override
    public void onGroupClick(View view, final ServerGroup group) {
        selectedGroup = group;
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), R.style.AppTheme_PopupOverlay);
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.group_edit_action_more_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.group_rename) {
                    showRenameDialog(group.groupName);
                }
                else if (menuItem.getItemId() == R.id.group_delete) {
                    showDeleteGroupDialog(group.groupName);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Dialogs here are keyed by fragment tag; an existing one means the dialog is already open, so
     * nothing more is shown.
     */
    private void showCreateGroupDialog() {
        final FragmentManager manager = getChildFragmentManager();
        final DialogFragment old =
                (DialogFragment) manager
                        .findFragmentByTag(createGroupTag);
        if (old != null) {
            // dialog already showing
            return;
        }

        String name = "";
        DialogFragment dialog = RenameDialogFragment.newInstanceWithHints(name,
                getString(R.string.create_group), getString(R.string.create_group_hint), "", createGroupListener);
        try {
            dialog.show(manager, createGroupTag);
            // executePendingTransactions adds the dialog at once, so a second quick call already
            // finds it by tag; any failure while showing is logged.
            manager.executePendingTransactions();
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Stores the typed name first so a failed rename can reopen the dialog with it; the result
     * arrives in renameGroupObserver.
     */
    private final RenameDialogFragment.RenameListener renameListener = new RenameDialogFragment.RenameListener() {
        @Override
        public void onRename(String name) {
            selectedGroupName = name;
            tagViewModel.renameTag(
                    ((RemoteApp) getActivity().getApplicationContext()).getDeviceInfo().get(),
                    selectedGroup.tag,
                    name);
        }
    };

    /**
     * Same pattern for creating a group: the name is kept for the error path and
     * createGroupObserver receives the result.
     */
    private final RenameDialogFragment.RenameListener createGroupListener = new RenameDialogFragment.RenameListener() {
        @Override
        public void onRename(String name) {
            selectedGroupName = name;
            tagViewModel.createTag(
                    ((RemoteApp) getActivity().getApplicationContext()).getDeviceInfo().get(), name);
        }
    };

    private final String createGroupTag = "CREATE_GROUP";
    private final String deleteGroupTag = "DELETE_TAG";

    /**
     * Reopens the create dialog with the last typed name and the server's error text; if the
     * dialog is still open it is left as it is.
     */
    private void showCreateGroupDialogWithError(String errMessage) {
        final FragmentManager manager = getChildFragmentManager();
        final DialogFragment old =
                (DialogFragment) manager
                        .findFragmentByTag(createGroupTag);
        if (old != null) {
            // dialog already showing
            return;
        }

        DialogFragment dialog = RenameDialogFragment.newInstanceWithHints(selectedGroupName,
                getString(R.string.create_group), getString(R.string.create_group_hint),
                errMessage, createGroupListener);
        try {
            dialog.show(manager, createGroupTag);
            manager.executePendingTransactions();
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    private void showRenameDialog(String name) {
        final FragmentManager manager = getChildFragmentManager();
        final DialogFragment old =
                (DialogFragment) manager
                        .findFragmentByTag("RenameDialogFragment");
        // An open rename dialog receives the new name instead of a second dialog being stacked on
        // top.
        if (old != null) {
            // dialog already showing
            ((RenameDialogFragment) old).setName(name);
            return;
        }

        DialogFragment dialog = RenameDialogFragment.newInstanceWithHints(name,
                getString(R.string.rename_group), "", "", renameListener);
        try {
            dialog.show(manager, "RenameDialogFragment");
            manager.executePendingTransactions();
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    private void showRenameDialogWithError(String newName, String errMessage) {
        final FragmentManager manager = getChildFragmentManager();
        final DialogFragment old =
                (DialogFragment) manager
                        .findFragmentByTag("RenameDialogFragment");
        if (old != null) {
            // dialog already showing, use the new name since we got an error
            ((RenameDialogFragment) old).setName(newName);
            return;
        }

        DialogFragment dialog = RenameDialogFragment.newInstanceWithHints(newName,
                getString(R.string.rename_group), "", errMessage, renameListener);

        try {
            dialog.show(manager, "RenameDialogFragment");
            manager.executePendingTransactions();
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * The message names the group and the default list and is formatted as HTML; OK runs
     * deleteConfirmListener and Cancel does nothing.
     */
    private void showDeleteGroupDialog(String name) {
        final FragmentManager manager = getChildFragmentManager();
        final DialogFragment old =
                (DialogFragment) manager
                        .findFragmentByTag(deleteGroupTag);
        if (old != null) {
            // dialog already showing
            return;
        }

        String messageText = getString(R.string.delete_group_desc, name,
                getString(R.string.tag_list_default));

        DialogFragment dialog = new MessageDialogFragment.Builder().setTitle(getString(R.string.delete_group))
                .setMessage(Html.fromHtml(messageText))
                .setNegativeButton(getString(R.string.cancel_button), null)
                .setPositiveButton(getString(R.string.ok_button), deleteConfirmListener).build();

        try {
            dialog.show(manager, deleteGroupTag);
            manager.executePendingTransactions();
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Deletes the tag of the group picked in onGroupClick; deleteGroupObserver shows the outcome.
     */
    private final DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            tagViewModel.deleteTag(
                    ((RemoteApp) getActivity().getApplicationContext()).getDeviceInfo().get(),
                    selectedGroup.tag);
        }
    };

    /**
     * The group result observers share one shape: LOADING shows the progress dialog and returns,
     * SUCCESS closes it and refreshes the list at once, and ERROR reports the error and then falls
     * through to closing the dialog.
     */
    private final Observer<Resource<OptionItem>> createGroupObserver =
            new Observer<Resource<OptionItem>>() {
                @Override
                public void onChanged(Resource<OptionItem> bean) {
                    if (bean != null) {
                        switch (bean.status) {
                            case SUCCESS:
                                dismissProgressDialog();
                                serverListViewModel.start(0, TimeUnit.MILLISECONDS);
                                return;

                            case ERROR:
                                // The create dialog is reopened with the name typed last and the
                                // error message from the result.
                                showCreateGroupDialogWithError(bean.message);
                                break;

                            case LOADING:
                                showProgressDialog();
                                return;

                            default:
                                break;
                        }
                        dismissProgressDialog();
                    }
                }
            };


    private final Observer<Resource<Boolean>> renameGroupObserver =
            new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(Resource<Boolean> bean) {
                    if (bean == null) {
                        return;
                    }
                    switch (bean.status) {
                        case SUCCESS:
                            dismissProgressDialog();
                            serverListViewModel.start(0, TimeUnit.MILLISECONDS);
                            return;

                        case ERROR:
                            // Rename errors reopen the dialog with selectedGroupName, the name
                            // whose rename just failed.
                            showRenameDialogWithError(selectedGroupName, bean.message);
                            break;

                        case LOADING:
                            showProgressDialog();
                            return;

                        default:
                            break;
                    }
                    dismissProgressDialog();
                }
            };

    private final Observer<Resource<Boolean>> moveGroupObserver =
            new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(Resource<Boolean> bean) {
                    if (bean == null) {
                        return;
                    }
                    switch (bean.status) {
                        case SUCCESS:
                            dismissProgressDialog();
                            serverListViewModel.start(0, TimeUnit.MILLISECONDS);
                            return;

                        case ERROR:
                            // Move errors appear as a long snackbar; its OK action does nothing
                            // beyond closing it.
                            Snackbar.make(binding.addView, bean.message, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.ok_button, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                            break;

                        case LOADING:
                            showProgressDialog();
                            return;

                        default:
                            break;
                    }
                    dismissProgressDialog();
                }
            };

    private final Observer<Resource<Boolean>> deleteGroupObserver =
            new Observer<Resource<Boolean>>() {
        @Override
        public void onChanged(Resource<Boolean> bean) {
            if (bean == null) {
                return;
            }
            switch (bean.status) {
                case SUCCESS:
                    dismissProgressDialog();
                    serverListViewModel.start(0, TimeUnit.MILLISECONDS);
                    return;
                case ERROR:
                    // Delete errors use the same snackbar as move errors, with an OK action that
                    // only closes it.
                    Snackbar.make(binding.addView, bean.message, Snackbar.LENGTH_LONG)
                            .setAction(R.string.ok_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    break;
                case LOADING:
                    showProgressDialog();
                    return;
                default:
                    break;
            }
            dismissProgressDialog();
        }
    };

    /**
     * The detail screen is started with refreshRequestCode so onActivityResult can refresh the
     * list when it reports a change; any failure to start it is logged.
     */
    private void openServerDetail(final ServerListItem item) {
        try {
            startActivityForResult(
                    SRSDetailActivity.newIntent(getActivity(), item),
                    refreshRequestCode);
        } catch (NullPointerException e) {
            log.error("startActivityForResult error:\n", e);
        } catch (Exception e) {
            log.error("startActivityForResult error:\n", e);

        }
    }

    private void showGroupSelectDialog() {
        final FragmentManager manager = getChildFragmentManager();
        final DialogFragment old =
                (DialogFragment) manager
                        .findFragmentByTag("GroupSelectDialog");
        if (old != null) {
            // dialog already showing
            return;
        }

        final GroupSelectDialog dialog = new GroupSelectDialog();
        final Bundle bundle = new Bundle();
        // The dialog gets the number of selected ids under "num". The chosen tag returns through
        // onGroupSelected.
        bundle.putInt("num", selectedIds.size());
        dialog.setArguments(bundle);
        dialog.setListener(this);

        try {
            dialog.show(manager, "GroupSelectDialog");
            manager.executePendingTransactions();
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Only one progress dialog exists at a time, found by its tag; the result observers call this
     * on LOADING.
     */
    private void showProgressDialog() {
        final FragmentManager manager = getChildFragmentManager();
        final DialogFragment old = (DialogFragment) manager.findFragmentByTag("ServerListActionProgressDialog");
        if (old != null) {
            // dialog already showing
            return;
        }

        final DialogFragment dialog = new ServerListProgressDialog();
        try {
            dialog.show(getChildFragmentManager(), "ServerListActionProgressDialog");
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            log.error("showProgressDialog exception:\n", e);
        }
    }

    /**
     * Dismisses the dialog and, if it is still added afterwards, removes it at once while allowing
     * state loss, so the next show finds no leftover under the tag. Any exception is logged.
     */
    private void dismissProgressDialog() {
        try {
            final DialogFragment dialog =
                    (DialogFragment) getChildFragmentManager().findFragmentByTag("ServerListActionProgressDialog");
            if (dialog != null) {
                dialog.dismiss();
                if (dialog.isAdded()) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .remove(dialog)
                            .commitNowAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            log.error("dismissProgressDialog exception:\n", e);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Collapses a search view left from an earlier menu, then wires the search action; without
        // the search item nothing else is set up.
        super.onCreateOptionsMenu(menu, inflater);
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }
        final MenuItem item = menu.findItem(R.id.menu_search);
        if (item == null) {
            return;
        }
        // The list state is hidden while the search field is open and shown again on collapse.
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                listState.setHidden(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                listState.setHidden(true);
                return true;
            }
        });

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) item.getActionView().findViewById(R.id.search);
        try {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        } catch (Exception e) {
            log.error("mSearchView setSearchableInfo error:\n", e);
        }
        // It starts expanded though iconified by default; the close listener returns true, which
        // keeps SearchView from running its own close handling.
        searchView.setIconifiedByDefault(true);
        searchView.onActionViewExpanded();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });
        // onQueryTextChange: text changed, onQueryTextSubmit: text submitted
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change updates the list filter and conditionSet; an empty text turns
                // search off while still storing the text.
                listState.setFilter(newText);
                conditionSet.setSearch(!TextUtils.isEmpty(newText), newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }
        });
        // The inline search shown in selection mode updates the same filter, so both fields drive
        // one search.
        binding.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                listState.setFilter(newText);
                conditionSet.setSearch(!TextUtils.isEmpty(newText), newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                binding.search.clearFocus();
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // On collapse the filter and search are cleared and the menu items hidden on
                // expand return; the notification item comes back only when a notification is
                // cached or notifications are enabled.
                getActivity().invalidateOptionsMenu();
                listState.setHidden(false);
                listState.setFilter(null);
                conditionSet.setSearch(false, null);
                if (NotificationCache.hasNotificationOfKind(true) || NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                    menu.findItem(R.id.menu_notification).setVisible(true);
                }
                menu.findItem(R.id.menu_setting).setVisible(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Expanding hides the notification, settings, contact and test items so the search
                // field has the toolbar to itself.
                listState.setHidden(true);
                menu.findItem(R.id.menu_notification).setVisible(false);
                menu.findItem(R.id.menu_setting).setVisible(false);
                menu.findItem(R.id.menu_contact).setVisible(false);
                menu.findItem(R.id.menu_test).setVisible(false);
                return true;
            }
        });
        filterButton = (ImageView) item.getActionView().findViewById(R.id.filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter popup is created on the first tap and reused; it opens below the
                // search layout with the current options and filter state.
                if (filterDialog == null) {
                    filterDialog = new ComputerFilterPopup(getContext(), filterListener, preferences);
                }
                filterDialog.showFilters(conditionSet, binding.searchLayout, filterState);
            }
        });
        // The icon shows whether any filter is set, matching what filterListener sets after a new
        // choice.
        filterButton.setImageResource(filterState.hasAnyFilter() ? R.drawable.ic_search_filter_applied :
                R.drawable.ic_search_filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.trace("");
        // Returns no view while the activity finishes; onStart and onStop then skip their work
        // because getView() is null.
        if (getActivity().isFinishing()) {
            return null;
        }

        binding = FragmentMainRemoteBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        binding.scheduleEmptyView.layout.setOnClickListener(this::openLearnLink);
        binding.remoteSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        binding.remoteSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        binding.close.setOnClickListener(this);
        binding.favorite.setOnClickListener(this);
        binding.unFavorite.setOnClickListener(this);
        binding.selectAll.setOnClickListener(this);
        binding.add.setOnClickListener(this);
        binding.move.setOnClickListener(this);
        binding.search.setIconifiedByDefault(false);

        binding.refreshingHint.setVisibility(View.GONE);
        binding.refreshingHint.setVisibility(View.GONE);
        binding.remoteEmpty.layout.setVisibility(View.GONE);
        binding.searchEmptyView.setVisibility(View.GONE);
        binding.scheduleEmptyView.layout.setVisibility(View.GONE);
        binding.noNetworkView.layout.setVisibility(View.GONE);

        // The empty view's binding goes to NullOobeListener, which receives the instruction of
        // each successful refresh.
        FragmentMainRemoteEmptyBinding emptyBinding = FragmentMainRemoteEmptyBinding.bind(binding.remoteEmpty.layout);
        pendingActionHandler = new NullOobeListener(emptyBinding, getActivity());

        // The controller gets every state view so listStateObserver can decide which one is
        // visible.
        listStateController = new ListStateController(binding.remoteEmpty.getRoot(), binding.refreshingHint,
                binding.remoteRecyclerView, binding.scheduleEmptyView.getRoot(), binding.noNetworkView.getRoot(),
                binding.searchEmptyView, binding.fulongTimeoutErrorView.getRoot(), binding.remoteSwipeRefreshLayout);
        // Needs conditionSet from onCreate. The expanded group ids are persisted through the user
        // preferences so they survive a new adapter.
        adapterSwitcher = AdapterSwitcher.create(ServerListFragment.this,
                conditionSet, new ServerListAdapter.ExpandedTagsStore() {
            @Override
            public void saveTags(Set<String> expandedTags) {
                preferences.setExpandedGroupIds(expandedTags);
            }

            @Override
            public Set<String> loadTags() {
                return preferences.getExpandedGroupIds();
            }
        });
        // AdapterSwitcher now listens to its own ViewOptions and DeviceListState;
        // ServerListOptions is linked to it only between onStart and onStop.
        adapterSwitcher.registerConditionObservers();
        binding.remoteRecyclerView.setFocusable(false);

        setupRecyclerView();
        // The first refresh starts here, before the LiveData observers below are attached; they
        // still receive the latest value once observing.
        serverListViewModel.start(0, TimeUnit.MILLISECONDS);

        setHasOptionsMenu(true);

        serverListViewModel.getResult().observe(getViewLifecycleOwner(), refreshResourceObserver);
        serverListViewModel.getRefreshSchedule().observe(getViewLifecycleOwner(), refreshScheduleObserver);
        // The icon follows the probing state that onCreate set from the saved group type.
        setScheduleMode(listState.isProbing());

        serverListViewModel.getSchedules()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<List<ServerGroup>>() {
                            @Override
                            public void onChanged(List<ServerGroup> data) {
                                // Schedules fill the list only while probing and while the grouped
                                // adapter is shown; the pending count becomes the number of
                                // schedules.
                                if (!listState.isProbing() ||
                                        !(adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter)) {
                                    return;
                                }
                                ((ServerListAdapter) adapterSwitcher.getCurrentAdapter())
                                        .setItems(data);
                                listState.setPendingCount(data.size());
                            }
                        });

        serverListViewModel.getGroups()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<List<ServerGroup>>() {
                            @Override
                            public void onChanged(List<ServerGroup> data) {
                                // Groups fill the list only while the state is editable, which the
                                // grouped non-schedule adapter sets when AdapterSwitcher installs
                                // it.
                                if (!listState.isEditable() ||
                                        !(adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter)) {
                                    return;
                                }
                                ((ServerListAdapter) adapterSwitcher.getCurrentAdapter())
                                        .setItems(data);
                                listState.setPendingCount(data.size());
                            }
                        });
        serverListViewModel.getServers()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<Collection<ServerListItem>>() {
                            @Override
                            public void onChanged(Collection<ServerListItem> data) {
                                // Servers go only to the flat adapter, and the pending count
                                // becomes the number of servers.
                                if (!(adapterSwitcher.getCurrentAdapter() instanceof FlatServerListAdapter)) {
                                    return;
                                }
                                ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).setItems(data);
                                listState.setPendingCount(data.size());
                            }
                        }
                );

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.trace("");
        // Unregisters once more; the helper swallows the error when onPause already did so.
        unregisterNetworkReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log.trace("");
    }

    @Override
    public void onDetach() {
        // Host listeners are dropped so callbacks after detach reach nothing; exitSelectionMode
        // then returns early.
        serverActionListener = null;
        selectionListener = null;
        // The favourites are observed on the host's lifecycle; a list taken off the screen takes no more.
        if (serverListViewModel != null) {
            serverListViewModel.getFavorites().removeObserver(favoritesObserver);
        }
        super.onDetach();
    }

    @Override
    public void onSelectionChanged(boolean all, Set<String> ids) {
        // Replaces the selection with the adapter's ids. Example: three ids set the move label to
        // move_to with 3, and the checkbox shows whether all are selected.
        selectedIds.clear();
        selectedIds.addAll(ids);
        binding.selectAll.setChecked(all);
        binding.move.setText(getString(R.string.move_to, selectedIds.size()));
    }

    @Override
    public void onPause() {
        super.onPause();
        log.trace("");
        // Refreshing stops while paused. Registering again in onResume gives the receiver the
        // current connectivity, and it restarts refreshing only under its own rules.
        unregisterNetworkReceiver();
        // Unset when onCreate found no account (the activity then finishes).
        if (serverListViewModel != null) {
            serverListViewModel.stop();
        }
    }

    @Override
    public void onGroupSelected(int tag) {
        // Sends the current adapter's selected ids to the chosen tag; with none selected nothing
        // is sent, and moveGroupObserver handles the result.
        Set<String> items = new HashSet<>();
        if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
            items = ((ServerListAdapter)adapterSwitcher.getCurrentAdapter()).getSelectedIds();
        }else {
            items = ((FlatServerListAdapter)adapterSwitcher.getCurrentAdapter()).getSelectedIds();
        }

        if (!items.isEmpty()) {
            tagViewModel.addServersToTag(
                    ((RemoteApp) getActivity().getApplicationContext()).getDeviceInfo().get(),
                    tag, new ArrayList<>(items));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        log.trace("");
        registerNetworkReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        log.trace("");
        // Without a view (onCreateView returns none while the activity finishes) nothing is shown
        // or observed.
        if (getView() == null) {
            return;
        }
        // Each observer added here is removed in onStop. Registration lasts exactly between onStart
        // and onStop.
        FeatureViewModel.getInstance().get().observeForever(userFeatureObserver);
        listState.addObserver(listStateObserver);
        // conditionSet notifies both the switcher and conditionObserver, so option changes rebuild
        // the adapter's conditions and the ConditionSet together.
        conditionSet.addObserver(adapterSwitcher);
        conditionSet.addObserver(conditionObserver);
        ((PolicyManager) PolicyManager.getInstance()).addObserver(connectionObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getView() == null) {
            return;
        }
        FeatureViewModel.getInstance().get().removeObserver(userFeatureObserver);
        listState.deleteObserver(listStateObserver);
        conditionSet.deleteObserver(adapterSwitcher);
        conditionSet.deleteObserver(conditionObserver);

        // Expanded groups are saved on stop, so a grouped adapter built later can restore them
        // through the preferences.
        if (adapterSwitcher.currentAdapter!= null &&
                adapterSwitcher.currentAdapter instanceof ServerListAdapter) {
            ((ServerListAdapter) adapterSwitcher.currentAdapter).saveExpandedTags();
        }

        ((PolicyManager) PolicyManager.getInstance()).deleteObserver(connectionObserver);
    }

    @Override
    public void onItemTextChanged(int section, final String titleString) {
        // Forwards a section's title text to the current adapter.
        adapterSwitcher.getFilterAdapter().showMessage(section, titleString);
    }

    private ConditionSet buildConditionAdapter(ServerListOptions conditions) {
        final ConditionSet temp = new ConditionSet();
        // showEmptyGroup is true when no options are given; the group id and type always come from
        // the fragment's conditionSet, not from the argument.
        temp.setShowEmptyGroup(conditions == null || conditions.isShowEmptyGroup())
                .setConditions(conditionSet.getGroupId(), conditionSet.getGroupType());
        return temp;
    }

    /**
     * Closes every popup that exists; the network receiver calls this when the device goes
     * offline.
     */
    private void dismissPopups() {
        if (groupPopup != null) {
            groupPopup.dismiss();
        }

        if (sortMenuPopup != null) {
            sortMenuPopup.dismiss();
        }

        if (tooltipPopup != null) {
            tooltipPopup.dismiss();
        }

        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
    }

    @Override
    public void onSortSubmit() {
        final String sortType = preferences.getServersSortType();
        final String sortOrder = preferences.getServersSortOrder();
        // After a sort choice the stored type and order are handed to the current adapter.
        adapterSwitcher.getFilterAdapter().showDialog(sortType, sortOrder);
    }

    private void applyGroupSelection(int type, @Nullable Integer groupId) {
        conditionSet.setGroup(groupId, type);
        // Probing follows the group type: 3 turns it on, any other type turns it off.
        listState.setProbing(3 == conditionSet.getGroupType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add: {
                showCreateGroupDialog();
                break;
            }

            case R.id.move: {
                showGroupSelectDialog();
                break;
            }

            case R.id.select_all: {
                // The checkbox state after the tap decides: checked calls reset, unchecked clears
                // the selection.
                if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                    if (binding.selectAll.isChecked()) {
                        ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).reset();
                    } else {
                        ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).clearSelection();
                    }
                } else  if (adapterSwitcher.getCurrentAdapter() instanceof FlatServerListAdapter) {
                    if (binding.selectAll.isChecked()) {
                        ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).reset();
                    } else {
                        ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).clearSelection();
                    }
                }
                break;
            }

            case R.id.close: {
                // When a search is active, the toolbar search gets the inline query back before
                // selection mode ends.
                if (conditionSet.isSearching()) {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQuery(binding.search.getQuery(), false);
                }

                exitSelectionMode();
                break;
            }

            case R.id.favorite: {
                // Marks the selected ids as favorites through favoritesViewModel, and
                // favoritesResourceObserver merges the result. Nothing is sent when no id is
                // selected.
                Set<String> items = new HashSet<>();
                if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                    items = ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).getSelectedIds();
                }else {
                    items = ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).getSelectedIds();
                }

                if (items != null && items.size() > 0) {
                    favoritesViewModel.updateFavorites(
                            ((RemoteApp) getActivity().getApplicationContext())
                                    .getDeviceInfo().get(),
                            new ArrayList<>(items), true);
                }

                break;
            }

            case R.id.un_favorite: {
                // Same as favorite but with false, which removes the selected ids from favorites.
                Set<String> items;
                if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                    items = ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).getSelectedIds();
                }else {
                    items = ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).getSelectedIds();
                }
                if (items != null && items.size() > 0) {
                    favoritesViewModel.updateFavorites(
                            ((RemoteApp) getActivity().getApplicationContext())
                                    .getDeviceInfo().get(),
                            new ArrayList<>(items), false);
                }
                break;
            }

            default:
                break;
        }

    }


    /**
     * Does nothing when the host isn't a SelectionListener, or after onDetach has cleared it.
     */
    void exitSelectionMode() {
        if (selectionListener == null) {
            return;
        }
        selectionListener.finishSelection();
        selectionMode = false;
        binding.searchLayout.setVisibility(View.GONE);
        binding.editBottomLayout.setVisibility(View.GONE);
        // The selection set and the move count are reset, and whichever adapter is shown leaves
        // edit mode.
        selectedIds.clear();
        binding.move.setText(getString(R.string.move_to, 0));

        if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
            ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).setEditMode(false);
        } else if (adapterSwitcher.getCurrentAdapter() instanceof FlatServerListAdapter) {
            ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).setEditMode(false);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike the refresh button, this does nothing while a refresh is already showing.
        if (!binding.remoteSwipeRefreshLayout.isRefreshing()) {
            binding.remoteSwipeRefreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen with the refresh extra set restarts the
        // refresh, with no delay.
        if (requestCode == refreshRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("refresh", false)) {
                serverListViewModel.start(0, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public void onCheckChanged(Integer id, boolean isSchedule) {
        // Forwards group checks to the host's ServerActionListener.
        serverActionListener.onGroupClick(id, isSchedule);
    }

    @Override
    public void onServerClick(View anchor, ServerListItem item) {
        // Local wrapper that forwards to the host listener and drops null items with a warning; it
        // shadows the field, so the branches below go through it.
        ServerActionListener serverActionListener = new ServerActionListener() {

            @Override
            public void onGroupClick(Integer id, boolean isSchedule) {

            }

            @Override
            public void onServerItemAction(ServerListItem item, SessionConfig config) {
                if (item != null) {
                    ServerListFragment.this.serverActionListener.onServerItemAction(item, config);
                } else {
                    log.warn("onServerClick item null exception");
                }
            }
        };
        NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        // The anchor id picks the session config: each action passes its own number to
        // buildBuilderOption, and the default branch also passes whether the server supports QUIC.
        int id = anchor.getId();
        if (id == R.id.action_file_transfer) {
            serverActionListener.onServerItemAction(item, ((MainActivity) getActivity()).buildBuilderOption(
                    3, false));
        } else if (id == R.id.action_chat) {
            serverActionListener.onServerItemAction(item, ((MainActivity) getActivity()).buildBuilderOption(
                    2, false));
        } else if (id == R.id.action_detail) {
            if (item != null) {
                openServerDetail(item);
            } else {
                log.warn("onServerClick item null exception");
            }
        } else if (id == R.id.action_cmd) {
            serverActionListener.onServerItemAction(item, ((MainActivity) getActivity()).buildBuilderOption(
                    4, false));
        } else if (id == R.id.action_favorite) {
            // The favorite action flips this single computer: a favorite is removed, any other
            // computer is added.
            List<String> list = new ArrayList<>();
            list.add(item.getServer().getUuid());
            favoritesViewModel.updateFavorites(
                    ((RemoteApp) getActivity().getApplicationContext()).getDeviceInfo().get(),
                    list, !item.isFavorite());
        } else {
            serverActionListener.onServerItemAction(item, ((MainActivity) getActivity()).buildBuilderOption(
                    0, item.getServer().isQuicSupported()));
        }
    }

    private void registerNetworkReceiver() {
        log.trace("");
        // Called on each onResume; the same receiver object is registered each time.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // The receiver may be unregistered twice, from onPause and then onDestroy, or never have
        // been registered at all. Android throws IllegalArgumentException in that case, and this
        // swallows it.
        log.trace("");
        try {
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * UNKNOWN until the first broadcast, then TRUE or FALSE from the last connectivity check.
     */
    private enum NetworkStatus {
        NT_STATUS_UNKNOWN,
        NT_STATUS_TRUE,
        NT_STATUS_FALSE,
    }

    /**
     * Watches connectivity broadcasts and decides whether to refresh now, refresh after a delay, or
     * stop and clear the list. It is registered in onResume and unregistered in both onPause and
     * onDestroy. The same instance is used every time, so one unregister call matches the one
     * registration.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Grace period: coming back online within five minutes of the last recorded stop does not
         * force a refresh.
         */
        private static final long OFFLINE_GRACE_MINUTES = 5L;
        private NetworkStatus networkStatus = NetworkStatus.NT_STATUS_UNKNOWN;
        /**
         * Zero at first, so the first online broadcast counts as stopped too long and refreshes at
         * once.
         */
        private long lastStoppedTime = 0L;

        public void recordStopTime() {
            lastStoppedTime = (new Date()).getTime();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            log.trace("intent.action:{}", action);
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        listState.setLoading(false);
                        // Example: with a stop recorded 180000 ms ago the gap is below 300000 ms,
                        // so nothing restarts; at 360000 ms the refresh starts at once.
                        boolean stoppedTooLong =
                                (((new Date()).getTime() - lastStoppedTime ) > TimeUnit.MINUTES.toMillis(OFFLINE_GRACE_MINUTES));
                        log.debug("mNetworkStatus:{}, stoppedTooLong:{}", networkStatus, stoppedTooLong);
                        // Coming back from offline always restarts refreshing, after 3 seconds,
                        // whatever the grace period says.
                        if (networkStatus == NetworkStatus.NT_STATUS_FALSE) {
                            log.trace("switch from OFFLINE mode, resume foreground refresh after some delay to avoid Network status jitter");
                            // wait for network status become stable when becoming ONLINE
                            serverListViewModel.start(3, TimeUnit.SECONDS);
                        } else if (stoppedTooLong) {
                            serverListViewModel.start(0, TimeUnit.MILLISECONDS);
                        }
                        networkStatus = NetworkStatus.NT_STATUS_TRUE;
                    } else {
                        log.warn("network is not available, flush serverlist and abort refresh agent");
                        // Offline: the list shows loading, the view model stops and clears its
                        // data, and the popups close so none keeps showing old content.
                        listState.setLoading(true);
                        adapterSwitcher.getFilterAdapter().setRefreshing(true);
                        serverListViewModel.stop();
                        serverListViewModel.clearData();
                        dismissPopups();
                        networkStatus = NetworkStatus.NT_STATUS_FALSE;
                    }
                    break;
            }
        }
    }

    /**
     * UI Configuration changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popups were placed with window coordinates measured when they opened, so any open one is
        // closed on a configuration change.
        if (groupPopup != null && groupPopup.isShowing()) {
            groupPopup.dismiss();
        }
        if (sortMenuPopup != null && sortMenuPopup.isShowing()) {
            sortMenuPopup.dismiss();
        }
        if (tooltipPopup != null && tooltipPopup.isShowing()) {
            tooltipPopup.dismiss();
        }
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
    }

    /**
     * Optional host callbacks: onAttach keeps the host only when it implements this, and selection
     * mode starts only when it is present.
     */
    public interface SelectionListener {
        void startSelection();

        void finishSelection();
    }

    /**
     * Host callbacks for starting a session on a computer and for group checks.
     */
    public interface ServerActionListener {
        void onServerItemAction(final ServerListItem item, final SessionConfig config);

        void onGroupClick(Integer id, boolean isSchedule);
    }

    private final ComputerFilterPopup.FilterListener filterListener =
            new ComputerFilterPopup.FilterListener() {
        @Override
        public void onFilterSelected(SessionFilter filters) {
            // Copies the chosen filters into the shared filterState, updates the icon and applies
            // the filters to whichever adapter is shown.
            filterState.copyFrom(filters);

            filterButton.setImageResource(
                    filters.hasAnyFilter() ? R.drawable.ic_search_filter_applied :
                            R.drawable.ic_search_filter);

            if (adapterSwitcher.getCurrentAdapter() instanceof ServerListAdapter) {
                ((ServerListAdapter) adapterSwitcher.getCurrentAdapter()).setFilter(filters);
            }
            if (adapterSwitcher.getCurrentAdapter() instanceof FlatServerListAdapter) {
                ((FlatServerListAdapter) adapterSwitcher.getCurrentAdapter()).setFilter(filters);
            }
        }
    };

    /**
     * Helper class that manages views of server list that might be visually different depending
     * on combination of current group type, compact mode and group view.
     */
    private static class AdapterSwitcher implements java.util.Observer {
        private final ServerListFragment fragment;
        /**
         * Null until the first ViewOptions notification builds an adapter.
         */
        private RecyclerView.Adapter currentAdapter;
        /**
         * Derived copies of the fragment's options; this switcher observes both through
         * registerConditionObservers.
         */
        private final ViewOptions listCondition;
        private final DeviceListState filterCondition;
        private final ServerListAdapter.ExpandedTagsStore selectionPersister;
        /**
         * Keeps listState's server count equal to the adapter's item count. Only whole-data
         * changes (notifyDataSetChanged) call this override; range notifications don't.
         */
        private final RecyclerView.AdapterDataObserver scrollListener =
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        if(currentAdapter==null)
                            return;
                        fragment.listState.setServerCount(currentAdapter.getItemCount());
                    }
                };

        public AdapterSwitcher(final ServerListFragment fragment,
                               @NonNull ViewOptions cond,
                               @NonNull DeviceListState filterCond,
                               @NonNull ServerListAdapter.ExpandedTagsStore persister) {
            this.fragment = fragment;
            this.listCondition = cond;
            this.filterCondition = filterCond;
            this.selectionPersister = persister;
        }

        /**
         * Compact comes from the options, group when the view type is VP_GROUP, schedule when the
         * group type is 3. Example: type 3 with VP_GROUP sets both, and update builds the schedule
         * adapter because it checks schedule first.
         */
        private static ViewOptions buildListCondition(@Nullable ServerListOptions conditions) {
            if (conditions == null) {
                return null;
            }
            return new ViewOptions()
                    .setCompact(conditions.isCompactMode())
                    .setGroup(ViewPattern.ConditionType.VP_GROUP ==
                            conditions.getViewType())
                    .setSchedule(3 ==
                            conditions.getGroupType());
        }

        /**
         * Called once from onCreateView, right after create.
         */
        private void registerConditionObservers() {
            listCondition.addObserver(this);
            filterCondition.addObserver(this);
        }

        /**
         * Builds both derived conditions from the same options; the options must be non-null,
         * since the conditions are observed right after.
         */
        public static AdapterSwitcher create(@NonNull ServerListFragment fragment,
                                             @NonNull ServerListOptions conditions,
                                             @NonNull ServerListAdapter.ExpandedTagsStore selectionPersister) {
            return new AdapterSwitcher(fragment,
                    AdapterSwitcher.buildListCondition(conditions),
                    AdapterSwitcher.buildFilterCondition(conditions),
                    selectionPersister);
        }

        /**
         * Copies every display and search option; the group type number goes through toGroupType.
         */
        private static DeviceListState buildFilterCondition(@Nullable ServerListOptions conditions) {
            if (conditions == null) {
                return null;
            }
            return new DeviceListState(conditions.getSortOrder())
                    .setShowDeviceName(conditions.isShowDeviceName())
                    .setShowLogonUser(conditions.isShowLogonUser())
                    .setShowOffline(conditions.isShowOffline())
                    .setGroup(conditions.getGroupId(), toGroupType(conditions.getGroupType()))
                    .setSearch(conditions.isSearching(), conditions.getSearchKey())
                    .setShowEmptyGroup(conditions.isShowEmptyGroup())
                    .setShowNotes(conditions.isShowNotes())
                    .setShowFavoritesOnly(conditions.isShowFavoritesOnly());
        }

        /**
         * Maps 1, 2 and 3 to default group, group and schedule; any other number gives null.
         */
        private static ServerGroup.ServerGroupType toGroupType(int type) {
            switch (type) {
                case 1:
                    return ServerGroup.ServerGroupType.DEFAULT_GROUP;
                case 2:
                    return ServerGroup.ServerGroupType.GROUP;
                case 3:
                    return ServerGroup.ServerGroupType.SCHEDULE;
                default:
                    return null;
            }
        }

        /**
         * Get adapter for filter controls
         *
         * @return current filter adapter
         */
        public DeviceListView getFilterAdapter() {
            // Cast of the current adapter; null before the first adapter is built.
            return (DeviceListView) currentAdapter;
        }

        /**
         * Returns either tag list or server list adapter depending on {@link AdapterSwitcher}
         * configuration. Clients should use this method instead of storing it, since adapter
         * switches between {@link ServerListAdapter} and {@link FlatServerListAdapter}.
         *
         * @return current adapter
         */
        public RecyclerView.Adapter getCurrentAdapter() {
            return currentAdapter;
        }

        @Override
        public void update(Observable o, Object arg) {
            // A ViewOptions notification replaces the adapter; a ServerListOptions notification
            // only copies values into the two derived conditions.
            if (o instanceof ViewOptions) {
                // create adapter depending on current conditions
                if (currentAdapter != null) {
                    // The old adapter stops feeding the count and saves its expanded groups;
                    // selection mode ends when a host selection listener is present.
                    currentAdapter.unregisterAdapterDataObserver(scrollListener);
                    fragment.selectedIds.clear();
                    if (currentAdapter instanceof ServerListAdapter) {
                        ((ServerListAdapter) currentAdapter).saveExpandedTags();
                        // Selected ids are moved into fragment.selectedIds when the grouped
                        // adapter is replaced while the view type is VP_COMPUTER, or the flat one
                        // while listCondition is grouped.
                        if (fragment.conditionSet.getViewType() == ViewPattern.ConditionType.VP_COMPUTER) {
                            fragment.selectedIds.addAll(((ServerListAdapter) currentAdapter).getSelectedIds());
                            ((ServerListAdapter) currentAdapter).getSelectedIds().clear();
                        }
                    } else if(currentAdapter instanceof FlatServerListAdapter && listCondition.isGroup()) {
                        fragment.selectedIds.addAll(((FlatServerListAdapter) currentAdapter).getSelectedIds());
                        ((FlatServerListAdapter) currentAdapter).getSelectedIds().clear();
                    }
                    fragment.exitSelectionMode();
                }
                // Schedule wins over group: this adapter is not editable and is filled from the
                // view model's current schedules, with 0 pending when there are none.
                if (listCondition.isSchedule()) {
                    ServerListAdapter adapter = new ServerListAdapter(fragment.getContext(),
                            listCondition.isCompact(), true, selectionPersister,
                            filterCondition, fragment.filterState);
                    currentAdapter = adapter;
                    adapter.setOnChildItemClickListener(fragment);
                    fragment.applyGroupFilter();
                    fragment.listState.setEditable(false);
                    final Collection<ServerGroup> schedules = fragment.serverListViewModel.getSchedules().getValue();
                    adapter.setItems(schedules);
                    if (fragment.serverListViewModel.getFavorites().getValue() != null) {
                        adapter.setFavorites(fragment.serverListViewModel.getFavorites().getValue()
                                .getFavorComputers());
                    }
                    fragment.listState.setPendingCount(schedules == null? 0 : schedules.size());
                    ((ServerListAdapter) currentAdapter).setSelectAllCallback(fragment);
                } else if (listCondition.isGroup()) {
                    // Grouped layout: edit mode and selected ids come from the fragment, group
                    // editing follows canManageTeam, and editable true lets the groups observer
                    // update it.
                    ServerListAdapter adapter = new ServerListAdapter(fragment.getContext(),
                            listCondition.isCompact(), selectionPersister, filterCondition,
                            fragment.filterState);
                    currentAdapter = adapter;
                    adapter.setSelectAllCallback(fragment);
                    ((ServerListAdapter) currentAdapter).setEditMode(fragment.selectionMode);
                    ((ServerListAdapter) currentAdapter).setSelectedIds(fragment.selectedIds);
                    final boolean isGroupEditable = FeatureViewModel.getInstance().getCurrentFeatures().canManageTeam();
                    ((ServerListAdapter) currentAdapter).setGroupEditable(isGroupEditable);
                    final ServerListAdapter groupAdapter = (ServerListAdapter) currentAdapter;
                    groupAdapter.setOnChildItemClickListener(fragment);
                    fragment.applyGroupFilter();
                    fragment.listState.setEditable(true);
                    if (fragment.serverListViewModel.getFavorites().getValue() != null) {
                        groupAdapter.setFavorites(fragment.serverListViewModel.getFavorites().getValue()
                                .getFavorComputers());
                    }
                    final Collection<ServerGroup> groups = fragment.serverListViewModel.getGroups().getValue();
                    groupAdapter.setItems(groups);
                    fragment.listState.setPendingCount(groups == null? 0 : groups.size());
                } else {
                    // Flat layout: the computer-name search filter is switched off in the
                    // preferences and in the filter state before the adapter is built with them.
                    fragment.preferences.setSearchFilterName(false);
                    fragment.filterState.setContainComputerName(false);
                    FlatServerListAdapter adapter = new FlatServerListAdapter(fragment.getContext(),
                            listCondition.isCompact(), filterCondition, fragment.filterState);
                    currentAdapter = adapter;
                    adapter.setEditMode(fragment.selectionMode);
                    ((FlatServerListAdapter) currentAdapter).setSelectionCallback(fragment);
                    ((FlatServerListAdapter) currentAdapter).setSelectedIds(fragment.selectedIds);
                    final FlatServerListAdapter computerAdapter = (FlatServerListAdapter) currentAdapter;
                    computerAdapter.setOnChildItemClickListener(fragment);
                    fragment.applyGroupFilter();
                    fragment.listState.setEditable(false);
                    if (fragment.serverListViewModel.getFavorites().getValue() != null) {
                        computerAdapter.setFavorites(fragment.serverListViewModel.getFavorites().getValue()
                                .getFavorComputers());
                    }
                    final Collection<ServerListItem> computers = fragment.serverListViewModel.getServers().getValue();
                    computerAdapter.setItems(computers);
                    fragment.listState.setPendingCount(computers == null? 0 : computers.size());
                }
                log.trace("change server adapter to {}, isSchedule:{}, isCompact:{}, isGroup:{}",
                        currentAdapter, listCondition.isSchedule(), listCondition.isCompact(),
                        listCondition.isGroup());
                // Installed, then observed, then notified, so scrollListener sets the server count
                // right away.
                fragment.binding.remoteRecyclerView.setAdapter(currentAdapter);
                currentAdapter.registerAdapterDataObserver(scrollListener);
                currentAdapter.notifyDataSetChanged();
            } else if (o instanceof ServerListOptions) {
                // Options are rebuilt into temporary conditions and copied field by field into the
                // kept instances, which stay the ones this switcher observes.
                final ServerListOptions options = (ServerListOptions) o;
                final ViewOptions temp = buildListCondition(options);
                if (temp != null) {
                    listCondition.setCompact(temp.isCompact())
                            .setGroup(temp.isGroup())
                            .setSchedule(temp.isSchedule());
                }
                // update filter state and notify group adapter
                final DeviceListState tempState = buildFilterCondition(options);
                if (tempState != null) {
                    filterCondition.setShowDeviceName(tempState.isShowDeviceName())
                            .setShowLogonUser(tempState.isShowLogonUser())
                            .setShowOffline(tempState.isShowOffline())
                            .setGroup(tempState.getGroupId(), tempState.getGroupType())
                            .setSearch(tempState.isSearching(), tempState.getSearchKey())
                            .setShowNotes(tempState.isShowNotes())
                            .setShowFavoritesOnly(tempState.isShowFavoritesOnly());
                    // Hiding a column also turns off the matching search-filter preference.
                    if (!tempState.isShowDeviceName()) {
                        fragment.preferences.setSearchFilterDevice(false);
                    }
                    if (!tempState.isShowLogonUser()) {
                        fragment.preferences.setSearchFilterUser(false);
                    }
                    if (!tempState.isShowNotes()) {
                        fragment.preferences.setSearchFilterNotes(false);
                    }
                    // The filter state takes the options and goes to the current adapter; the icon
                    // is updated only once the menu has created the button.
                    fragment.filterState.applyConditions(options);
                    if (currentAdapter instanceof ServerListAdapter) {
                        ((ServerListAdapter) currentAdapter).setFilter(fragment.filterState);
                    } else if (currentAdapter instanceof FlatServerListAdapter) {
                        ((FlatServerListAdapter) currentAdapter).setFilter(fragment.filterState);
                    }
                    if (fragment.filterButton != null) {
                        fragment.filterButton.setImageResource(
                                fragment.filterState.hasAnyFilter() ? R.drawable.ic_search_filter_applied :
                                        R.drawable.ic_search_filter);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is taken from the host only if the host implements it; otherwise the
        // field stays null.
        if (context instanceof ServerActionListener) {
            serverActionListener = (ServerActionListener) context;
        }
        if (context instanceof SelectionListener) {
            selectionListener = (SelectionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace("");

        accountManager = ((RemoteApp) getActivity().getApplication()).getLoginClient();
        // Without an account it sends the app back to login and returns early, so preferences,
        // options and the view model stay null.
        if (accountManager.getAccount() == null) {
            ((RemoteApp) getActivity().getApplicationContext())
                    .restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            ((MainActivity) getActivity()).finishWithoutClosing();
            return;
        }
        // Preferences, options and filter state are all keyed to the signed-in account.
        preferences = new UserPreferences(getActivity().getApplicationContext(), accountManager.getAccount());
        conditionSet = new ServerListOptions(preferences);
        filterState = new SessionFilter(preferences);
        final boolean isSchedule =
                (3 == conditionSet.getGroupType());
        // Probing starts on when the saved group type is 3, the schedule type.
        listState.setProbing(isSchedule);

        // Scoped to the activity, so the refresh state is shared with it; ServerListApi is the
        // factory.
        serverListViewModel =
                new ViewModelProvider(getActivity(), new ServerListApi(getActivity().getApplicationContext()))
                        .get(ServerRefreshViewModel.class);
        // On screen the list comes from the account's cloud list; in the background the LAN is
        // probed. Both are keyed by the signed-in account (its email is the host field; the email
        // field holds the cloud's address).
        final String email = accountManager.getAccount().host;
        // The foreground run reads from cache first (setFromCache(true)); the background run gets
        // no device info.
        final ProbeArguments foreground = ProbeArguments.forAccountWithContext(
                ((RemoteApp) getActivity().getApplication()).getDeviceInfo().get(), email).setFromCache(true);
        final ProbeArguments background = ProbeArguments.forAccount(null, email);
        serverListViewModel.setConfig(foreground, background);
        // The addresses kept under "Specify IP" (settings) are probed with every refresh after
        // they are read; one that ServerBean2 refuses (a host name) is skipped.
        final AccountItem account = accountManager.getAccount();
        // The query is keyed by a hash of the account's enterprise, host and email; each emission
        // replaces the address list of both argument sets.
        new ViewModelProvider(this, new UserViewModelFactory(getContext())).get(UserViewModel.class)
                .queryLive(EndpointHasher.hash(account.enterprise, account.host, account.email)).observe(this, records -> {
                    final List<ServerBean2> addresses = new ArrayList<>();
                    for (ServerRecord record : records) {
                        try {
                            addresses.add(new ServerBean2().setIpAddress(record.host).setPort(record.port));
                        } catch (IllegalArgumentException e) {
                            log.warn("specified address {} not probed:\n", record.host, e);
                        }
                    }
                    foreground.setServers(addresses);
                    background.setServers(addresses);
                });
        // Favorites changes go through the activity-scoped ServerListViewModel, whose results
        // favoritesResourceObserver merges.
        favoritesViewModel = new ViewModelProvider(getActivity()).get(ServerListViewModel.class);
        // The favorites observer uses the host's lifecycle and can fire before the view exists.
        // This is why favoritesObserver checks adapterSwitcher.
        serverListViewModel.getFavorites().observe(getActivity(), favoritesObserver);
        favoritesViewModel.getFavoriteResult().observe(this, favoritesResourceObserver);
        // Tag results are observed with the fragment's own lifecycle, so they survive view
        // recreation; each kind of result has its own observer.
        tagViewModel = new ViewModelProvider(getActivity()).get(TagViewModel.class);
        tagViewModel.getTagResult().observe(this, createGroupObserver);
        tagViewModel.getRenameResult().observe(this, renameGroupObserver);
        tagViewModel.getDeleteResult().observe(this, deleteGroupObserver);
        tagViewModel.getAddResult().observe(this, moveGroupObserver);
    }
}
