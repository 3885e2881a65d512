/*
 * Shows a chat thread in a RecyclerView, choosing an incoming, outgoing or system layout from each
 * EventRecord's type. setMessages copies the records into the adapter's own list, then either
 * announces appended rows or refreshes everything. While binding, a timestamp shows only on the
 * first row or after a gap of more than five minutes. If a ServerBean has been set, each row's
 * avatar is that server's icon, built as online.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanMapper;
import com.galsario.remote.database.EventRecord;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.DateTimeUtils;
import com.galsario.remote.utils.ServerIconProvider;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageViewHolder> {

    private static final int VIEW_TYPE_IN = 0;
    private static final int VIEW_TYPE_OUT = 1;
    private static final int VIEW_TYPE_SYSTEM = 2;

    private ServerBean serverBean;
    private final List<EventRecord> messages = new ArrayList<>();
    private final ServerIconProvider.ServerIconBuilder avatarProvider = ServerIconProvider.ServerIconBuilder.create();

    public ChatMessageAdapter() {
        setHasStableIds(true);
    }

    /**
     * True when the later time exceeds the earlier by more than 300000 ms, five minutes. In
     * milliseconds, 0 then 300000 is no gap, but 0 then 300001 is.
     */
    private boolean isTimeGap(long time1, long time2) {
        return time2 - time1 > 5 * 60 * 1000;
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, final int position) {
        final EventRecord message = messages.get(position);

        holder.contentText.setText(message.content);

        if (position > 0) {
            long previousTime = messages.get(position - 1).time;
            long currentTime = message.time;
            holder.timeText.setVisibility(
                    isTimeGap(previousTime, currentTime) ? View.VISIBLE : View.GONE
            );
        } else {
            // The first row always shows its time, having no earlier message to compare with.
            holder.timeText.setVisibility(View.VISIBLE);
        }
        holder.timeText.setText(DateTimeUtils.formatTimestamp(message.time, null));

        if (serverBean != null && holder.imageView != null) {
            // Marks the held bean, the same object the caller passed in, as online so the icon is
            // built in its online form.
            serverBean.setMacOnline(true);
            int iconId = avatarProvider.applyServer(ServerBeanMapper.toServerInfo(serverBean))
                    .setSceneType(0)
                    .setStandby(false)
                    .build()
                    .getIcon();
            // The tag remembers the icon resource last applied, so a recycled view skips
            // setImageResource when it already shows this icon.
            if (holder.imageView.getTag() == null || (int) holder.imageView.getTag() != iconId) {
                holder.imageView.setImageResource(iconId);
                holder.imageView.setTag(iconId);
            }
        }
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {
            case VIEW_TYPE_IN:
                view = inflater.inflate(R.layout.list_item_chat_message_in, parent, false);
                break;
            case VIEW_TYPE_OUT:
                view = inflater.inflate(R.layout.list_item_chat_message_out, parent, false);
                break;
            case VIEW_TYPE_SYSTEM:
                view = inflater.inflate(R.layout.list_item_chat_message_system, parent, false);
                break;
            default:
                // getItemViewType returns the record's own type, so any type other than 0, 1 or 2
                // ends here.
                throw new AssertionError();
        }

        return new ChatMessageViewHolder(view);
    }

    public void setMessages(List<EventRecord> messages) {
        int oldSize = this.messages.size();
        int newSize = messages.size();
        this.messages.clear();
        this.messages.addAll(messages);
        // Growth is treated as rows appended at the end: going from 3 to 5 messages announces 2
        // rows inserted at position 3. The same size or fewer falls back to a full refresh.
        if (newSize <= oldSize) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize, newSize - oldSize);
        }
    }

    public void setServerBean(ServerBean sb) {
        serverBean = sb;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, an id is just the position, so a row's id shifts whenever earlier
        // rows go away.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).type;
    }
}
