/*
 * Checks which computer rows the flat list shows and in what order, as its DeviceListState and
 * sort choice change. Three items are loaded once with setItems. After that only the shared state
 * object is changed, or showDialog is called with a sort key and direction. After each change the
 * rows are read back by creating and binding a holder for every position. The assertions therefore
 * show that the adapter applies the offline filter, the search and the sort each time it counts
 * and binds, with no new setItems call.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.galsario.remote.SessionFilter;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The computer list (no groups): the rows it shows for the list options, the search and the sort
 * chosen in the sort menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlatServerListAdapterTest {

    /**
     * Wraps a ServerBean2 carrying just the uuid, the name and the online flag, which is all the
     * filters and sorts below use.
     */
    private static ServerListItem item(String uuid, String name, boolean online) {
        return new ServerListItem(new ServerBean2().setUuid(uuid).setName(name).setOnline(online));
    }

    /** The names of the rows as the list binds them, top to bottom. */
    private static List<String> rows(FlatServerListAdapter adapter, Context context) {
        // A throwaway parent for onCreateViewHolder; a new holder is created and bound for every
        // position with view type 0, and its title text is read.
        FrameLayout parent = new FrameLayout(context);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DeviceViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            names.add(holder.title.getText().toString());
        }
        return names;
    }

    @Test
    public void optionsSearchAndSortChangeTheRows() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        DeviceListState state = new DeviceListState("user@example.com").setShowOffline(true);
        FlatServerListAdapter adapter = new FlatServerListAdapter(context, false, state, new SessionFilter());
        adapter.setItems(Arrays.asList(item("pc-1", "Office", true), item("pc-2", "Home", false), item("pc-3", "Lab", true)));
        // The items go in as Office, Home, Lab and come out as Home, Lab, Office, so the default
        // order is by name, ascending.
        assertEquals(Arrays.asList("Home", "Lab", "Office"), rows(adapter, context));

        state.setShowOffline(false);
        // Home is the only offline item, so hiding offline computers drops just that row.
        assertEquals(Arrays.asList("Lab", "Office"), rows(adapter, context));

        state.setShowOffline(true);
        // Sorting by status, ascending, puts the online Lab and Office ahead of the offline Home,
        // and the online pair keeps its name order.
        adapter.showDialog("SORT_BY_COMPUTER_STATUS", "SORT_IN_Ascending_ORDER");
        assertEquals(Arrays.asList("Lab", "Office", "Home"), rows(adapter, context));

        // The search "o" matches "Office" through its capital O and "Home" through its lowercase
        // o, so the match ignores case. "Lab" has no o and drops out, and the status order from
        // the sort stays in effect.
        state.setSearch(true, "o");
        assertEquals(Arrays.asList("Office", "Home"), rows(adapter, context));
    }
}
