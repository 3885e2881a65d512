package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MainRecentFragmentBinding;

/**
 * Holds the views of one recent-server row; every field is resolved once in the constructor and
 * never reassigned.
 */
public class ServerItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Content block of the item
     */
    public final View contentContainer;

    /**
     * Item icon
     */
    public final ImageButton itemIcon;

    public final TextView titleView;

    public final TextView deviceNameView;

    /**
     * This TextView shows logged in user name
     */
    public final TextView loggedInUserView;

    /**
     * This TextView shows session time
     */
    public final TextView sessionTimeView;


    /**
     * This is multi-mode selector. This view will show
     * when item is in multi mode
     */
    public final CheckBox selectCheckBox;
    public final ImageButton disconnectButton;

    /**
     * Notification view for message count
     */
    public final TextView unreadCountView;

    public final TextView latestMessageView;

    /**
     * Package-private, so only adapters in this package create it; itemView must be inflated from
     * the layout that MainRecentFragmentBinding binds.
     */
    ServerItemViewHolder(View itemView) {
        super(itemView);
        final MainRecentFragmentBinding binding = MainRecentFragmentBinding.bind(itemView);

        itemIcon = binding.itemIcon;
        titleView = binding.itemTitle;
        deviceNameView = binding.itemDeviceName;
        loggedInUserView = binding.itemLoggedInUser;
        sessionTimeView = binding.itemSessionTime;
        selectCheckBox = binding.itemSelectCheckbox;
        disconnectButton = binding.disconnectBtn;
        contentContainer = binding.contentLinearContainer;
        unreadCountView = binding.unreadMsgsCount;
        latestMessageView = binding.latestMessage;
    }
}
