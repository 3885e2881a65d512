/*
 * Routes each connection resource to exactly one ConnectView callback, or to none. The choice is
 * made first by status, then by the result's reason for suspended results and by its error code
 * for failed ones. Null resources, unlisted statuses and unlisted suspend reasons produce no call,
 * while any unlisted error code falls back to onDefaultFailure. The view given at construction is
 * the only receiver and is passed the resource's data unchanged. dispatch is marked for the UI
 * thread, since every callback drives dialogs.
 */
package com.galsario.remote.session.connector.mvvm.view;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.session.connector.mvvm.model.ConnectResource;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.utils.BitMask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To dispatch the {@link ConnectResource} to the {@link ConnectView} for UI representation.
 */
public class ResultDispatcher {
    public final Logger logger = LoggerFactory.getLogger("ST-Connector");

    /**
     * Sole receiver of dispatched results; set once and never replaced.
     */
    private final ConnectView view;

    public ResultDispatcher(@NonNull ConnectView view) {
        this.view = view;
    }

    /**
     * res.data must be non-null for SUSPENDING, ERROR and reason 14, because their branches read
     * its fields before calling the view.
     */
    @UiThread
    public void dispatch(@Nullable ConnectResource<ConnectResult> res) {
        // A null resource is ignored without logging.
        if (res == null) {
            return;
        }

        logger.trace("res:{}", res);
        switch (res.status) {
            // Cancellation ends in onTerminated, which closes progress and shows the elevation
            // wait.
            case CANCELLED:
                view.onTerminated(res.data);
                break;
            case RUNNING:
                // Every progress update goes to showNotice; there is no separate first or last
                // notice.
                view.showNotice(res.data);
                break;
            case SUSPENDING: {
                // reason codes of a suspended connection
                switch (res.data.reason) {
                    // Suspend reasons map one-to-one onto view callbacks, except 12 and 13, which
                    // share one handler, and 14, which is checked against the server first.
                    case 207:
                        view.onSessionDone(res.data);
                        break;
                    case 1:
                        view.onRetry(res.data);
                        break;
                    case 2:
                        view.onSessionStarted(res.data);
                        break;
                    case 3:
                        view.onSessionRoute(res.data);
                        break;
                    case 4:
                        view.onAuthorized(res.data);
                        break;
                    case 5:
                        view.onSessionPrepared(res.data);
                        break;
                    case 6:
                        view.onConnectRejected(res.data);
                        break;
                    case 7:
                        view.onOpenSession(res.data);
                        break;
                    case 8:
                        view.onReconnectRequired(res.data);
                        break;
                    case 9:
                        view.onShutdown(res.data);
                        break;
                    case 10:
                        view.onEstablishing(res.data);
                        break;
                    case 11:
                        view.onWaiting(res.data);
                        break;
                    case 12:
                    // Reasons 12 and 13 both land in onPasswordChangeRequired, which then tells
                    // them apart by reason.
                    case 13:
                        view.onPasswordChangeRequired(res.data);
                        break;
                    case 14:
                        // When BitMask reports flag 8 for the server's getMacForceAuth value,
                        // reason 14 goes to onSessionRoute, which opens the input dialog in mode
                        // 8; without the flag it becomes a default failure.
                        if (BitMask.of(res.data.server.getMacForceAuth()).hasFlag8()) {
                            view.onSessionRoute(res.data);
                        } else {
                            view.onDefaultFailure(res.data);
                        }
                        break;
                    // Any other reason, e.g. 0 or 15, leaves the view untouched.
                    default:
                        break;
                }
                break;
            }
            case SUCCESS:
                // Every SUCCESS result is handled as a completed password change.
                view.onPasswordChanged(res.data);
                break;
            case ERROR:
                // error codes of a failed connection
                switch (res.data.error) {
                    case 2:
                        view.onConnectFailed(res.data);
                        break;
                    case 3:
                        view.onAuthError(res.data);
                        break;
                    case 4:
                        view.onUserCancelled(res.data);
                        break;
                    case 5:
                        view.onUserTimeout(res.data);
                        break;
                    case 7:
                        view.onPerformancePackIncompatible(res.data);
                        break;
                    case 300:
                        view.onDisconnected(res.data);
                        break;
                    case 200:
                        view.onServerError(res.data);
                        break;
                    case 201:
                        view.onMaxConcurrentFailed(res.data);
                        break;
                    case 400:
                        view.onDefaultFailure(res.data);
                        break;
                    case 401:
                        view.onStreamerOccupied(res.data);
                        break;
                    case 100:
                        view.onGenericFailure(res.data);
                        break;
                    case 101:
                        view.onPromptVerify(res.data);
                        break;
                    case 102:
                        view.onAuthFailed(res.data);
                        break;
                    case 103:
                        view.onSessionReset(res.data);
                        break;
                    case 104:
                        view.onSessionClosed(res.data);
                        break;
                    case 203:
                        view.onReconnectable(res.data);
                        break;
                    case 204:
                        view.onIdleRefresh(res.data);
                        break;
                    case 205:
                        view.onSessionEnded(res.data);
                        break;
                    case 206:
                        view.onResume(res.data);
                        break;
                    // Codes not listed, e.g. 1, 6 or 202, still reach the view as a default
                    // failure, unlike unknown suspend reasons.
                    default:
                        view.onDefaultFailure(res.data);
                        break;
                }
                break;
            // Statuses without a case are ignored.
            default:
                break;
        }
    }
}
