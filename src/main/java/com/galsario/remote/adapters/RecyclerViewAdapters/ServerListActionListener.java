/*
 * Callbacks that a server list view reports back through: group and server clicks, per-tab text
 * changes and check toggles, and refresh requests.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;

import com.galsario.remote.serverlist.ServerGroup;
import com.galsario.remote.serverlist.ServerListItem;

public interface ServerListActionListener {

    void onGroupClick(View view, ServerGroup group);

    void onServerClick(View view, ServerListItem server);

    void onItemTextChanged(int tabId, String text);

    void onRefresh();

    void onCheckChanged(Integer tabId, boolean checked);
}
