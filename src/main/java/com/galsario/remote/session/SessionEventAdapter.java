/*
 * Shows a session's event history in a RecyclerView, one row per event with a date header, a
 * bracketed time and a localized description. The list is fetched from the SessionEventManager
 * singleton by session uuid when the adapter is built and again on reloadEvents, which redraws
 * every row. Binding picks the description string by event type, then by a status or code on
 * SessionEventRecord, then by the event's state, and fills in the paths the record carries.
 * Consecutive events on the same calendar day share one visible date header.
 */
package com.galsario.remote.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.sessionevent.SessionEvent;
import com.galsario.remote.session.sessionevent.SessionEventManager;
import com.galsario.remote.session.sessionevent.SessionEventRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SessionEventAdapter extends RecyclerView.Adapter<SessionEventAdapter.EventHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private final String uuid;

    /**
     * Replaced as a whole on reload and read by position during binding; a null list shows no
     * rows.
     */
    private List<SessionEvent> events;

    public SessionEventAdapter(Context context, String uuid) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.uuid = uuid;
        this.events = SessionEventManager.getInstance().getEvents(uuid, 3);
    }

    /**
     * Builds a new SimpleDateFormat on each call using the device's default locale and time zone,
     * so the same timestamp can format differently on devices set to other zones.
     */
    private static String formatDate(long timeMills, String formatter) {
        Date date = new Date(timeMills);
        SimpleDateFormat dateFm = new SimpleDateFormat(formatter);
        return dateFm.format(date);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        SessionEvent event = events.get(position);

        // The date header shows only on the first row and on rows whose day text differs from the
        // row above; for example events at 09:10 and 17:45 on the same day give the second row no
        // header, while an event after midnight shows a new one.
        String dateRawText = formatDate(event.getTimestamp(), "MM/dd yyyy");
        if (position > 0) {
            SessionEvent preEvent = events.get(position - 1);
            String preEventTimestamp = formatDate(preEvent.getTimestamp(), "MM/dd yyyy");
            if (dateRawText.equals(preEventTimestamp)) {
                // Visibility is set on both branches because holders are reused, so a header
                // hidden for one row must be shown again for another.
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(dateRawText);
                holder.titleView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.titleView.setText(dateRawText);
            holder.titleView.setVisibility(View.VISIBLE);
        }

        // The time uses a 24-hour clock, giving text such as "[17:45]".
        String timeRawText = formatDate(event.getTimestamp(), "HH:mm");
        holder.timeView.setText("[" + timeRawText + "]");
        // Cleared first so a recycled holder never keeps an earlier row's text when no case below
        // matches, such as an unhandled state or status.
        holder.descView.setText("");
        switch (event.getEventType()) {
            // Connection events use one fixed string per state, with no path arguments.
            case SESSION_CONNECT:
                switch (event.getState()) {
                    case START:
                        holder.descView.setText(R.string.history_file_session_start);
                        break;
                    case SUCCESS:
                        holder.descView.setText(R.string.history_file_session_success);
                        break;
                    case CANCEL:
                        holder.descView.setText(R.string.history_file_session_cancel);
                        break;
                    case FAILED:
                        holder.descView.setText(R.string.history_file_session_failure);
                        break;
                    case STOP:
                        holder.descView.setText(R.string.history_file_session_stop);
                        break;
                }
                break;
            case FILE_FTC:
                // File transfer events must be SessionEventRecord instances, otherwise this cast
                // throws ClassCastException.
                SessionEventRecord ftcEvent = (SessionEventRecord) event;
                // Status selects the direction; any value other than the two below leaves the
                // description empty.
                switch (ftcEvent.getStatus()) {
                    case 0://download
                        switch (event.getState()) {
                            // Only the start message names both the remote and the local path; the
                            // outcome messages name the remote path alone.
                            case START:
                                holder.descView.setText(context.getString(R.string.history_file_session_down_start,
                                        ftcEvent.getRemotePath(), ftcEvent.getLocalPath()));
                                break;
                            case SUCCESS:
                                holder.descView.setText(context.getString(R.string.history_file_session_down_success,
                                        ftcEvent.getRemotePath()));
                                break;
                            case CANCEL:
                                holder.descView.setText(context.getString(R.string.history_file_session_down_cancel,
                                        ftcEvent.getRemotePath()));
                                break;
                            case FAILED:
                                holder.descView.setText(context.getString(R.string.history_file_session_down_failure,
                                        ftcEvent.getRemotePath()));
                                break;
                        }
                        break;
                    case 1://upload
                        switch (event.getState()) {
                            case START:
                                holder.descView.setText(context.getString(R.string.history_file_session_upload_start,
                                        ftcEvent.getRemotePath(), ftcEvent.getLocalPath()));
                                break;
                            case SUCCESS:
                                holder.descView.setText(context.getString(R.string.history_file_session_upload_success,
                                        ftcEvent.getRemotePath()));
                                break;
                            case CANCEL:
                                holder.descView.setText(context.getString(R.string.history_file_session_upload_cancel,
                                        ftcEvent.getRemotePath()));
                                break;
                            case FAILED:
                                holder.descView.setText(context.getString(R.string.history_file_session_upload_failure,
                                        ftcEvent.getRemotePath()));
                                break;
                        }
                        break;

                }
                break;
            case FILE_OPERATION:
                SessionEventRecord fileEvent = (SessionEventRecord) event;
                // For file operations the error code selects the kind of operation rather than an
                // outcome, and codes other than the three below leave the text empty.
                switch (fileEvent.getErrorCode()) {
                    case 3://new
                        // File operations have no cancel or stop message, so a CANCEL or STOP
                        // state shows an empty description.
                        switch (event.getState()) {
                            case START:
                                holder.descView.setText(context.getString(R.string.history_file_session_new,
                                        fileEvent.getFilePath()));
                                break;
                            case SUCCESS:
                                holder.descView.setText(context.getString(R.string.history_file_session_new_success,
                                        fileEvent.getFilePath()));
                                break;
                            case FAILED:
                                holder.descView.setText(context.getString(R.string.history_file_session_new_failure,
                                        fileEvent.getFilePath()));
                                break;
                        }
                        break;
                    case 4://delete
                        switch (event.getState()) {
                            case START:
                                holder.descView.setText(context.getString(R.string.history_file_session_delete,
                                        fileEvent.getFilePath()));
                                break;
                            case SUCCESS:
                                holder.descView.setText(context.getString(R.string.history_file_session_delete_success,
                                        fileEvent.getFilePath()));
                                break;
                            case FAILED:
                                holder.descView.setText(context.getString(R.string.history_file_session_delete_failure,
                                        fileEvent.getFilePath()));
                                break;
                        }
                        break;
                    case 5://rename
                        switch (event.getState()) {
                            case START:
                                // Renaming starts with both the source and the target path, while
                                // its success and failure messages show only the source.
                                holder.descView.setText(context.getString(R.string.history_file_session_rename,
                                        fileEvent.getFilePath(), fileEvent.getTargetPath()));
                                break;
                            case SUCCESS:
                                holder.descView.setText(context.getString(R.string.history_file_session_rename_success,
                                        fileEvent.getFilePath()));
                                break;
                            case FAILED:
                                holder.descView.setText(context.getString(R.string.history_file_session_rename_failure,
                                        fileEvent.getFilePath()));
                                break;
                        }
                        break;
                }
                break;
        }
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false leaves attaching the row to the RecyclerView, while the parent still
        // supplies layout params for the inflated root.
        View v = inflater.inflate(R.layout.session_event_item_layout, viewGroup, false);
        return new EventHolder(v);
    }

    public void reloadEvents() {
        // The same uuid and argument as the constructor are used, and notifyDataSetChanged rebinds
        // all rows because no finer change is known.
        this.events = SessionEventManager.getInstance().getEvents(uuid, 3);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    /**
     * Looks up the three text views once per inflated row so binding does not search the view tree
     * again.
     */
    public static class EventHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView descView;

        public EventHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            descView = itemView.findViewById(R.id.desc);
        }
    }
}
