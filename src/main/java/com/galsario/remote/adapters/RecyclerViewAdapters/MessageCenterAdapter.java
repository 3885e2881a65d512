/*
 * Shows message rows: title, text, the creation date or an expired label, an unread dot, and a
 * highlight for important messages that have not expired. The adapter owns its list, and setData
 * replaces it completely. The adapter itself is the click listener for every row. Each row view
 * carries its position as a tag, and onClick reads that tag and passes the position and message to
 * the registered OnMessageClickListener, if one is set.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ListItemMessageCenterBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.message.Message2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageViewHolder> implements View.OnClickListener {

    /**
     * Never reassigned. setData copies entries into it, so later changes to the caller's list do
     * not show until setData runs again.
     */
    private final List<Message2> items;
    private final Context context;
    /**
     * Formats creation times as year/month/day in the default locale captured when the adapter is
     * built.
     */
    private final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private OnMessageClickListener listener;

    private final Logger logger= LoggerFactory.getLogger("ST-MC");

    public MessageCenterAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        Message2 item = items.get(position);
        boolean expired = item.isExpired();
        holder.binding.title.setText(item.getTitle());
        holder.binding.content.setText(item.getText());
        // getCreatedTime goes to Date(long), which reads it as milliseconds since the epoch. An
        // expired message shows the expired string instead of a date.
        holder.binding.time.setText(expired ? context.getString(R.string.message_expired) : dateFormat.format(new Date(item.getCreatedTime())));
        // Stores the bound position so the shared onClick can find the item for this row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the dot's space, so a row's layout does not shift once
        // the message is read.
        holder.binding.point.setVisibility(item.isRead()?View.INVISIBLE:View.VISIBLE);
        // important messages that have not expired are highlighted
        boolean isImport=(1 == item.getCategory() && !expired);
        // The background colour and the dot drawable come from the same flag. Category 1 and not
        // expired gives the warning colour and the import dot. Category 1 but expired, or any
        // other category, gives the normal pair.
        int colorResId=isImport? R.color.warning_100:R.color.global_bg_001;
        int pointId= isImport? R.drawable.bg_message_center_list_point_import:R.drawable.bg_message_center_list_point_normal;
        // Both are set on every bind because holders are recycled and would otherwise keep a
        // previous row's highlight.
        holder.binding.getRoot().setBackgroundColor(context.getResources().getColor(colorResId));
        holder.binding.point.setBackgroundDrawable(ContextCompat.getDrawable(context,pointId));
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemMessageCenterBinding binding=ListItemMessageCenterBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new MessageViewHolder(binding);
    }

    public void setOnItemClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears first, so a null argument leaves the list empty.
     */
    public void setData(List<Message2> data) {
        logger.trace("");
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        logger.trace("");
        // Unboxes the Integer tag set in onBindViewHolder for this row.
        int position = (int) v.getTag();
        Message2 bean = items.get(position);
        // With no listener registered, the tap is ignored.
        if (listener != null) {
            listener.onItemClick(position, bean);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        private ListItemMessageCenterBinding binding;

        public MessageViewHolder(ListItemMessageCenterBinding binding) {
            super(binding.getRoot());
            this.binding=binding;
        }
    }
    public interface OnMessageClickListener {
        void onItemClick(int position, Message2 message);
    }
}
