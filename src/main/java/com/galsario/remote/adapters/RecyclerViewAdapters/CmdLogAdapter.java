/*
 * Keeps a scrolling log of command text for a RecyclerView, where each entry is a plain message, a
 * tip or an error, each with its own color, size and selectability. Entries live in one static
 * list, so every adapter instance reads and appends to the same log, while each instance keeps its
 * own count listener and colors. The constructor must run before any append, because it creates
 * the list on first use. Each append notifies the inserted row and then reports the new size, and
 * setSessionTip clears the log only when the session id changes.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ListItemCommandMsgBinding;

import com.galsario.remote.pcp.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdLogAdapter extends RecyclerView.Adapter<CmdLogAdapter.CmdViewHolder>{
    private final Logger logger = LoggerFactory.getLogger("ST-CMD");

    public static class CmdViewHolder extends  RecyclerView.ViewHolder {
        public final ListItemCommandMsgBinding binding;
        public CmdViewHolder(ListItemCommandMsgBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * One log line. Its type picks the styling in onBindViewHolder, and any value other than
     * TYPE_TIP or TYPE_MESSAGE is styled as an error.
     */
    public static class CmdEntry {
        public final static int TYPE_MESSAGE = 0;
        public final static int TYPE_TIP = 1;
        public final static int TYPE_ERROR = 2;

        public final String content;
        public final int    type;

        public CmdEntry(String content) {
            this(content, TYPE_MESSAGE);
        }

        public CmdEntry(String content, int type) {
            this.content = content;
            this.type = type;
        }
    }


    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    /**
     * Held per instance and may stay null; every append checks it before reporting the count.
     */
    private OnCountChangedListener countListener;

    // Shared by all adapter instances so the log survives re-creation
    private static @Nullable List<CmdEntry> entries;

    /**
     * Static like the log and starts at 0, so the id that setSessionTip compares against carries
     * over between adapter instances.
     */
    private static long currentSessionId;

    /**
     * Sizes are applied in sp. Errors reuse the tip size rather than having their own.
     */
    private int messageTextSize = 16;
    private int tipTextSize = 15;
    private int messageColor;
    private int tipColor;
    private int errorColor;

    public void appendCommand(String msg) {
        entries.add(new CmdEntry(msg));
        notifyItemInserted(entries.size() - 1);
        if (countListener != null) {
            countListener.onCountChanged(entries.size());
        }
    }

    public void appendError(String msg) {
        entries.add(new CmdEntry(msg, CmdEntry.TYPE_ERROR));
        notifyItemInserted(entries.size() - 1);
        if (countListener != null) {
            countListener.onCountChanged(entries.size());
        }
    }

    public void addItem(CmdEntry entry) {
        entries.add(entry);
        notifyItemInserted(entries.size() - 1);
        if (countListener != null) {
            countListener.onCountChanged(entries.size());
        }
    }

    public void appendTip(String msg) {
        entries.add(new CmdEntry(msg, CmdEntry.TYPE_TIP));
        notifyItemInserted(entries.size() - 1);
        if (countListener != null) {
            countListener.onCountChanged(entries.size());
        }
    }

    public void clearItems() {
        // Removal is notified over the old size, but the count listener is not called here.
        if (entries != null) {
            int lastSize = entries.size();
            entries.clear();
            notifyItemRangeRemoved(0, lastSize);
        }
    }

    /**
     * Colors are resolved once here, from the context's resources with a null theme.
     */
    public CmdLogAdapter(Context context) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        Resources res = context.getResources();
        messageColor = ResourcesCompat.getColor(res, R.color.cmd_msg, null);
        tipColor = ResourcesCompat.getColor(res, R.color.cmd_tip, null);
        errorColor = ResourcesCompat.getColor(res, R.color.cmd_error, null);
    }

    @Override
    public void onBindViewHolder(@NonNull CmdViewHolder holder, int position) {
        CmdEntry entry = entries.get(position);
        holder.binding.cmdMsg.setText(entry.content);
        if (entry.type == CmdEntry.TYPE_TIP) {
            holder.binding.cmdMsg.setTextColor(tipColor);
            holder.binding.cmdMsg.setTextIsSelectable(false);
            holder.binding.cmdMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, tipTextSize);
        } else if (entry.type == CmdEntry.TYPE_MESSAGE) {
            holder.binding.cmdMsg.setTextColor(messageColor);
            // Only plain messages are selectable; tips and errors are not.
            holder.binding.cmdMsg.setTextIsSelectable(true);
            holder.binding.cmdMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
        } else {
            holder.binding.cmdMsg.setTextColor(errorColor);
            holder.binding.cmdMsg.setTextIsSelectable(false);
            holder.binding.cmdMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, tipTextSize);
        }
    }

    @NonNull
    @Override
    public CmdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemCommandMsgBinding binding = ListItemCommandMsgBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new CmdViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    /**
     * Example: with the stored id 0, setSessionTip(7, t) clears the log, stores 7 and appends t. A
     * second call with 7 only appends.
     */
    public void setSessionTip(long sessionId, String tip) {
        if (currentSessionId != sessionId) {
            clearItems();
            currentSessionId = sessionId;
        }
        appendTip(tip);
    }

    public void setCountListener(OnCountChangedListener countListener) {
        this.countListener = countListener;
    }
}
