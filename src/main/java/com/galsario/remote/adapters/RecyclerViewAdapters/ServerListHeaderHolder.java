/*
 * Holds the views of a server-list section header and drives the visibility of its connection-pool
 * controls. findViews hides the pool button, the refresh button and the available-count text up
 * front. setConnPoolSize shows or hides the pool controls, while setAvailableNum sets the count
 * text and either enables the pool button or shows refresh. Both setters return the holder for
 * chaining. setConnPoolSize hides refresh in both branches, so calling it after setAvailableNum
 * undoes a refresh button shown there.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class ServerListHeaderHolder extends RecyclerView.ViewHolder {
    public View headerLayout;
    public TextView titleView;
    public TextView subTitleView;
    public ImageView moreAction;
    public ImageButton refreshButton;
    public Button connPoolButton;
    public TextView availableNumView;
    public TextView itemsAmountView;
    public CheckBox selectAllBox;
    public ImageButton editGroupButton;

    public ServerListHeaderHolder(View itemView) {
        super(itemView);

        findViews();
    }

    private void findViews() {
        headerLayout = itemView.findViewById(R.id.header_layout);
        titleView = (TextView) itemView.findViewById(R.id.header_title);
        itemsAmountView = (TextView) itemView.findViewById(R.id.server_items_amount);
        subTitleView = itemView.findViewById(R.id.sub_title);
        moreAction = (ImageView) itemView.findViewById(R.id.header_action_more);
        connPoolButton = (Button) itemView.findViewById(R.id.coon_pool);
        availableNumView = (TextView) itemView.findViewById(R.id.available_num);
        refreshButton = (ImageButton) itemView.findViewById(R.id.refresh);
        selectAllBox = (CheckBox) itemView.findViewById(R.id.group_select_all);
        editGroupButton = (ImageButton) itemView.findViewById(R.id.edit_group);

        // Starting hidden means a header whose setters are never called shows no pool controls.
        connPoolButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        availableNumView.setVisibility(View.GONE);
    }

    public ServerListHeaderHolder setAvailableNum(int availableNum) {
        // Any count above 0 enables the pool button and hides refresh, while 0 or below disables
        // it and shows refresh. Both branches format the count into the same conn_pool_available
        // string, e.g. a count of 3 fills that string with 3.
        if (availableNum > 0) {
            connPoolButton.setEnabled(true);
            availableNumView.setText(itemView.getContext().getResources().getString(R.string.conn_pool_available, availableNum));
            refreshButton.setVisibility(View.GONE);
        } else {
            connPoolButton.setEnabled(false);
            availableNumView.setText(itemView.getContext().getResources().getString(R.string.conn_pool_available, availableNum));
            refreshButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ServerListHeaderHolder setConnPoolSize(int connPoolSize) {
        // A positive pool size shows the button and the count text, while 0 or less hides both and
        // disables the button. Apart from findViews, this is the only place that changes
        // availableNumView's visibility; setAvailableNum never does.
        if (connPoolSize > 0) {
            connPoolButton.setVisibility(View.VISIBLE);
            connPoolButton.setEnabled(true);
            availableNumView.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        } else {
            connPoolButton.setVisibility(View.GONE);
            connPoolButton.setEnabled(false);
            availableNumView.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
        }
        return this;
    }
}
