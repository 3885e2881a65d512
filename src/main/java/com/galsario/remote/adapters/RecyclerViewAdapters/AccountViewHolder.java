/*
 * Caches the three text views of an account row once, at construction, so binding a recycled row
 * needs no further view lookups.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public TextView  accountView;
    public TextView nameView;
    public TextView gatewayView;

    public AccountViewHolder(View itemView) {
        super(itemView);
        findViews();
    }

    private void findViews() {
        accountView = (TextView)itemView.findViewById(R.id.user_account);
        nameView = (TextView)itemView.findViewById(R.id.user_name);
        gatewayView = (TextView)itemView.findViewById(R.id.user_gateway);
    }
}
