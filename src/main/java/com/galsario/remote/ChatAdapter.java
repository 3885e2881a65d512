package com.galsario.remote;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Chat list adapter. Items are always kept sorted by timestamp, and the view type is the item
 * type's ordinal.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private List<ChatItem> items;

    public ChatAdapter() {
        this(null);
    }

    /**
     * The given list is used as is and then sorted and changed in place by this adapter. Null
     * starts an empty list.
     */
    public ChatAdapter(List<ChatItem>  items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public static class ChatItem implements Comparable<ChatItem> {
        enum ItemType {
            LOCAL,
            REMOTE
        }

        @NonNull
        public ItemType     type;
        @NonNull
        public long         timestamp;
        @NonNull
        public String       author;
        @NonNull
        public String       content;
        @Nullable
        public Drawable     icon;

        @Override
        public int compareTo(@NonNull ChatItem o) {
            // Returns only the sign, so gaps wider than the int range still compare correctly.
            long dt = this.timestamp - o.timestamp;

            if (dt > 0) {
                return 1;
            }
            if (dt < 0) {
                return -1;
            }

            return 0;
        }

        @Override
        public String toString() {
            StringBuilder ss = new StringBuilder();

            // A null icon prints as "icon:0xnull".
            ss.append("<@0x")
                .append(Integer.toHexString(hashCode()))
                .append(" type:" + type)
                .append(" author:" + author)
                .append(" timestamp:" + timestamp)
                .append(" icon:0x" + (icon != null ? Integer.toHexString(icon.hashCode()) : null))
                .append(" content:<" + content + ">")
                ;

            return ss.toString();
        }
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        public ImageView    icon;
        public TextView     author;
        public TextView     deviceName;

        public ChatViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.item_icon);
            author = itemView.findViewById(R.id.item_author);
            deviceName = itemView.findViewById(R.id.item_device_name);
        }
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatItem it = items.get(position);

        switch (it.type) {
            case LOCAL: {
                // Local items show only the timestamp. Remote ones show, for example, author "pc1"
                // at 42 as "pc1 - 42".
                holder.author.setText(Long.toString(it.timestamp));
                break;
            }
            case REMOTE: {
                holder.author.setText(String.format(Locale.US, "%s - %d", it.author, it.timestamp));
                break;
            }
        }

        holder.deviceName.setText(it.content);
        if (it.icon != null) {
            holder.icon.setImageDrawable(it.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }

        holder.itemView.setTag(it);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup group, int type) {
        ChatViewHolder holder;
        // Inverts getItemViewType, so the ordinal is mapped back to the enum. REMOTE uses the
        // default layout.
        ChatItem.ItemType t = ChatItem.ItemType.values()[type];

        switch (t) {
            case LOCAL: {
                View v = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.fragment_main_chat_item_local, group, false);
                holder = new ChatViewHolder(v);
                break;
            }

            default: {
                View v = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.fragment_main_chat_item_remote, group, false);
                holder = new ChatViewHolder(v);

                break;
            }
        }

        return holder;
    }

    public void addItem(ChatItem item) {
        this.items.add(item);
        // Collections.sort is stable, so items with equal timestamps keep their insertion order.
        Collections.sort(this.items);
        this.notifyDataSetChanged();
    }

    public void removeItem(ChatItem item) {
        // ChatItem does not override equals, so only the same instance is removed.
        this.items.remove(item);
        Collections.sort(this.items);
        this.notifyDataSetChanged();
    }

    /**
     * Passing false leaves the list on screen stale until the caller notifies the adapter.
     */
    public void clearItems(boolean update) {
        this.items.clear();

        if (update) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatItem it = this.items.get(position);
        return it.type.ordinal();
    }
}
