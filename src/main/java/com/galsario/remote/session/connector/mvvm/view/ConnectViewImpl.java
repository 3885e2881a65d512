/*
 * Turns each connection callback into UI actions on one ConnectorCallbacks delegate given at
 * construction. Many handlers act only when that same object also implements one of the narrower
 * delegate interfaces, checked with instanceof; for any other delegate they do nothing. Some
 * handlers cast the delegate to reach methods that only the narrower interface has. Failure
 * handlers mostly show the result's message with a string resource and then hide all dialogs.
 * Several handlers ask for the input dialog with a numeric mode, fixed per callback or picked from
 * the result's reason and its option's QUIC setting.
 */
package com.galsario.remote.session.connector.mvvm.view;

import androidx.annotation.NonNull;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.connector.mvvm.delegate.ChatPermissionDelegate;
import com.galsario.remote.session.connector.mvvm.delegate.CmptPermissionDelegate;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorCallbacks;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorDialogDelegate;
import com.galsario.remote.session.connector.mvvm.delegate.FileTransferPermissionDelegate;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectViewImpl implements ConnectView {
    public final Logger logger = LoggerFactory.getLogger("ST-Connector");

    /**
     * Receives every UI action; the instanceof checks test this same object, so a delegate that
     * implements several narrower interfaces gets the handling meant for each of them.
     */
    private final ConnectorCallbacks delegate;

    public ConnectViewImpl(ConnectorCallbacks delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onConnectFailed(@NonNull ConnectResult result) {
        // Message first, then all dialogs hidden. onAuthFailed, onGenericFailure and
        // onDefaultFailure use this same pair with connect_failed, and onMaxConcurrentFailed and
        // onStreamerOccupied use it with their own resources.
        delegate.showMessage(result.msg, R.string.connect_failed);
        delegate.hideAllDialogs();
    }

    @Override
    public void showNotice(@NonNull ConnectResult result) {
        // Title and third argument are always null; the text is the option's progressMessage, or
        // null when the result carries no option, so a notice without an option still opens the
        // progress dialog.
        delegate.showProgressDialog(null, result.option != null ? result.option.progressMessage : null, null);

    }

    @Override
    public void onMaxConcurrentFailed(@NonNull ConnectResult result) {
        delegate.showMessage(result.msg, R.string.connect_failed_max_concurrent);
        delegate.hideAllDialogs();
    }

    @Override
    public void onEstablishing(@NonNull ConnectResult result) {
        // Any delegate that is not a ConnectorDialogDelegate ignores this callback.
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showElevateWaitDialog();
        }
    }

    @Override
    public void onSessionEnded(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showArBetaHint(result.id, result.msg);
        }
    }

    @Override
    public void onSessionStarted(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate
                || delegate instanceof FileTransferPermissionDelegate
                || delegate instanceof CmptPermissionDelegate) {
            // Mode 3 when the option has QUIC enabled, otherwise -1; e.g. a result whose option
            // has QUIC off opens the input dialog with -1 and the option's bitrate.
            delegate.showInputDialog(result.id, result.server, result.option.isQuicEnabled() ? 3 : -1, result.option.bitrate);
        }
    }

    @Override
    public void onReconnectable(@NonNull ConnectResult result) {
        if (delegate instanceof FileTransferPermissionDelegate) {
            ((FileTransferPermissionDelegate) delegate).showFileTransferPermissionDenied(result.id);
        }
    }

    @Override
    public void onOpenSession(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            // Mode 5 is fixed here, whatever the option's QUIC setting.
            delegate.showInputDialog(result.id, result.server, 5, result.option.bitrate);
        }
    }

    @Override
    public void onUserTimeout(@NonNull ConnectResult result) {
        // Only the dialog delegate is told about the timeout; other delegates keep their dialogs
        // open.
        if (delegate instanceof ConnectorDialogDelegate) {
            delegate.showMessage(result.msg, R.string.connect_user_timeout);
            delegate.hideAllDialogs();
        }
    }

    @Override
    public void onAuthorized(@NonNull ConnectResult result) {
        // Opens the PSC input dialog with mode 1.
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showInputPscDialog(result.id, result.server, 1);
        }
    }

    @Override
    public void onSessionClosed(@NonNull ConnectResult result) {
        // Progress is dismissed before the message dialog is shown, so both are not on screen
        // together.
        delegate.dismissProgress();
        delegate.showDialogMessage(result.msg);
    }

    @Override
    public void onPasswordChanged(@NonNull ConnectResult result) {
        delegate.dismissProgress();
        // The prompt appears only when the server holds a non-empty new password. Either way the
        // delegate is told the session with this id has ended, because the dispatcher sends every
        // SUCCESS result here.
        if (!StringUtils.isEmpty(result.server.getMacOsNewPwd())) {
            delegate.showPrompt(result.id, result.server, result.server.getMacName(), R.string.change_pwd_success);
        }
        delegate.onSessionEnded(result.id);
    }

    @Override
    public void onAuthFailed(@NonNull ConnectResult result) {
        delegate.showMessage(result.msg, R.string.connect_failed);
        delegate.hideAllDialogs();
    }

    @Override
    public void onPerformancePackIncompatible(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            delegate.showMessage(result.msg, R.string.connect_performance_pack_incompatible);
            delegate.hideAllDialogs();
        }
    }

    @Override
    public void onConnectRejected(@NonNull ConnectResult result) {
        // Mode 4, for the dialog delegate or a CmptPermissionDelegate.
        if (delegate instanceof ConnectorDialogDelegate || delegate instanceof CmptPermissionDelegate) {
            delegate.showInputDialog(result.id, result.server, 4, result.option.bitrate);
        }
    }

    @Override
    public void onReconnectRequired(@NonNull ConnectResult result) {
        // Mode 6, only for file transfer or Cmpt permission delegates; a delegate that is only a
        // ConnectorDialogDelegate does nothing here.
        if (delegate instanceof FileTransferPermissionDelegate || delegate instanceof CmptPermissionDelegate) {
            delegate.showInputDialog(result.id, result.server, 6, result.option.bitrate);
        }
    }

    @Override
    public void onSessionPrepared(@NonNull ConnectResult result) {
        // Same password dialog as onRetry, but with mode 2 instead of 1.
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showInputPasswordDialog(result.id, result.server, 2);
        }
    }

    @Override
    public void onServerError(@NonNull ConnectResult result) {
        delegate.showPermissionHint(result.id, result.msg);
    }

    @Override
    public void onPasswordChangeRequired(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            // The dispatcher sends reasons 12 and 13 here; only reason 13 passes its message on,
            // so reason 12 opens the server dialog with an empty string. Delegates without dialog
            // support get a prompt instead.
            delegate.showServerDialog(result.id, result.server, result.reason == 13 ? result.msg : "");
        } else {
            delegate.showPrompt(result.id, result.server, result.server.getMacName(), R.string.can_not_change_pwd_session);
        }
    }

    @Override
    public void onStreamerOccupied(@NonNull ConnectResult result) {
        delegate.showMessage(result.msg, R.string.prompt_streamer_occupied_title);
        delegate.hideAllDialogs();
    }

    @Override
    public void onSessionReset(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            // Progress is dismissed only for the dialog delegate; other delegates keep it open.
            delegate.dismissProgress();
            ((ConnectorDialogDelegate) delegate).showAapDialog();
        }
    }

    @Override
    public void onDisconnected(@NonNull ConnectResult result) {
        // Progress closes before the connection error is shown for this result's id.
        delegate.dismissProgress();
        delegate.showConnectError(result.id);
    }

    @Override
    public void onPromptVerify(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showSosInvalidToken(result.id, result.msg);
        }
    }

    @Override
    public void onSessionDone(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showAsAdminDialog();
        }
    }

    @Override
    public void onTerminated(@NonNull ConnectResult result) {
        // Reached for every CANCELLED result; progress is closed before the elevation wait is
        // shown.
        delegate.dismissProgress();
        delegate.showElevationWait();
    }

    @Override
    public void onResume(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showSsConnectError(result.id);
        }
    }

    @Override
    public void onAuthError(@NonNull ConnectResult result) {
        delegate.showSessionCodeError(result.id, result.msg);
    }

    @Override
    public void onGenericFailure(@NonNull ConnectResult result) {
        delegate.showMessage(result.msg, R.string.connect_failed);
        delegate.hideAllDialogs();
    }

    @Override
    public void onSessionRoute(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate
                || delegate instanceof FileTransferPermissionDelegate
                || delegate instanceof CmptPermissionDelegate) {
            // The input dialog mode comes from the reason first, then from the QUIC setting.
            int reason;
            // Reason 14 forces mode 8 whatever the QUIC setting; e.g. reason 3 with QUIC on gives
            // mode 2, with QUIC off mode 1, and reason 14 gives 8.
            if (result.reason == 14) {
                reason = 8;
            } else {
                reason = result.option.isQuicEnabled() ? 2 : 1;
            }
            delegate.showInputDialog(result.id, result.server, reason, result.option.bitrate);
        }
    }

    @Override
    public void onUserCancelled(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            delegate.showMessage(result.msg, R.string.connect_user_cancel);
            delegate.hideAllDialogs();
        }
    }

    @Override
    public void onWaiting(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            // Mode 7, only for the dialog delegate.
            delegate.showInputDialog(result.id, result.server, 7, result.option.bitrate);
        }
    }

    @Override
    public void onIdleRefresh(@NonNull ConnectResult result) {
        // Only a ChatPermissionDelegate reacts; every other delegate ignores this callback.
        if (delegate instanceof ChatPermissionDelegate) {
            ((ChatPermissionDelegate) delegate).showChatPermissionDenied(result.id);
        }
    }

    @Override
    public void onShutdown(@NonNull ConnectResult result) {
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showPermissionWaitDialog();
        }
    }

    @Override
    public void onDefaultFailure(@NonNull ConnectResult result) {
        delegate.showMessage(result.msg, R.string.connect_failed);
        delegate.hideAllDialogs();
    }

    @Override
    public void onRetry(@NonNull ConnectResult result) {
        // Password dialog with mode 1; onSessionPrepared uses mode 2.
        if (delegate instanceof ConnectorDialogDelegate) {
            ((ConnectorDialogDelegate) delegate).showInputPasswordDialog(result.id, result.server, 1);
        }
    }
}
