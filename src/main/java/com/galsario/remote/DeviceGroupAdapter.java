/*
 * Backs a collapsible group of devices in a RecyclerView: view type 1 is a header whose button
 * toggles the group, type 2 is a footer, and any other type is one row per DeviceInfo2 entry.
 * Entries live in a list kept sorted by DeviceInfo2.compareTo. Expanding or collapsing sets each
 * entry's hidden flag and rebinds everything. Binding turns hidden rows GONE rather than removing
 * them, so positions and counts stay the same. Adapter positions are turned into list indexes by
 * toDataPosition from the header/footer base class.
 */
package com.galsario.remote;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceGroupAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    /**
     * The constructor keeps the list reference it is given, so the caller's later changes to that
     * list show up here.
     */
    private List<DeviceInfo2> items;

    /**
     * Starts true because the constructor calls setExpanded(true).
     */
    private boolean expanded;

    public DeviceGroupAdapter() {
        this(new ArrayList<DeviceInfo2>());
    }

    /**
     * Only entries present at call time get the new hidden flag, because addItem leaves an entry's
     * own flag as it is.
     */
    @UiThread
    private void setExpanded(boolean expanded) {
        logger.trace("value:{}", expanded);
        for (DeviceInfo2 deviceInfo2 : items) {
            deviceInfo2.hidden = !expanded;
        }
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header and footer rows need no data binding, so only type 0 rows go on.
        if (getItemViewType(position) != 0) return;
        if (!(holder instanceof DeviceViewHolder)) return;

        // Turns the adapter position into a list index, which skips the header row.
        DeviceInfo2 item = items.get(toDataPosition(position));
        DeviceViewHolder h = (DeviceViewHolder) holder;

        // LINUX deliberately uses the TV icon, and the default branch uses the generic computer
        // icon.
        int imageResId;
        switch (item.type) {
            case WIN:
                imageResId = R.drawable.ic_desktop_windows;
                break;
            case MACOS:
                imageResId = R.drawable.ic_desktop_mac;
                break;
            case LINUX:
                imageResId = R.drawable.ic_tv;
                break;
            case CHROMEBOOK:
                imageResId = R.drawable.ic_laptop_chromebook;
                break;
            case ANDROID:
                imageResId = R.drawable.ic_tablet_android;
                break;
            case IOS:
                imageResId = R.drawable.ic_tablet_mac;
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

        if (!TextUtils.isEmpty(item.detail)) {
            final String detail = item.detail.replace("\"", "").trim();
            deviceInfo = (deviceInfo == null) ? detail : String.format(Locale.US, "%s (%s)",
                    deviceInfo, detail);
            h.deviceName.setVisibility(View.VISIBLE);
        } else {
            h.deviceName.setVisibility(View.GONE);
        }

        h.deviceName.setText(deviceInfo);
        // Hidden entries keep their adapter slot but take no space.
        h.itemView.setVisibility(item.hidden ? View.GONE : View.VISIBLE);
        // Puts the entry on the row so click handlers can get it back from the view.
        h.itemView.setTag(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: // header
                final View headerView = LayoutInflater.from(parent.getContext()).inflate(getHeaderResId(), parent, false);

                final ImageButton expandButton = headerView.findViewById(R.id.header_action_more);
                // Each tap flips the state and swaps the arrow: down when expanded, right when
                // collapsed. Until the first tap the icon comes from the header layout.
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.trace("v:{}", v);
                        setExpanded(!isExpanded());
                        expandButton.setImageResource(isExpanded() ? R.drawable.ic_group_arrow_down : R.drawable.ic_group_arrow_right);
                    }
                });

                return new HeaderViewHolder(headerView);
            case 2: // footer
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(getFooterResId(), parent, false));
            default:
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(getContentResId(), parent, false));
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @UiThread
    public void clear(boolean reportItemRemoved) {
        logger.trace("notifyChange:{}", reportItemRemoved);
        items.clear();
        if (reportItemRemoved) {
            notifyDataSetChanged();
        }
    }

    @UiThread
    public void addItem(final DeviceInfo2 item) {
        logger.trace("item:{}", item);
        items.add(item);
        Collections.sort(items);
    }

    public int getDeviceCount() {
        return items.size();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * DeviceInfo2 does not override equals, so this removes only the same instance that was added.
     */
    @UiThread
    public void removeItem(final DeviceInfo2 item) {
        logger.trace("item:{}", item);
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Sets header and content layouts only; a footer layout is never set here.
     */
    public DeviceGroupAdapter(List<DeviceInfo2> items) {
        this.items = items;
        setHeaderResId(R.layout.fragment_main_remote_header);
        setContentResId(R.layout.fragment_main_remote_item);
        setExpanded(true);
    }

    public static class DeviceInfo2 implements Comparable<DeviceInfo2> {
        public boolean hidden;
        @NonNull
        public String name;

        enum DeviceOs {
            WIN,
            MACOS,
            LINUX,
            CHROMEBOOK,
            ANDROID,
            IOS
        }

        @NonNull
        public DeviceOs type;
        @Nullable
        public InetAddress address;
        @Nullable
        public String detail;

        @Override
        public String toString() {
            return "<"
                    + "@0x" + Integer.toHexString(hashCode())
                    + " type:" + type
                    + " name:" + name
                    + " addr:<" + ((address != null) ? address.getHostAddress() : null) + ">"
                    + " extra:<" + detail + ">";
        }

        @Override
        public int compareTo(@NonNull DeviceInfo2 another) {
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

    }

    /**
     * Looks up the row's views once per inflated row so that binding does not search the view tree
     * again.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView deviceName;
        public ImageView expandAction;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            deviceName = itemView.findViewById(R.id.item_device_name);
            expandAction = itemView.findViewById(R.id.item_expand_action);
        }
    }
}
