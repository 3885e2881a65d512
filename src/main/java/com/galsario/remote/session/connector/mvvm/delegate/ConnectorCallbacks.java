/*
 * Callback contract a connector drives to show connection UI: progress, prompts, error, input and
 * server dialogs, and permission hints. Most calls carry the target id they concern.
 * Implementations also remove a dialog by id, react to a session ending, hide every dialog, and
 * re-create dialog state from a saved bundle.
 */
package com.galsario.remote.session.connector.mvvm.delegate;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;

public interface ConnectorCallbacks {
    void dismissProgress();

    void showMessage(String message, @StringRes int visibility);
    void showConnectError(long targetId);
    void showElevationWait();
    void showPrompt(long targetId, @NonNull ServerBean server, String success, @StringRes int code);
    void showErrorDialog(long targetId, @NonNull ServerBean server, String title, String content);
    void showInputDialog(long targetId, @NonNull ServerBean serverBean, int type, int hostPermission);
    void showServerDialog(long targetId, @NonNull ServerBean server, String introUrl);

    void removeDialog(String id);
    void onSessionEnded(long targetId);
    /**
     * Receives the saved-state bundle, which is null on a fresh start, so implementations must
     * handle null.
     */
    void restoreDialogs(Bundle savedInstanceState);
    void hideAllDialogs();

    void showProgressDialog(String title, String content, String negativeButton);
    void showSessionCodeError(long targetId, String title);

    void showDialogMessage(String message);
    void showPermissionHint(long targetId, String code);
}
