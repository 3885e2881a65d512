/*
 * Shows a seven-column grid of menu items, each as either an icon or a text label, and reports
 * taps to one listener. Items are collected with addItems, and the adapter reads the same list on
 * every count and bind. Each bound view carries its MenuItem2 as its tag, so the listener can tell
 * which entry was picked.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecyclerBinding2;


import java.util.ArrayList;
import java.util.List;

public class ItemGridFragment extends Fragment {
    /**
     * A holder wraps exactly one view, so only iconView or labelView is set. bind relies on the
     * view type having been chosen from the same iconRes.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            this.iconView = itemView;
        }
        public ItemViewHolder(@NonNull TextView itemView) {
            super(itemView);
            this.labelView = itemView;
        }
        private MenuItem2 item;
        private ImageView iconView;
        private TextView labelView;

        private void bind() {
            // An iconRes of 0 marks a text item, matching the TextView holders made for view type
            // 0.
            if (item.iconRes == 0) {
                labelView.setText(item.label);
                labelView.setTag(item);
                labelView.setBackgroundResource(R.drawable.grid_item_background);
            } else {
                iconView.setImageResource(item.iconRes);
                iconView.setTag(item);
                iconView.setBackgroundResource(R.drawable.grid_item_background);
            }
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is the item's icon resource itself, so 0 means a text item and any
            // non-zero value means an icon. Each distinct icon id becomes its own view type, and
            // all of them are built the same way here.
            if (viewType == 0) {
                TextView tv = new TextView(new ContextThemeWrapper(parent.getContext(), R.style.widget_button), null, 0);
                tv.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                ));
                ItemViewHolder res = new ItemViewHolder(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so a listener set after the views
                        // exist still receives taps.
                        if (listener != null) {
                            listener.onIconClick(view);
                        }
                    }
                });
                return res;
            }
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            // bind replaces this background with grid_item_background.
            iv.setBackgroundResource(R.drawable.button_background_pressed);
            ItemViewHolder res = new ItemViewHolder(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onIconClick(view);
                    }
                }
            });
            return res;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.item = items.get(position);
            holder.bind();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // 0 for text item
            return items.get(position).iconRes;
        }
    }

    private OnIconClickListener listener;
    private RecyclerBinding2 binding;
    private List<MenuItem2> items = new ArrayList<>();

    public ItemGridFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RecyclerBinding2.inflate(inflater);
        // Seven columns per row; for example, 15 items fill two full rows and put one item on a
        // third.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        binding.recyclerView.setAdapter(new ItemAdapter());

        return binding.getRoot();
    }

    /**
     * Appends to the list the adapter reads; no change notification is sent from here.
     */
    public void addItems(List<MenuItem2> items) {
        this.items.addAll(items);
    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }
}
