/*
 * Holds one account-switch row's views, found once when the holder is created, so
 * AccountSwitchAdapter can fill them on each bind. In that adapter, the email view carries the
 * gateway name and the name view carries the username or the gateway name.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class UserAccountViewHolder extends RecyclerView.ViewHolder {
    public TextView emailText;
    public TextView nameText;
    public TextView gatewayText;
    public TextView iconText;
    public ImageView chooseIcon;

    public UserAccountViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    private void bindViews() {
        emailText = this.itemView.findViewById(R.id.email);
        nameText = this.itemView.findViewById(R.id.name);
        gatewayText = this.itemView.findViewById(R.id.gateway);
        iconText = this.itemView.findViewById(R.id.icon);
        chooseIcon = this.itemView.findViewById(R.id.choose);
    }
}
