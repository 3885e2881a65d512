/*
 * Shows and updates connection-related dialogs and toasts on the host screen, using the support
 * FragmentManager from the holder's host and finding each dialog again by a fixed tag. Each show
 * method first looks its tag up. It then either updates the dialog already there, returns without
 * doing anything, or builds a new dialog, attaches the shared RemoteActionListener and shows it.
 * After each show, pending transactions are run so the new dialog can be found by tag at once.
 * restoreDialogs must run after the screen is recreated: listeners set through setters are not
 * part of a dialog's arguments, so they have to be set again on the restored fragments.
 */
package com.galsario.remote.session.connector.mvvm.delegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.dialog.FailedDialogFragment;
import com.galsario.remote.dialog.InputAdPasswordDialog;
import com.galsario.remote.dialog.InputOscDialog;
import com.galsario.remote.dialog.SessionProxyAuthDialog;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.session.connector.mvvm.view.FragmentHost;
import com.galsario.remote.utils.BitSetUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog side of ConnectorCallbacks. The progress, elevation, hide-all and session-ended callbacks
 * are empty here, so calling them has no effect in this class.
 */
public class ConnectDialogDelegate implements ConnectorCallbacks {
    public final Logger logger = LoggerFactory.getLogger("ST-View");
    /**
     * Tags that restoreDialogs uses to find the two failed-dialog variants. The logout variant is
     * shown under the same text written as a literal, so the literal and this constant must stay
     * equal.
     */
    public static final String DIALOG_FAILED_TAG = "DIALOG_FAILED_TAG";
    public static final String FAILED_DIALOG_WITH_LOGOUT_TAG = "FailedDialogWithLogoutTag";
    @NonNull
    protected final FragmentHost holder;
    protected final RemoteActionListener handler;

    /**
     * holder is never null, but its host can be, so every method that uses the host checks for
     * that first.
     */
    public ConnectDialogDelegate(@NonNull FragmentHost holder, RemoteActionListener handler) {
        this.holder = holder;
        this.handler = handler;
    }

    @Override
    public void showDialogMessage(String msg) {
        logger.trace("");

        // With no host there is nothing to show on, so the call is dropped without any message.
        if(null == holder.getFragmentManager()) return;

        final String title = holder.getFragmentManager().getString(R.string.oobe_logintimeout_diag_title);
        final String apiTitleFail = holder.getFragmentManager().getString(R.string.api_err_diag_desc);
        // Falls back to the generic API error text when msg is null or empty.
        msg = !TextUtils.isEmpty(msg) ? msg : apiTitleFail;
        showFailedDialogWithLogout(title, msg);
    }

    private void showFailedDialogWithLogout(final String title, final String message) {
        logger.trace("");

        if (holder.getFragmentManager() == null) return;

        final FragmentManager fm = holder.getFragmentManager().getSupportFragmentManager();
        // If a logout dialog is already showing, it is reused and updated in place, so repeated
        // failures never stack a second copy.
        DialogFragment f = (DialogFragment) fm.findFragmentByTag("FailedDialogWithLogoutTag");
        if(f!=null) {
            FailedDialogFragment failedDiaglog = (FailedDialogFragment)f;
            failedDiaglog.setTitle(title);
            failedDiaglog.setMessage(message);
            // The listener and type 110 are set again on the reused dialog as well, so it behaves
            // the same as a newly created one.
            failedDiaglog.setActionListener(handler);
            failedDiaglog.setType(110);
        } else {
            //create a new one
            f = (DialogFragment) FailedDialogFragment.newInstance(
                    new FailedDialogFragment.FailedArgs.Builder()
                            .setTitle(title)
                            .setMessage(message)
                            .setType(110)
                            .build());

            // Not cancelable, so back or an outside touch cannot close it; only the dialog's own
            // actions can.
            f.setCancelable(false);

            FailedDialogFragment failedDiaglog = (FailedDialogFragment)f;
            failedDiaglog.setActionListener(handler);
            try {
                f.show(fm, "FailedDialogWithLogoutTag");
                // Commits the show at once, so a second call straight after this finds the dialog
                // by its tag and updates it instead of adding a duplicate.
                fm.executePendingTransactions();
            } catch (Exception err) {
                // If show throws, for example after the host state was saved, the error is logged
                // and no dialog appears.
                logger.error("showFailedDialogWithLogout exception:\n", err);
            }
        }
    }

    /**
     * Turns a string resource into text and hands it to showErrorDialog with the same id and
     * server.
     */
    @Override
    public void showPrompt(long id, @NonNull ServerBean server, final String _title, final @StringRes int message) {
        // message can't be zero, otherwise will cause crash at below output string
        if (holder.getFragmentManager() == null || message == 0) return;

        String msgContent = holder.getFragmentManager().getString(message);
        showErrorDialog(id, server, _title, msgContent);
    }

