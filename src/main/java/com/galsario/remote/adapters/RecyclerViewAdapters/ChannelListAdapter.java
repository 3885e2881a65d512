/*
 * Shows channel rows in a RecyclerView from an internal list that setItems replaces wholesale, and
 * leaves out the first element of that list. onCreateViewHolder inflates a view-binding layout,
 * and onBindViewHolder fills in the name, session count, queue dot and icon. Row taps go to the
 * optional OnItemClickListener together with the bound item.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.LayoutServiceChannelItemBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ServiceDeskViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Owned by the adapter: setItems copies the given elements in, so later changes to the
     * caller's list are not seen here.
     */
    private List<ChannelItem> items;

    public ChannelListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Taps are dropped silently while no listener is set.
     */
    private void dispatchItemClick(ChannelItem item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceDeskViewHolder holder, int position) {
        // Rows are shifted by one, so list element 0 is never displayed. With items [A, B, C],
        // position 0 shows B and position 1 shows C, matching the count of 2 from getItemCount.
        ChannelItem item = items.get(position + 1);

        holder.binding.itemName.setText(item.getName());
        holder.binding.itemSessionNumber.setText(String.valueOf(item.getSupportSessionCount()));
        // INVISIBLE rather than GONE keeps the dot's space, so rows line up whether or not a
        // session is queued.
        holder.binding.itemPoint.setVisibility(item.hasInQueueSession() ? View.VISIBLE : View.INVISIBLE);
        // An id of 0 selects the private-service icon; any other id gets the normal one.
        if (item.getId() == 0) {
            holder.binding.itemIcon.setImageResource(R.drawable.ic_service_private);
        } else {
            holder.binding.itemIcon.setImageResource(R.drawable.ic_service_normal);
        }

        //set listener...
        holder.itemView.setOnClickListener(v -> dispatchItemClick(item, v));
    }

    @NonNull
    @Override
    public ChannelListAdapter.ServiceDeskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutServiceChannelItemBinding binding = LayoutServiceChannelItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ServiceDeskViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItems(List<ChannelItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One less than the list size, floored at 0, so an empty or one-element list shows no
        // rows.
        return items.size() > 1 ? items.size() - 1 : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ChannelItem item);
    }

    public static class ServiceDeskViewHolder extends RecyclerView.ViewHolder {
        private final LayoutServiceChannelItemBinding binding;

        public ServiceDeskViewHolder(LayoutServiceChannelItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
