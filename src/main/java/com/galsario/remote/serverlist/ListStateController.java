/*
 * Keeps the list screen's flags and counts in fields and recomputes every view from all of them on
 * each change, so setters can be called in any order. The constructor runs the same pass, which
 * leaves the empty view shown until counts arrive. Each setter returns the controller for
 * chaining.
 */
package com.galsario.remote.serverlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Shows the part of the computer list screen that the list's state calls for: the list itself,
 * or the view for no network, a failed load, no schedules, no search match, or no computers.
 * Every setter stores its value and shows the whole state again.
 */
public class ListStateController {
    private final View emptyLayout;
    private final View statusText;
    private final RecyclerView recyclerView;
    private final View learnMoreLayout;
    private final View offlineLayout;
    private final View noMatchLayout;
    private final View errorLayout;
    private final SwipeRefreshLayout swipeRefresh;

    /**
     * Decides whether a running refresh shows as the swipe spinner or as the status line.
     */
    private boolean manualRefresh;
    private boolean offline;
    private boolean failed;
    private boolean discovering;
    private boolean scheduleMode;
    private boolean searching;
    private int pendingCount;
    private int serverCount;
    /**
     * Starts true, so pull-to-refresh works before any setter is called.
     */
    private boolean enabled = true;
    private boolean editable;
    private boolean refreshing;
    private boolean pendingRefresh;

    public ListStateController(@NonNull View emptyLayout, @NonNull View statusText, @NonNull RecyclerView recyclerView,
                               @NonNull View learnMoreLayout, @NonNull View offlineLayout, @NonNull View noMatchLayout,
                               @NonNull View errorLayout, @NonNull SwipeRefreshLayout swipeRefresh) {
        this.emptyLayout = emptyLayout;
        this.statusText = statusText;
        this.recyclerView = recyclerView;
        this.learnMoreLayout = learnMoreLayout;
        this.offlineLayout = offlineLayout;
        this.noMatchLayout = noMatchLayout;
        this.errorLayout = errorLayout;
        this.swipeRefresh = swipeRefresh;
        update();
    }

    /** Whether the latest refresh was asked for by the user. */
    public ListStateController setSelected(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
        return update();
    }

    /** True while the device has no network. */
    public ListStateController setLoading(boolean offline) {
        this.offline = offline;
        return update();
    }

    /** True after a load that failed. */
    public ListStateController setReady(boolean failed) {
        this.failed = failed;
        return update();
    }

    public ListStateController setDiscovering(boolean discovering) {
        this.discovering = discovering;
        return update();
    }

    /** True while the list shows schedules. */
    public ListStateController setProbing(boolean scheduleMode) {
        this.scheduleMode = scheduleMode;
        return update();
    }

    public ListStateController setHiddenFilter(boolean searching, @Nullable String searchText) {
        this.searching = searching;
        return update();
    }

    /** How many groups, schedules or computers the list was given. */
    public ListStateController setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
        return update();
    }

    /** How many rows the list shows. */
    public ListStateController setServerCount(int serverCount) {
        this.serverCount = serverCount;
        return update();
    }

    public ListStateController setEnabled(boolean enabled) {
        this.enabled = enabled;
        return update();
    }

    public ListStateController setEditable(boolean editable) {
        this.editable = editable;
        return update();
    }

    public ListStateController setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        return update();
    }

    public ListStateController setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
        return update();
    }

    private ListStateController update() {
        // Rows on screen win over every state except offline.
        final boolean hasRows = serverCount > 0;
        View shown;
        // The order of the checks is the priority: offline, rows, failure, search, schedules,
        // empty. Example: with no rows, pendingCount 3 and nothing else set, the pass falls
        // through to the list, which is shown although it has no rows yet.
        if (offline) {
            shown = offlineLayout;
        } else if (hasRows) {
            shown = recyclerView;
        } else if (failed) {
            shown = errorLayout;
        } else if (searching) {
            shown = noMatchLayout;
        } else if (scheduleMode) {
            shown = learnMoreLayout;
        } else if (pendingCount == 0 && !refreshing) {
            shown = emptyLayout;
        } else {
            shown = recyclerView;
        }
        // Exactly one of the six views is visible after each pass; the others are GONE, so they
        // take no space.
        for (View view : new View[]{recyclerView, emptyLayout, learnMoreLayout, offlineLayout, noMatchLayout, errorLayout}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        // The status line covers refreshes the user did not start, plus discovery and pending
        // refreshes; a manual refresh shows the swipe spinner instead.
        statusText.setVisibility((pendingRefresh || discovering || (refreshing && !manualRefresh)) ? View.VISIBLE : View.GONE);
        // Example: refreshing with manualRefresh true spins the swipe indicator and hides the
        // status line, unless discovery or a pending refresh shows it.
        swipeRefresh.setRefreshing(refreshing && manualRefresh);
        // Pulling is blocked in edit mode, when disabled or when offline.
        swipeRefresh.setEnabled(enabled && !editable && !offline);
        return this;
    }
}
