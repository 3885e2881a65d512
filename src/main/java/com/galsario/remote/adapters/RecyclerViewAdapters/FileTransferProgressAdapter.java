/*
 * Lists file transfers, binding each FileTransferRecord to a row with the file name, a progress
 * bar or error icon, and a stop button. The caller's record list is used directly rather than
 * copied, so the adapter must be notified after the caller changes it. Stop taps go to the
 * optional OnItemClickListener, which can recover the record from the button's tag.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.fileutils.FileTransferRecord;

import java.util.List;

public class FileTransferProgressAdapter extends RecyclerView.Adapter<FileTransferProgressHolder> {
    private final LayoutInflater inflater;
    /**
     * Shared with the caller and may be null, in which case getItemCount reports no rows.
     */
    private final List<FileTransferRecord> records;
    private OnItemClickListener itemClickListener;

    public FileTransferProgressAdapter(Context context, List<FileTransferRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;

    }

    private void dispatchItemClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FileTransferProgressHolder holder, int position) {
        final FileTransferRecord record = records.get(position);
        final FileDescriptor fileDescriptor = record.source;
        // A getPercent() value of exactly 6 marks the row as failed, and the error icon replaces
        // the progress bar.
        final boolean isFail = record.getPercent() == 6;
        if (isFail) {
            holder.errorIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.errorIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            final long totalSize = fileDescriptor.size;
            final long progress = record.getProgress();
            // Percent is bytes done over the source size, e.g. 512 of 2048 gives 25.0. A zero size
            // yields 0 instead of dividing by zero, and the int cast below drops the fraction, so
            // 33.9 shows as 33.
            final float percent = totalSize == 0 ? 0 : progress * 100f / totalSize;
            holder.progressBar.setProgress((int) percent);
        }
        holder.fileNameView.setText(fileDescriptor.getDisplayName());
        // The record rides on the button's tag because the listener only receives the View.
        holder.stopButton.setTag(record);
        holder.stopButton.setOnClickListener(this::dispatchItemClick);
    }

    @NonNull
    @Override
    public FileTransferProgressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileTransferProgressHolder(inflater.inflate(R.layout.fragment_filetransfer_progress_item, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
