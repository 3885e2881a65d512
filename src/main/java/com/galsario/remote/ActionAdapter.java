/*
 * Shows a list of actions in a RecyclerView: onBindViewHolder copies each ActionItem's icon, label
 * and enabled flag into the row views that ActionViewHolder looks up once per inflated row. The
 * adapter keeps the list by reference, so setItems swaps it and redraws every row, while
 * clearItems empties that same list in place.
 */
package com.galsario.remote;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {

    private List<ActionItem> items;

    public ActionAdapter(List<ActionItem> items) {
        this.items = items;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_main_remote_detail_action, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        ActionItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.icon.setEnabled(item.enabled);
        holder.text.setText(item.label);
        // Tagging the row with its item lets code that holds only the row view get the ActionItem
        // back with getTag().
        holder.itemView.setTag(item);
        // The tint goes on the drawable that setImageResource just installed. Both colours are set
        // on every bind because a recycled row would otherwise keep the previous item's colours.
        holder.icon.getDrawable().setTint(item.enabled?Color.BLACK: Color.GRAY);
        holder.text.setTextColor(item.enabled?Color.BLACK: Color.GRAY);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ActionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Clears the caller's own list object, since items is the reference passed in. With notify
     * false, the caller has to notify before the next layout, or the RecyclerView's count no
     * longer matches.
     */
    public void clearItems(boolean notify) {
        if (this.items != null) {
            this.items.clear();
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    public static class ActionItem {
        public int iconRes;
        @NonNull public String label;
        public boolean enabled;

        public ActionItem(int iconRes, String label, boolean enabled) {
            this.iconRes = iconRes;
            this.label = label;
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            return "<@0x"+ Integer.toHexString(hashCode())
                    +" icon:"+iconRes
                    +" name:<"+label+">";
        }
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;

        public ActionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.detail_image_action);
            text = itemView.findViewById(R.id.detail_text_action);
        }
    }
}