    /**
     * Error dialog with type 105 under DIALOG_FAILED_TAG. Unlike the logout variant, an existing
     * dialog only gets a new title and message, and its listener is left as it is.
     */
    @Override
    public void showErrorDialog(long id, @NonNull ServerBean server, final String title, final String message) {
        logger.trace("");

        if(null == holder.getFragmentManager()) return;

        final FragmentManager fm = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment f = (DialogFragment) fm.findFragmentByTag(DIALOG_FAILED_TAG);
        if(f != null) {
            FailedDialogFragment failedDiaglog = (FailedDialogFragment)f;
            failedDiaglog.setTitle(title);
            failedDiaglog.setMessage(message);
        } else {
            //create a new one
            f = (DialogFragment) FailedDialogFragment.newInstance(
                    new FailedDialogFragment.FailedArgs.Builder()
                            .setTitle(title)
                            .setMessage(message)
                            .setType(105)
                            .build());

            f.setCancelable(false);

            FailedDialogFragment failedDiaglog = (FailedDialogFragment)f;
            failedDiaglog.setActionListener(handler);
            try {
                f.show(fm, DIALOG_FAILED_TAG);
                fm.executePendingTransactions();
            } catch (Exception err) {
                logger.error("showFailedDialog exception:\n", err);
            }
        }
    }

    /**
     * Password prompt. If one is already showing, the new request is ignored and its message is
     * dropped. The dialog also gets this delegate, so it can call back into it.
     */
    @Override
    public void showServerDialog(long id, @NonNull ServerBean server, final String _msg) {
        if(null == holder.getFragmentManager()) return;

        final FragmentManager fm = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment f = (DialogFragment) fm.findFragmentByTag("InputADPasswordDialog");
        if(f != null) return;
        //local existed , skip create new one.
        f = InputAdPasswordDialog.newInstance(
                new InputAdPasswordDialog.InputAdPasswordArgs.Builder()
                        .messageId(id)
                        .serverBean(server)
                        .message(_msg)
                        .build());
        ((InputAdPasswordDialog)f).setListener(handler);
        ((InputAdPasswordDialog)f).setDelegate(this);
        try {
            f.show(fm, "InputADPasswordDialog");
            fm.executePendingTransactions();
        } catch (Exception err) {
            logger.error("showOscDialog exception:\n", err);
        }

    }

    /**
     * Dismisses whichever dialog holds the given tag. An unknown tag does nothing, and exceptions
     * thrown while looking it up are logged rather than passed on.
     */
    @Override
    public void removeDialog(String tag) {
        try {
            DialogFragment f = (DialogFragment) holder.getFragmentManager().getSupportFragmentManager().findFragmentByTag(tag);
            if(f != null) {
                f.dismiss();
            }
        } catch (Exception err) {
            logger.error("dismissDialog exception:\n", err);
        }
    }

    /**
     * Empty here, so the dismissProgress calls in showPermissionHint and showSessionCodeError do
     * nothing unless a subclass overrides this.
     */
    @Override
    public void dismissProgress() {
    }

    @Override
    public void showProgressDialog(String _title, String _message, String _negativeButtonText) {
    }

    @Override
    public void showElevationWait() {
    }

