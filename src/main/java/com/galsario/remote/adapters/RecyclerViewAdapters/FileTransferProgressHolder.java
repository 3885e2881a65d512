/*
 * Caches the four child views of a transfer-progress row, each looked up once by id when the
 * holder is created. The adapter's binding can then set the name, visibility and progress without
 * repeated lookups.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class FileTransferProgressHolder extends RecyclerView.ViewHolder {
    public final TextView fileNameView;
    public final ImageButton stopButton;
    public final ProgressBar progressBar;
    public final ImageView errorIcon;

    /**
     * Package-private, so only classes in this package, such as FileTransferProgressAdapter, can
     * create it.
     */
    FileTransferProgressHolder(View itemView) {
        super(itemView);
        fileNameView = itemView.findViewById(R.id.sending_file_name);
        stopButton = itemView.findViewById(R.id.stop_transfer);
        progressBar = itemView.findViewById(R.id.tracking_item_progress);
        errorIcon = itemView.findViewById(R.id.transfer_error_icon);
    }
}
