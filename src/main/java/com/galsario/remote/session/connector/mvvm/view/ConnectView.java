package com.galsario.remote.session.connector.mvvm.view;

import androidx.annotation.NonNull;

import com.galsario.remote.session.connector.mvvm.model.ConnectResult;

/**
 * Receives one callback per dispatched result. ResultDispatcher picks the callback from the
 * result's status and then its reason or error code. Every callback gets a non-null result.
 */
public interface ConnectView {
    /**
     * Callback if the current connection failed to initiated
     *
     * @param result to describe the current is not established
     */
    void onConnectFailed(@NonNull ConnectResult result);

    /**
     * Callback if any progress in this connecting, this callback should consume all the notice.
     *
     * @param result to describe any kind of current progress
     */
    void showNotice(@NonNull ConnectResult result);

    /**
     * Callback if {@link ConnectResult#error} is 201, the maximum of concurrent sessions is reached
     *
     * @param result to describe the failure
     */
    void onMaxConcurrentFailed(@NonNull ConnectResult result);

    void onEstablishing(@NonNull ConnectResult result);

    void onSessionEnded(@NonNull ConnectResult result);

    void onSessionStarted(@NonNull ConnectResult result);

    void onReconnectable(@NonNull ConnectResult result);

    void onOpenSession(@NonNull ConnectResult result);

    void onUserTimeout(@NonNull ConnectResult result);

    void onAuthorized(@NonNull ConnectResult result);

    /**
     * Callback if {@link ConnectResult#error} is 104
     *
     * @param result to describe the session is closed
     */
    void onSessionClosed(@NonNull ConnectResult result);

    void onPasswordChanged(@NonNull ConnectResult result);

    void onAuthFailed(@NonNull ConnectResult result);

    void onPerformancePackIncompatible(@NonNull ConnectResult result);

    void onConnectRejected(@NonNull ConnectResult result);

    void onReconnectRequired(@NonNull ConnectResult result);

    void onSessionPrepared(@NonNull ConnectResult result);

    void onServerError(@NonNull ConnectResult result);

    /**
     * Reached for suspended reasons 12 and 13 alike; only the result's reason tells them apart.
     */
    void onPasswordChangeRequired(@NonNull ConnectResult result);

    void onStreamerOccupied(@NonNull ConnectResult result);

    void onSessionReset(@NonNull ConnectResult result);

    void onDisconnected(@NonNull ConnectResult result);

    void onPromptVerify(@NonNull ConnectResult result);

    void onSessionDone(@NonNull ConnectResult result);

    void onTerminated(@NonNull ConnectResult result);

    void onResume(@NonNull ConnectResult result);

    void onAuthError(@NonNull ConnectResult result);

    void onGenericFailure(@NonNull ConnectResult result);

    /**
     * Reached for suspended reason 3, and for reason 14 when flag 8 of getMacForceAuth is set.
     */
    void onSessionRoute(@NonNull ConnectResult result);

    void onUserCancelled(@NonNull ConnectResult result);

    void onWaiting(@NonNull ConnectResult result);

    void onIdleRefresh(@NonNull ConnectResult result);

    void onShutdown(@NonNull ConnectResult result);

    /**
     * Reached for error 400, any unlisted error code, and reason 14 without flag 8.
     */
    void onDefaultFailure(@NonNull ConnectResult result);

    void onRetry(@NonNull ConnectResult result);
}
