/*
 * Shows and manages connection-flow dialogs as tagged DialogFragments in the host's support
 * FragmentManager. Most show methods return early when the host has no fragment manager. They then
 * look up an existing fragment by tag and either leave it alone or refresh its text; otherwise
 * they build a new non-cancelable dialog, attach the shared handler, show it and run pending
 * transactions. restoreDialogs uses the same tags to reattach handlers and click listeners to
 * fragments re-created by the system. Setter-attached listeners are not part of fragment arguments
 * and are lost on re-creation, so every tag used when showing must also be handled there.
 */
package com.galsario.remote.session.connector.mvvm.delegate;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.dialog.AsAdminDialog;
import com.galsario.remote.dialog.FailedDialogFragment;
import com.galsario.remote.dialog.InputPasswordDialog;
import com.galsario.remote.dialog.InputPscDialog;
import com.galsario.remote.dialog.MessageDialog;
import com.galsario.remote.dialog.ConnectionProgressDialogFragment;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.session.connector.mvvm.view.FragmentHost;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectorDialogDelegate extends ConnectDialogDelegate {
    /**
     * These tags name the fragments both when showing and in restoreDialogs; changing one in just
     * one place stops listeners from being reattached.
     */
    public static final String NO_SS_PERMISSION_TAG = "NO_SS_PERMISSION_HINT_DIALOG_TAG";
    public static final String NO_AR_PERMISSION_TAG = "NO_AR_PERMISSION_HINT_DIALOG_TAG";
    public static final String INVALID_SESSION_CODE_TAG = "INVALID_SESSION_CODE_DIALOG_TAG";
    public static final String AAP_TAG = "AAPTAG";
    public final Logger connectorLogger = LoggerFactory.getLogger("ST-Connector");


    public ConnectorDialogDelegate(@NonNull FragmentHost holder, RemoteActionListener handler) {
        super(holder, handler);
    }

    /**
     * Returns without changes when a PSC dialog is already present, so a second call keeps the
     * first dialog's target id and type.
     */
    public void showInputPscDialog(long targetId, @NonNull ServerBean server, int inputType) {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;
        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag("InputPscDialog");
        if (prev != null) {
            return;
        }

        DialogFragment dialog = (DialogFragment) InputPscDialog.newInstance(
                new InputPscDialog.InputPscArgs.InputPscArgsBuilder()
                        .setTargetId(targetId)
                        .setType(inputType)
                        .setServer(server)
                        .build());
        // Non-cancelable so back or an outside touch cannot dismiss it; the user can only leave
        // through the handler's actions.
        dialog.setCancelable(false);
        ((InputPscDialog) dialog).setListener(handler);
        try {
            dialog.show(manager, "InputPscDialog");
            // Running pending transactions adds the fragment now, so an immediate second call
            // finds it by tag and does not stack a duplicate. Exceptions from showing, such as one
            // thrown after the host saved its state, are logged and not propagated.
            manager.executePendingTransactions();
        } catch (Exception e) {
            connectorLogger.error("showPscDialog exception:\n", e);
        }

    }

    /**
     * A null title makes showProgressDialog use an empty title and the default cancel button text.
     */
    public void showElevateWaitDialog() {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;

        String title = null;
        String message = holder.getFragmentManager().getString(R.string.connect_wait_remote_user_elevate_permission);
        showProgressDialog(title, message, null);
    }

    /**
     * Same path as the elevation wait, differing only in the message string.
     */
    public void showPermissionWaitDialog() {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;

        String title = null;
        String message = holder.getFragmentManager().getString(R.string.connect_wait_permission);
        showProgressDialog(title, message, null);
    }

    /**
     * Runs the inherited dismissal and also removes the fragment under the progress tag.
     */
    @Override
    public void dismissProgress() {
        connectorLogger.trace("");
        super.dismissProgress();
        removeDialog("DIALOG_CONNECTION_PROGRESS_TAG");
    }

    /**
     * When a progress dialog already exists, only its message is replaced; title and button keep
     * their first values. For example, calling showElevateWaitDialog while a connecting dialog is
     * open just swaps the text. A null message falls back to the connecting string in both paths.
     */
    @Override
    public void showProgressDialog(String title, String message, String negativeButton) {
        if (holder.getFragmentManager() == null) return;

        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag("DIALOG_CONNECTION_PROGRESS_TAG");
        if (prev != null) {
            // already shown, only refresh the text
            ConnectionProgressDialogFragment dialog = (ConnectionProgressDialogFragment) prev;
            dialog.setMessage(message != null
                    ? message
                    : holder.getFragmentManager().getString(R.string.connecting));
            return;
        }

        DialogFragment dialog = (DialogFragment) ConnectionProgressDialogFragment.newInstance(
                new ConnectionProgressDialogFragment.ProgressDialogArgs.ProgressDialogArgsBuilder()
                        .title(title != null ? title : "")
                        .message(message != null ? message : holder.getFragmentManager().getString(R.string.connecting))
                        .negativeButton(negativeButton != null ? negativeButton : holder.getFragmentManager().getString(R.string.cancel_button))
                        .build());
        dialog.setCancelable(false);
        ((ConnectionProgressDialogFragment) dialog).setActionListener(handler);
        try {
            dialog.show(manager, "DIALOG_CONNECTION_PROGRESS_TAG");
            manager.executePendingTransactions();
        } catch (Exception e) {
            connectorLogger.error("showProgressDialog exception:\n", e);
        }
    }

    /**
     * The inherited restore runs first; a null bundle means a fresh start with no re-created
     * fragments, so nothing needs reattaching.
     */
    @Override
    public void restoreDialogs(Bundle savedInstanceState) {
        super.restoreDialogs(savedInstanceState);
        if (savedInstanceState == null) return;

        // reattach listeners to dialogs recreated by the system
        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();

        Fragment invalid_session_fragment = manager.findFragmentByTag(INVALID_SESSION_CODE_TAG);
        if (invalid_session_fragment != null) {
            FailedDialogFragment invalid_session_fm = (FailedDialogFragment) invalid_session_fragment;
            invalid_session_fm.setActionListener(handler);
            // Type 105 matches what showInvalidSessionCodeDialog sets, so the restored dialog
            // behaves like a freshly shown one.
            invalid_session_fm.setType(105);
        }
        Fragment psc_fm = manager.findFragmentByTag("InputPscDialog");
        if (psc_fm != null) {
            InputPscDialog fm = (InputPscDialog) psc_fm;
            fm.setListener(handler);
        }
        Fragment password_fm = manager.findFragmentByTag("InputPasswordDialog");
        if (password_fm != null) {
            InputPasswordDialog fm = (InputPasswordDialog) password_fm;
            fm.setListener(handler);
        }
        Fragment progress_fm = manager.findFragmentByTag("DIALOG_CONNECTION_PROGRESS_TAG");
        if (progress_fm != null) {
            ConnectionProgressDialogFragment fm = (ConnectionProgressDialogFragment) progress_fm;
            fm.setActionListener(handler);
        }

        // Restores the same button wiring the show method sets: cancel stops, positive stops and
        // opens the apply link.
        Fragment ar_fm = manager.findFragmentByTag(NO_AR_PERMISSION_TAG);
        if (ar_fm != null) {
            FailedDialogFragment fm = (FailedDialogFragment) ar_fm;
            fm.setActionListener(handler);
            fm.setCancelListener(stopListener());
            fm.setPositiveListener(arApplyListener());
        }
        // Both buttons stop here, matching showNoSsPermissionHintDialog.
        Fragment ss_fm = manager.findFragmentByTag(NO_SS_PERMISSION_TAG);
        if (ss_fm != null) {
            FailedDialogFragment fm = (FailedDialogFragment) ss_fm;
            fm.setActionListener(handler);
            fm.setCancelListener(stopListener());
            fm.setPositiveListener(stopListener());
        }

        Fragment aap_fm = manager.findFragmentByTag(AAP_TAG);
        if (aap_fm != null) {
            MessageDialog fm = (MessageDialog) aap_fm;
            fm.setListener(handler);
        }
        // The admin dialog takes its handler through setConnectHandler rather than setListener.
        Fragment asAdminM_fm = manager.findFragmentByTag("AS_ADMIN_DIALOG_TAG");
        if (asAdminM_fm != null) {
            AsAdminDialog dialog = (AsAdminDialog) asAdminM_fm;
            dialog.setConnectHandler(handler);
        }
    }

    /**
     * The title is always empty and the message is fixed; progress is dismissed before the hint
     * appears.
     */
    public void showSsConnectError(long targetId) {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;
        String title;
        String message = holder.getFragmentManager().getString(R.string.ss_connect_43416_error_tip);

        title = "";
        dismissProgress();
        showNoSsPermissionHintDialog(title, message);
    }

    /**
     * A non-empty code is shown verbatim as the message. TextUtils.isEmpty treats both null and ""
     * as empty, so either yields the default beta-hint content.
     */
    public void showArBetaHint(long targetId, @Nullable String code) {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;
        String title = holder.getFragmentManager().getString(R.string.ar_beta_hint_title);
        String message = TextUtils.isEmpty(code) ? holder.getFragmentManager().getString(R.string.ar_beta_hint_content) : code;
        dismissProgress();
        showNoArPermissionHintDialog(targetId, title, message);
    }

    /**
     * Shows the AAP message dialog at most once, then recolors its negative button.
     */
    public void showAapDialog() {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;

        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag(AAP_TAG);
        if (prev != null) {
            return;
        }
        String title = holder.getFragmentManager().getString(R.string.aap_dialog_title);
        String message = holder.getFragmentManager().getString(R.string.aap_dialog_content);
        String positive = holder.getFragmentManager().getString(R.string.aap_dialog_ok);
        String negative = holder.getFragmentManager().getString(R.string.aap_dialog_cancel);

        DialogFragment dialog = MessageDialog.newInstance(new MessageDialog.MessageParams.MessageParamsBuilder()
                .setMessage(message).setTitle(title).setPositiveButton(positive)
                .setNegativeButton(negative).build());
        dialog.setCancelable(false);
        ((MessageDialog) dialog).setListener(handler);
        try {
            dialog.show(manager, AAP_TAG);
            // Pending transactions must run first so getDialog returns the created dialog. The
            // cast assumes MessageDialog builds an AlertDialog; any failure here lands in the
            // catch and is only logged.
            manager.executePendingTransactions();
            ((AlertDialog) dialog.getDialog())
                    .getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(holder.getFragmentManager().getResources().getColor(R.color.lighter_gray));
        } catch (Exception e) {
            connectorLogger.error("showAAP exception:\n", e);
        }
    }

    /**
     * Unlike the other dialogs, cancelability is set after show is called, before pending
     * transactions run.
     */
    public void showAsAdminDialog() {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;

        final FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag("AS_ADMIN_DIALOG_TAG");
        if (prev != null) {
            return;
        }
        AsAdminDialog dialog = new AsAdminDialog();
        dialog.setConnectHandler(handler);
        try {
            dialog.show(manager, "AS_ADMIN_DIALOG_TAG");
            dialog.setCancelable(false);
            manager.executePendingTransactions();
        } catch (Exception e) {
            connectorLogger.error("showAsAdminDialog exception:\n", e);
        }
    }

    public void showInputPasswordDialog(final long targetId, @NonNull final ServerBean serverBean, int type) {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;

        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag("InputPasswordDialog");
        if (prev != null) {
            return;
        }
        // When policy does not allow saving the security code, the dialog is told to hide the code
        // option. The server bean is not passed into the dialog arguments.
        final boolean disableSecurityCode = !(PolicyManager.getInstance().isSaveSecurityCodeAllowed());
        DialogFragment dialog = (DialogFragment) InputPasswordDialog.newInstance(new InputPasswordDialog.InputPasswordArgs.InputPasswordArgsBuilder()
                .setType(type).setTargetId(targetId).setHideCode(disableSecurityCode).build());
        dialog.setCancelable(false);
        ((InputPasswordDialog) dialog).setListener(handler);
        try {
            dialog.show(manager, "InputPasswordDialog");
            manager.executePendingTransactions();
        } catch (Exception e) {
            connectorLogger.error("showInputPwdDialog exception:\n", e);
        }
    }

    /**
     * If the dialog is already showing, its title, message, handler and type are overwritten, so
     * the newest error text replaces the old one.
     */
    public void showInvalidSessionCodeDialog(long targetId, String title, String message) {
        if (holder.getFragmentManager() == null) return;

        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag(INVALID_SESSION_CODE_TAG);
        if (prev != null) {
            FailedDialogFragment failedDialogFragment = (FailedDialogFragment) prev;
            failedDialogFragment.setTitle(title);
            failedDialogFragment.setMessage(message);
            failedDialogFragment.setActionListener(handler);
            failedDialogFragment.setType(105);
            return;
        }

        DialogFragment dialog = (DialogFragment) FailedDialogFragment.newInstance(new FailedDialogFragment.FailedArgs.Builder()
                .setTitle(title)
                .setMessage(message)
                .setType(105).build());
        dialog.setCancelable(false);
        ((FailedDialogFragment) dialog).setActionListener(handler);
        try {
            dialog.show(manager, INVALID_SESSION_CODE_TAG);
            manager.executePendingTransactions();
        } catch (Exception e) {
            connectorLogger.error("showInvalidSessionCodeDialog exception:\n", e);
        }
    }

    /**
     * Uses the code as the message when it is non-empty, otherwise the default invalid-token text,
     * then reuses the invalid-session dialog under its tag.
     */
    public void showSosInvalidToken(long targetId, String code) {
        connectorLogger.trace("");
        if (holder.getFragmentManager() == null) return;

        String title = holder.getFragmentManager().getString(R.string.sos_join_invalid_token_title);
        String message = TextUtils.isEmpty(code) ? holder.getFragmentManager().getString(R.string.sos_join_invalid_token_msg) : code;
        dismissProgress();
        showInvalidSessionCodeDialog(targetId, title, message);
    }

    /**
     * Refreshing an existing dialog updates only its text, handler and type; its button listeners
     * stay as set when it was created.
     */
    public void showNoArPermissionHintDialog(long targetId, String title, String message) {
        if (holder.getFragmentManager() == null) return;

        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag(NO_AR_PERMISSION_TAG);
        if (prev != null) {
            FailedDialogFragment failedDialogFragment = (FailedDialogFragment) prev;
            failedDialogFragment.setTitle(title);
            failedDialogFragment.setMessage(message);
            failedDialogFragment.setActionListener(handler);
            failedDialogFragment.setType(105);
            return;
        }

        DialogFragment dialog = (DialogFragment) FailedDialogFragment.newInstance(new FailedDialogFragment.FailedArgs.Builder()
                .setTitle(title)
                .setMessage(message)
                .setType(105).build());
        dialog.setCancelable(false);
        ((FailedDialogFragment) dialog).setActionListener(handler);
        ((FailedDialogFragment) dialog).setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.onStop();
            }
        });

        ((FailedDialogFragment) dialog).setPositiveListener(arApplyListener());
        ((FailedDialogFragment) dialog).setCancelText(holder.getFragmentManager().getString(R.string.ar_beta_cancel));
        ((FailedDialogFragment) dialog).setPositiveText(holder.getFragmentManager().getString(R.string.ar_beta_apply));
        try {
            dialog.show(manager, NO_AR_PERMISSION_TAG);
            manager.executePendingTransactions();
        } catch (Exception e) {
            connectorLogger.error("showNoARPermissionHintDialog exception:\n", e);
        }
    }

    /**
     * Both buttons stop the flow. The cancel label reuses the AR beta cancel string; the positive
     * label is the plain OK text.
     */
    public void showNoSsPermissionHintDialog(String title, String message) {
        if (holder.getFragmentManager() == null) return;

        FragmentManager manager = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) manager.findFragmentByTag(NO_SS_PERMISSION_TAG);
        if (prev != null) {
            FailedDialogFragment failedDialogFragment = (FailedDialogFragment) prev;
            failedDialogFragment.setTitle(title);
            failedDialogFragment.setMessage(message);
            failedDialogFragment.setActionListener(handler);
            failedDialogFragment.setType(105);
            return;
        }

        DialogFragment dialog = (DialogFragment) FailedDialogFragment.newInstance(new FailedDialogFragment.FailedArgs.Builder()
                .setTitle(title)
                .setMessage(message)
                .setType(105).build());
        dialog.setCancelable(false);
        ((FailedDialogFragment) dialog).setActionListener(handler);
        ((FailedDialogFragment) dialog).setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.onStop();
            }
        });
        ((FailedDialogFragment) dialog).setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.onStop();
            }
        });
        ((FailedDialogFragment) dialog).setCancelText(holder.getFragmentManager().getString(R.string.ar_beta_cancel));
        ((FailedDialogFragment) dialog).setPositiveText(holder.getFragmentManager().getString(R.string.ok_button));

        try {
            dialog.show(manager, NO_SS_PERMISSION_TAG);
            manager.executePendingTransactions();
        } catch (Exception e) {
            connectorLogger.error("showNoSSPermissionHintDialog exception:\n", e);
        }
    }

    /**
     * Returns a new listener that calls handler.onStop, used when restoring the hint dialogs.
     */
    private DialogInterface.OnClickListener stopListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.onStop();
            }
        };
    }

    /**
     * Stops the flow before launching the browser, so the session is stopped even if no browser
     * can be opened.
     */
    private DialogInterface.OnClickListener arApplyListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.onStop();
                // open the apply link in a browser
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.getFragmentManager().getString(R.string.ar_beta_link)));
                // No-history keeps the browser activity off the back stack once the user leaves
                // it.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    holder.getFragmentManager().startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    connectorLogger.error("Make sure there is at least one Browser app which handles the intent you are calling:\n", e);
                } catch (Exception e) {
                    connectorLogger.error("Make sure there is at least one Browser app which handles the intent you are calling:\n", e);

                }
            }
        };
    }


}
