/*
 * Looks up the title text and delete button of one saved-address row once, so the adapter can fill
 * and wire them on each bind.
 */
package com.galsario.remote.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class IpItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public Button deleteButton;

    public IpItemViewHolder(@NonNull View view) {
        super(view);
        titleText = view.findViewById(R.id.ip_item_title);
        deleteButton = view.findViewById(R.id.advanced_del_btn);
    }
}
