/*
 * Renders the recent-servers list. Each row shows a server's name, last session time and status
 * icon, plus an optional host name and logon user. A row also has a disconnect button, a selection
 * checkbox for deletion and, for chat sessions, an unread count and the latest message. Rows come
 * from ServerListItem entries set by the caller, and display flags changed through setters take
 * effect only on the next refresh. Clicks on a row's content and on its disconnect button go to
 * one OnChildItemClickListener, which can read the ServerListItem tagged on the row's root view.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.AccountItem;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.database.EventRecord;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.ServerViewModel;
import com.galsario.remote.database.viewmodel.repository.SessionRepository;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.utils.DateTimeUtils;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.ServerIconProvider;
import com.galsario.remote.utils.SessionRecorder;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecentServerListAdapter extends RecyclerView.Adapter<ServerItemViewHolder> implements View.OnClickListener {
    private final Logger logger = LoggerFactory.getLogger("ST-RecentServerListAdapter");
    public ArrayList<ServerListItem> items;
    private Context context;
    private LayoutInflater inflater;
    private OnChildItemClickListener childClickListener;
    private OnItemCheckedChangeListener checkedChangeListener;

    private boolean selectionMode = false;
    private boolean showDeviceName = false;
    private boolean showLogonUser = false;
    private ServerViewModel viewModel;
    /**
     * Counts above this show a fixed string resource instead of the number.
     */
    private final int maxUnreadCount = 99;
    //key:server uuid, value:ChatSessionSummary,
    private Map<String, ChatSessionSummary> unreadMap = new ConcurrentHashMap<>();
    private final ServerIconProvider.ServerIconBuilder iconResolver =
            ServerIconProvider.ServerIconBuilder.create();
    private String deviceKey;

    public RecentServerListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Expects the application context to be RemoteApp with a logged-in account. That account's
        // enterprise, host and email are hashed into deviceKey.
        ServerRoomDatabase db = ServerRoomDatabase.getInstance(context);
        viewModel = new ServerViewModel(new SessionRepository(db.getServerDao()));
        final AccountItem account = ((RemoteApp) this.context.getApplicationContext()).getLoginClient().getAccount();
        deviceKey = EndpointHasher.hash(account.enterprise, account.host, account.email);
    }

    public ArrayList<ServerListItem> getItems() {
        return items;
    }

    public boolean isShowDeviceName() {
        return showDeviceName;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isShowLogonUser() {
        return showLogonUser;
    }

    @Override
    public void onBindViewHolder(ServerItemViewHolder holder, int position) {
        // Here the holder.itemView is RecyclerView item layout
        // set the data in item click listener.
        holder.selectCheckBox.setOnCheckedChangeListener(null);

        ServerListItem item = items.get(position);
        ServerBean2 server = item.getServer();


        final int icon = iconResolver.applyServer(server)
                .setSceneType(1)
                .setStandby(item.isAvailable())
                .setRdpEnabled(server.isWebConnection())
                .setVncEnabled(server.isTypeFive())
                .build()
                .getIcon();

        holder.titleView.setText(server.getName());
        holder.sessionTimeView.setText(DateTimeUtils.formatTimestamp(server.getTimestamp(), null));

        // The icon tag caches the last resource id, so the image is reloaded only when the icon
        // changes.
        if (null == holder.itemIcon.getTag() || (Integer) holder.itemIcon.getTag() != icon) {
            holder.itemIcon.setTag(icon);
            holder.itemIcon.setImageResource(icon);
        }

        final boolean hasSession = SessionRecorder.getInstance(context).hasServerSession(server);
        // A server reached through a gateway counts as connectable only when it has a recorded
        // session; any other server counts when its features are enabled.
        final boolean connectable = (server.hasGatewayHost()) ? hasSession : server.isFeaturesEnabled();
        holder.disconnectButton.setVisibility((connectable && !isSelectionMode()) ? View.VISIBLE : View.GONE);
        holder.contentContainer.setBackgroundColor((server.isFeaturesEnabled() && hasSession) ? context.getResources().getColor(R.color.primary_bg_100) : context.getResources().getColor(R.color.global_bg_001));

        holder.disconnectButton.setOnClickListener(this); // edit

        if (isShowDeviceName()) {
            holder.deviceNameView.setVisibility(View.VISIBLE);
            holder.deviceNameView.setText(server.getHostName());
        } else {
            holder.deviceNameView.setVisibility(View.GONE);
        }
        final DevicePolicy devicePolicy = PolicyManager.getInstance().getPolicy();
        // With no policy, or no UI control section in it, showing the logon user is allowed.
        final boolean allowShowLogonUser = (devicePolicy != null && devicePolicy.policy != null && devicePolicy.policy.uiControl != null) ? devicePolicy.policy.uiControl.showOsLogon : true;

        if (isShowLogonUser() && allowShowLogonUser && server.isManaged()) {
            holder.loggedInUserView.setVisibility(View.VISIBLE);
            holder.loggedInUserView.setText(server.getDomainUser());
        } else if (isShowLogonUser() && !allowShowLogonUser && server.isManaged()) {
            // When policy forbids it, the view stays visible but empty, so the row layout matches
            // managed servers that do show a user.
            holder.loggedInUserView.setVisibility(View.VISIBLE);
            holder.loggedInUserView.setText("");
        } else {
            holder.loggedInUserView.setVisibility(View.GONE);
        }
        // Servers with a recorded session get no checkbox, so they cannot be selected from the
        // row.
        holder.selectCheckBox.setVisibility(isSelectionMode() && !hasSession ? View.VISIBLE : View.GONE);
        // A hidden checkbox is shown unchecked, even if the item still carries its delete flag.
        holder.selectCheckBox.setChecked(item.isDelete() && holder.selectCheckBox.getVisibility() == View.VISIBLE);
        holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setDelete(b);
                // Only unchecking is reported, and it is reported with false.
                if (!b) {
                    checkedChangeListener.onItemChecked(false);
                }
            }
        });
        holder.itemView.setTag(item); // root view
        holder.contentContainer.setOnClickListener(this);

        // Both chat views are reset before the early return, so recycled rows of non-chat servers
        // do not keep an old count or message.
        holder.unreadCountView.setVisibility(View.GONE); // unread count number view
        holder.latestMessageView.setVisibility(View.GONE);
        // A channel value of 2 marks a chat session, and only those rows read unreadMap.
        if (server.getChannel() != 2) {
            return;//not chat session
        }
        if (unreadMap.containsKey(server.getUuid())) {
            ChatSessionSummary summary = unreadMap.get(server.getUuid());
            int unreadCount = summary.unreadCount;
            if (unreadCount > 0) {
                holder.unreadCountView.setVisibility(View.VISIBLE);
                // For example, a count of 7 shows "7", while 120 shows the max-count string.
                holder.unreadCountView.setText(unreadCount > maxUnreadCount ? context.getString(R.string.max_unread_msg_count) : String.valueOf(unreadCount));
            } else {
                holder.unreadCountView.setVisibility(View.GONE);
            }
            EventRecord newMsg = summary.newestMessage;
            // The latest-message view stays hidden when the summary has no message.
            if (newMsg != null) {
                holder.latestMessageView.setVisibility(View.VISIBLE);
                holder.latestMessageView.setText(newMsg.content);
            }
        }
    }

    @NonNull
    @Override
    public ServerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerItemViewHolder(inflater.inflate(R.layout.fragment_main_recent, parent, false));
    }

    public void setItems(ArrayList<ServerListItem> allTagList) {
        // Stores the caller's list itself, and clearItems later empties that same list.
        items = allTagList;
        notifyDataSetChanged();
    }

    @UiThread
    public void clearItems(boolean updateUI) {
        if (items != null) {
            items.clear();
            if (updateUI) {
                notifyDataSetChanged();
            }
        }
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.childClickListener = onChildItemClickListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.checkedChangeListener = onItemCheckedChangeListener;
    }

    public void setShowDeviceName(boolean showDeviceName) {
        this.showDeviceName = showDeviceName;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setShowLogonUser(boolean showLogonUser) {
        this.showLogonUser = showLogonUser;
    }

    /**
     * Replaces the map reference, whose keys are server uuids, instead of copying it, then
     * refreshes every row.
     */
    public void setUnreadMap(Map<String, ChatSessionSummary> msgsMap) {
        this.unreadMap = msgsMap;
        notifyDataSetChanged();
    }


    /**
     * Sets the delete flag on each item without a recorded session and skips the rest. It does not
     * refresh, so the caller must notify for the checkboxes to change.
     */
    public void updateItemsChecked(boolean value) {
        for (ServerListItem item : items) {
            boolean hasSession = SessionRecorder.getInstance(context).hasServerSession(item.getServer());
            if (!hasSession) {
                item.setDelete(value); // Set the delete flag for the item
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        // Passes the clicked content container or disconnect button through unchanged.
        childClickListener.onClick(view);
    }

    public interface OnChildItemClickListener {
        void onClick(View view);
    }

    public interface OnItemCheckedChangeListener {
        void onItemChecked(boolean isChecked);
    }

}
