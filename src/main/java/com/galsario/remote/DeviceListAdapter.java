/*
 * Shows a flat, sorted list of devices in a RecyclerView, with every row inflated from one layout
 * resource chosen by the caller. Binding picks an icon by DeviceType and shows the host address
 * plus cleaned extra text. addItem and removeItem re-sort the list and refresh the whole view;
 * clear refreshes only when asked.
 */
package com.galsario.remote;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be the caller's own list; a null list is replaced with a new empty one.
     */
    private List<DeviceItem> items;
    private int layoutResId;

    public DeviceListAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates DeviceItemViewHolder.
        final DeviceItemViewHolder h = (DeviceItemViewHolder) holder;
        DeviceItem item = items.get(position);

        int imageResId;

        // DESKTOP has no case of its own and falls to the generic computer icon.
        switch (item.type) {
            case FILETRANSFER:
                imageResId = R.drawable.ic_file_download;
                break;
            case CHAT:
                imageResId = R.drawable.ic_chat;
                break;
            default:
                imageResId = R.drawable.ic_computer;
                break;
        }

        h.icon.setImageResource(imageResId);
        h.title.setText(item.name);

        final InetAddress addr = item.address;
        String deviceInfo = null;
        if (addr != null) {
            deviceInfo = addr.getHostAddress();
        }

        if (!TextUtils.isEmpty(item.extra)) {
            String extraText = item.extra.replace("\"", "").trim();
            deviceInfo = (deviceInfo == null) ? extraText
                    : String.format(Locale.US, "%s (%s)", deviceInfo, extraText);
            h.deviceName.setVisibility(View.VISIBLE);
        } else {
            h.deviceName.setVisibility(View.GONE);
        }

        h.deviceName.setText(deviceInfo);
        h.itemView.setTag(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Passing false for attachToRoot lets RecyclerView attach the view itself.
        View v = inflater.inflate(layoutResId, parent, false);
        return new DeviceItemViewHolder(v);
    }

    public DeviceListAdapter(int layoutResId, List<DeviceItem> items) {
        this.layoutResId = layoutResId;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Re-sorting after every add keeps positions in compareTo order, then every row is rebound.
     */
    public void addItem(final DeviceItem item) {
        items.add(item);
        Collections.sort(items);
        notifyDataSetChanged();
    }

    /**
     * equals is not overridden, so only the same instance is removed.
     */
    public void removeItem(final DeviceItem item) {
        items.remove(item);
        Collections.sort(items);
        notifyDataSetChanged();
    }

    /**
     * With false the caller is responsible for notifying the adapter.
     */
    public void clear(boolean reportItemRemoved) {
        items.clear();
        if (reportItemRemoved) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DeviceItem implements Comparable<DeviceItem> {
        @NonNull
        public String name;
        @NonNull
        public DeviceType type;
        @Nullable
        public String extra;
        @Nullable
        public InetAddress address;

        @Override
        public String toString() {
            final StringBuilder result = new StringBuilder();
            result.append("<")
                    .append("@0x").append(Integer.toHexString(hashCode()))
                    .append(" type:" + type)
                    .append(" name:<" + name + ">")
                    .append(" extra:<" + extra + ">")
                    .append(" addr:<" + ((address != null) ? address.getHostAddress() : null) + ">")
                    .toString();
            return result.toString();
        }

        /**
         * Orders by name, then by DeviceType declaration order, then by host address string in
         * reverse. Ties where either address is null compare equal.
         */
        @Override
        public int compareTo(@NonNull DeviceItem another) {
            int result = name.compareTo(another.name);
            if (result == 0) {
                result = type.ordinal() - another.type.ordinal();
            }

            if (result == 0
                    && another.address != null
                    && address != null) {
                result = another.address.getHostAddress().compareTo(address.getHostAddress());
            }

            return result;
        }

        public enum DeviceType {
            DESKTOP,
            FILETRANSFER,
            CHAT
        }
    }

    public static class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView deviceName;

        public DeviceItemViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            deviceName = itemView.findViewById(R.id.item_device_name);
        }
    }
}