    /**
     * Toast text comes from msg. The resource is looked up only when msg is empty and resId is not
     * 0. For example, with msg "" and resId 0, the toast shows the empty text.
     */
    @Override
    public void showMessage(String msg, @StringRes int resId) {
        logger.trace("");

        if(null == holder.getFragmentManager()) return;

        // If the resource lookup throws, the error is logged and msg keeps its empty value for the
        // toast.
        if(TextUtils.isEmpty(msg) && resId != 0)
            try {
                msg = holder.getFragmentManager().getString(resId);
            } catch (Exception err) {
                logger.error("get string error : \n", err);
            }

        Toast.makeText(holder.getFragmentManager(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideAllDialogs() {
    }

    /**
     * Upgrade prompt shown through showErrorDialog. When msg is empty, the content resource is
     * used, with a fixed web address filled into its format argument.
     */
    @Override
    public void showPermissionHint(final long id, String msg) {
        logger.trace("");

        if (holder.getFragmentManager() == null) return;

        final String title = holder.getFragmentManager().getString(R.string.prompt_streamer_need_upgrade_title);
        if (TextUtils.isEmpty(msg)) {
            msg = String.format(holder.getFragmentManager().getResources().getString(R.string.prompt_streamer_need_upgrade_content),
                "http://www.remote-vendor.example");
        }
        dismissProgress();
        showErrorDialog(id, null, title, msg);
    }

    /**
     * Occupied-session prompt. The caller's msg is used when it is not empty; otherwise the stock
     * occupied text is shown.
     */
    @Override
    public void showSessionCodeError(final long id, String msg) {
        logger.trace("");

        if (holder.getFragmentManager() == null) return;

        final String title = holder.getFragmentManager().getString(R.string.prompt_streamer_occupied_title);
        final String showMsg = TextUtils.isEmpty(msg)
                ? holder.getFragmentManager().getString(R.string.prompt_streamer_occupied_content)
                : msg;
        dismissProgress();
        showErrorDialog(id, null, title, showMsg);
    }

    /**
     * Runs only when there is saved state. It reattaches listeners by tag to dialogs the system
     * restored, and sets each FailedDialogFragment's type back to the value used when it was
     * created: 110 for the logout variant and 105 for the plain one.
     */
    @Override
    public void restoreDialogs(Bundle savedInstanceState) {
        logger.trace("");
        //dialog restore
        if(null == savedInstanceState) return;

        // The proxy dialog listens to the session from handler.getSession(), matching
        // showConnectError, not to handler itself.
        Fragment f = holder.getFragmentManager().getSupportFragmentManager().findFragmentByTag("SessionProxyAuthorizationDialogFragment");
        if (f != null) {
            ((SessionProxyAuthDialog) f).setListener(handler.getSession());
        }
        f = holder.getFragmentManager().getSupportFragmentManager().findFragmentByTag(ConnectDialogDelegate.FAILED_DIALOG_WITH_LOGOUT_TAG);
        if (f != null) {
            ((FailedDialogFragment) f).setActionListener(handler);
            ((FailedDialogFragment) f).setType(110);
        }
        f = holder.getFragmentManager().getSupportFragmentManager().findFragmentByTag(ConnectDialogDelegate.DIALOG_FAILED_TAG);
        if (f != null) {
            ((FailedDialogFragment) f).setActionListener(handler);
            ((FailedDialogFragment) f).setType(105);
        }
        f = holder.getFragmentManager().getSupportFragmentManager().findFragmentByTag("InputOscDialog");
        if (f != null) {
            ((InputOscDialog) f).setListener(handler);
        }
        f = holder.getFragmentManager().getSupportFragmentManager().findFragmentByTag("InputADPasswordDialog");
        if (f != null) {
            ((InputAdPasswordDialog) f).setListener(handler);
            ((InputAdPasswordDialog) f).setDelegate(this);
        }
    }

    @Override
    public void onSessionEnded(long id) {

    }

    /**
     * Shows the proxy authorization dialog for connection id. If one is already showing, the call
     * does nothing. The whole block sits inside the try, so errors while building the dialog are
     * logged too, not only errors from show.
     */
    @Override
    public void showConnectError(long id) {
        logger.trace("");

        if (holder.getFragmentManager() == null) return;

        try {
            final FragmentManager fm = holder.getFragmentManager().getSupportFragmentManager();
            DialogFragment f = (DialogFragment) fm.findFragmentByTag("SessionProxyAuthorizationDialogFragment");
            if (f != null) return;
            //local existed , skip create new one.
            f = (DialogFragment) SessionProxyAuthDialog.newInstance(
                    new SessionProxyAuthDialog.ProxyAuthArgs.ProxyAuthArgsBuilder()
                            .setAuthId(id)
                            .build());

            ((SessionProxyAuthDialog) f).setListener(handler.getSession());
            f.show(fm, "SessionProxyAuthorizationDialogFragment");
            fm.executePendingTransactions();
        } catch (Exception err) {
            logger.error("Show ProxyDialog exception:\n", err);
        }
    }

    /**
     * Credential input dialog. If one is already showing, it returns without doing anything.
     * Otherwise the dialog is always built as not cancelable and without the vault icon.
     */
    @Override
    public void showInputDialog(long id, @NonNull ServerBean server, int errorType, int adminLevel) {
        if(null == holder.getFragmentManager()) return;

        final FragmentManager fm = holder.getFragmentManager().getSupportFragmentManager();
        DialogFragment f = (DialogFragment) fm.findFragmentByTag("InputOscDialog");
        if(f != null) return;
        //local existed , skip create new one.
        boolean showDomain = errorType == 7;
        boolean saveCredentialAllowed = PolicyManager.getInstance().isSaveCredentialAllowed();

        // result is not used here
        com.galsario.remote.session.BitSetUtils.getBitOrDefault(BitSetUtils.parseHexBitSet(server.getToken()),
                20,
                false);
        // The save option is always hidden when the domain is shown; otherwise it is hidden only
        // when policy forbids saving. For example, errorType 3 with saving allowed gives false, so
        // the option is shown.
        boolean hideSaveOption = showDomain ? true : !saveCredentialAllowed;
        f = InputOscDialog.newInstance(
                new InputOscDialog.Args.Builder()
                        .setHideSaveOption(hideSaveOption)
                        .setCancelable(false)
                        .setServerId(id)
                        .setErrorType(errorType)
                        .setServerBean(server)
                        .setAdminLevel(adminLevel)
                        .setShowDomain(showDomain)
                        .setShowVaultIcon(false)
                        .build());
        ((InputOscDialog) f).setListener(handler);
        try {
            f.show(fm, "InputOscDialog");
            fm.executePendingTransactions();
        } catch (Exception err) {
            logger.error("showOscDialog exception:\n", err);
        }
    }
}
