/*
 * Caches the child views of one device list row, looking each up once by id when the holder is
 * built so binding code can reuse them instead of searching the view tree for every item. The
 * fields are package-private and final, for adapters in the same package. They cover the header
 * text, the expandable action row, the address rows, the selection checkbox and the favorite
 * controls.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    /**
     * A field is null when the inflated layout has no view with the matching id, since
     * findViewById returns null for a missing id.
     */
    final ImageView icon;
    final TextView title;
    final TextView deviceName;
    final TextView notes;
    final TextView loggedInUser;
    final ImageButton expandAction;
    /**
     * The content and action containers are held as plain views, so callers can toggle their
     * visibility without knowing their layout type.
     */
    final View contentContainer;
    final View actionContainer;
    final ImageButton connectButton;
    final ImageButton detailButton;
    final ImageButton chatButton;
    final ImageButton cmdButton;
    final ImageButton fileTransferButton;
    final View ipLayout;
    final TextView wanLabel;
    final TextView wanValue;
    final TextView lanLabel;
    final TextView lanValue;
    final TextView rdsAvailable;
    final CheckBox selectCheckBox;
    final ImageView favoriteIcon;
    final ImageButton favoriteButton;

    DeviceViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.item_icon);
        title = itemView.findViewById(R.id.item_title);
        deviceName = itemView.findViewById(R.id.item_device_name);
        notes = itemView.findViewById(R.id.item_notes);
        loggedInUser = itemView.findViewById(R.id.item_logged_in_user);
        expandAction = itemView.findViewById(R.id.item_expand_action);
        contentContainer = itemView.findViewById(R.id.item_content_container);
        actionContainer = itemView.findViewById(R.id.item_action_container);

        // Buttons shown inside the action container.
        connectButton = itemView.findViewById(R.id.action_connect);
        detailButton = itemView.findViewById(R.id.action_detail);
        chatButton = itemView.findViewById(R.id.action_chat);
        cmdButton = itemView.findViewById(R.id.action_cmd);
        fileTransferButton = itemView.findViewById(R.id.action_file_transfer);

        // Parent of the WAN and LAN label and value views below.
        ipLayout = itemView.findViewById(R.id.ip_layout);

        wanLabel = itemView.findViewById(R.id.wan);
        wanValue = itemView.findViewById(R.id.wan_value);
        lanLabel = itemView.findViewById(R.id.lan);
        lanValue = itemView.findViewById(R.id.lan_value);
        rdsAvailable = itemView.findViewById(R.id.rds_available);

        selectCheckBox=itemView.findViewById(R.id.item_select);

        favoriteIcon = itemView.findViewById(R.id.item_icon_favorite);
        favoriteButton = itemView.findViewById(R.id.action_favorite);
    }
}
