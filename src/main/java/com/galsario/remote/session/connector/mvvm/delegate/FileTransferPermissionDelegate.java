/*
 * Reports a connection failure caused by a refused file-transfer permission. It returns early
 * without a fragment manager; otherwise it dismisses progress and shows an error dialog with the
 * connect-failed title and the file-transfer denial message through inherited methods.
 */
package com.galsario.remote.session.connector.mvvm.delegate;

import androidx.annotation.NonNull;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.session.connector.mvvm.view.FragmentHost;

public class FileTransferPermissionDelegate extends ConnectDialogDelegate {
    public FileTransferPermissionDelegate(@NonNull FragmentHost holder, RemoteActionListener handler) {
        super(holder, handler);
    }

    public void showFileTransferPermissionDenied(long targetId) {
        logger.trace("");
        if (holder.getFragmentManager() == null) return;

        String title = holder.getFragmentManager().getString(R.string.connect_failed);
        String message = holder.getFragmentManager().getString(R.string.access_permission_not_allow_filetransfer);

        // Progress is closed first so the failure message does not appear behind a still-running
        // progress dialog.
        dismissProgress();
        showErrorDialog(targetId, null, title, message);
    }
}
