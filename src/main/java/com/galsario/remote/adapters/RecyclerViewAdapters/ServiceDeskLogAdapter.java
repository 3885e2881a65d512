/*
 * Shows service-desk session logs in a header/footer RecyclerView adapter, one row per entry of
 * displayedLogs. updateLogs merges new batches into that list by supportSessionLogId, removeLog
 * and setLogs edit or replace it, and each change redraws all rows. Binding styles the summary,
 * shows either the detail or the remark text, and turns the link line into a LogLinkSpan that
 * reports the row position to OnLogLinkClickListener.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.HeaderFooterAdapter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskLog;
import com.galsario.remote.utils.DateTimeUtils;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceDeskLogAdapter extends HeaderFooterAdapter<ServiceDeskLogAdapter.LogViewHolder> {
    public static String TAG = "Example_SSLogsAdapter";

    private Context context;
    /**
     * Null until the first updateLogs or setLogs; getDataCount treats null as empty.
     */
    private List<ServiceDeskLog> displayedLogs;
    public interface OnLogLinkClickListener {
        void onLinkClick(int position);
    }
    private ServiceDeskLogAdapter.OnLogLinkClickListener clickListener;

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        public TextView logText;
        public TextView detailText;
        public TextView linkText;
        public TextView timeText;

        public LogViewHolder(@NonNull View itemView) {
            super(itemView);
            logText = itemView.findViewById(R.id.log);
            detailText = itemView.findViewById(R.id.content);
            timeText = itemView.findViewById(R.id.time);
            linkText = itemView.findViewById(R.id.link);
        }
    }

    /**
     * Clickable span bound to one row position; the listener handed to the adapter must be
     * non-null, because onClick calls it directly.
     */
    public static class LogLinkSpan extends ClickableSpan {

        private int position;
        private ServiceDeskLogAdapter.OnLogLinkClickListener listener;

        public LogLinkSpan(int pos, ServiceDeskLogAdapter.OnLogLinkClickListener callback) {
            position = pos;
            listener = callback;
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.onLinkClick(position);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger("ST-ServiceDesk");

    public ServiceDeskLogAdapter(Context context, ServiceDeskLogAdapter.OnLogLinkClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogViewHolder logViewHolder = (LogViewHolder) holder;
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        logViewHolder.linkText.setMovementMethod(LinkMovementMethod.getInstance());

        ServiceDeskLog log = getLog(position);

        // Summary and date are joined with no separator, so the summary occupies characters 0 to
        // summary.length(). For example, summary "Closed" gets bold colored styling on 0..6, and
        // the date after it stays plain.
        StringBuilder sb = new StringBuilder ();
        if (!StringUtils.isEmpty(log.summary)) {
            sb.append(log.summary);
        }

        if (!StringUtils.isEmpty(log.date)) {
            sb.append (log.date);
        }

        if (!StringUtils.isEmpty(sb)) {
            logViewHolder.logText.setVisibility(View.VISIBLE);
            logViewHolder.logText.setText(sb, TextView.BufferType.SPANNABLE);
            // Setting the text with BufferType.SPANNABLE makes getText return a Spannable, which
            // this cast relies on.
            Spannable span = (Spannable) logViewHolder.logText.getText();

            if (!StringUtils.isEmpty(log.summary)) {
                span.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.high_emphasis)),
                        0,
                        log.summary.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                span.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        0,
                        log.summary.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        } else {
            logViewHolder.logText.setVisibility(View.GONE);
        }

        // Reset to hidden because holders are recycled. A remark is applied after the detail, so
        // when both are present only the remark shows, with its own color and background.
        logViewHolder.detailText.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(log.detail)) {
            logViewHolder.detailText.setVisibility(View.VISIBLE);
            logViewHolder.detailText.setText(log.detail);
            logViewHolder.detailText.setTextColor(context.getResources().getColor(R.color.high_emphasis));
            logViewHolder.detailText.setBackgroundResource(R.drawable.sslog_s2_bg);
        }

        if (!StringUtils.isEmpty(log.remark)) {
            logViewHolder.detailText.setVisibility(View.VISIBLE);
            logViewHolder.detailText.setText(log.remark);
            logViewHolder.detailText.setTextColor(context.getResources().getColor(R.color.primary_bg_400));
            logViewHolder.detailText.setBackgroundResource(R.drawable.sslog_s3_bg);
        }

        logViewHolder.linkText.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(log.content)) {
            logViewHolder.linkText.setVisibility(View.VISIBLE);
            // The link label is the text already in the view, and log.content only decides whether
            // it is shown; setting it again as SPANNABLE lets spans cover its full length.
            logViewHolder.linkText.setText(logViewHolder.linkText.getText().toString(), TextView.BufferType.SPANNABLE);
            Spannable span = (Spannable) logViewHolder.linkText.getText();

            // The span carries the bind-time position, so the listener learns which log was
            // tapped.
            span.setSpan(
                    new LogLinkSpan(position, clickListener),
                    0,
                    logViewHolder.linkText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            span.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.primary_bg_400)),
                    0,
                    logViewHolder.linkText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        // The log time is converted from UTC to local time for display.
        logViewHolder.timeText.setText(
                DateTimeUtils.utcToLocal(log.time)
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.ss_log_item_layout, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public int getDataCount() {
        return displayedLogs == null ? 0 : displayedLogs.size();
    }

    /**
     * Merges a batch of logs; null is ignored and mode 1 replaces the list. Other modes first drop
     * each existing log whose supportSessionLogId matches an incoming one; mode 0 then inserts the
     * batch at the top and any other mode appends it. With [a1, a2] and incoming [a2', a3], mode 0
     * gives [a2', a3, a1] and mode 2 gives [a1, a2', a3]. The first call only creates the list,
     * whatever the mode.
     */
    public void updateLogs(List<ServiceDeskLog> logs, int mode) {
        if (logs == null) {
            return;
        }

        if (null == displayedLogs) {
            displayedLogs = new ArrayList<>();
        } else if (mode == 1) {
            displayedLogs.clear();
        } else if (displayedLogs.size() > 0) {
            for (ServiceDeskLog newLog : logs) {
                for (ServiceDeskLog existLog : displayedLogs) {
                    if (ObjectUtils.isEqual(newLog.supportSessionLogId, existLog.supportSessionLogId)) {
                        // Breaking right after remove leaves the for-each loop before its iterator
                        // would throw ConcurrentModificationException.
                        displayedLogs.remove(existLog);
                        break;
                    }
                }
            }
        }

        displayedLogs.addAll(mode == 0 ? 0 : displayedLogs.size(), logs);

        notifyDataSetChanged();
    }

    public ServiceDeskLog getLog(int position) {
        return displayedLogs.get(position);
    }

    /**
     * Removes the first log with the same supportSessionLogId, breaking out for the same iterator
     * reason as in updateLogs. Stored logs need a non-null supportSessionLogId here, since equals
     * is called on it.
     */
    public void removeLog(ServiceDeskLog toRemove) {
        if (null == displayedLogs) {
            return;
        }
        for (ServiceDeskLog log : displayedLogs) {
            if (log.supportSessionLogId.equals(toRemove.supportSessionLogId)) {
                displayedLogs.remove(log);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Keeps the caller's list itself, so later updateLogs and removeLog calls modify that list;
     * null empties the adapter.
     */
    public void setLogs(List<ServiceDeskLog> logs) {
        this.displayedLogs = logs;
        notifyDataSetChanged();
    }

    /**
     * Put before a log string given to Html.fromHtml, so that a tag at the very start of the log
     * is still handed to the tag handler; LogTagHandler strips it from the output.
     */
    public static final String LOG_PREFIX = "\u200B";
}
