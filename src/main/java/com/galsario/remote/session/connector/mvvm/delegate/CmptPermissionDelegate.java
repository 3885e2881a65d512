/*
 * Tells the user that a connection failed because the cmpt permission was refused. It dismisses
 * any progress dialog, then shows an error dialog through inherited methods. It returns early when
 * the host has no fragment manager.
 */
package com.galsario.remote.session.connector.mvvm.delegate;

import androidx.annotation.NonNull;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.session.connector.mvvm.view.FragmentHost;

public class CmptPermissionDelegate extends ConnectDialogDelegate {
    public CmptPermissionDelegate(@NonNull FragmentHost holder, RemoteActionListener handler) {
        super(holder, handler);
    }

    public void showCmptPermissionDenied(long targetId) {
        logger.trace("");
        if (holder.getFragmentManager() == null) return;

        String title = holder.getFragmentManager().getString(R.string.connect_failed);
        String message = holder.getFragmentManager().getString(R.string.access_permission_not_allow_cmpt);

        // Dismissing progress before the error avoids leaving the progress dialog open behind the
        // failure message.
        dismissProgress();
        showErrorDialog(targetId, null, title, message);
    }
}
