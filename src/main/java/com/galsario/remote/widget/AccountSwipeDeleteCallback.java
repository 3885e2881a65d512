/*
 * Feeds an ItemTouchHelper the swipe rules for account rows. A left or right swipe passes the
 * row's adapter position to switchAccount and then has the adapter redraw that row, while drag
 * moves are refused.
 */
package com.galsario.remote.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.adapters.RecyclerViewAdapters.AccountSwitchAdapter2;

/**
 * Swiping a saved account to either side in the account switcher clears it through the adapter
 * (AccountSwitchAdapter2.switchAccount); dragging is off.
 */
public class AccountSwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private final AccountSwitchAdapter2 adapter;

    public AccountSwipeDeleteCallback(@NonNull Context context, @NonNull AccountSwitchAdapter2 adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning false reports that no move happened, so rows are never reordered.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // The position is NO_POSITION when the holder is no longer tied to an adapter item, for
        // example while the list is changing; such swipes are ignored.
        if (position != RecyclerView.NO_POSITION) {
            adapter.switchAccount(position);
            // The row is reported as changed rather than removed, so the list keeps it at its
            // position and binds it again from the adapter's data.
            adapter.notifyItemChanged(position);
        }
    }
}
