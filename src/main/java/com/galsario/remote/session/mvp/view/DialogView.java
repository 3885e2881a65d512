/*
 * Declares the view side of the session screen: dialogs, toasts, overlays, timers, status icons
 * and colours, and loading and keyboard state. It also carries the click listeners its dialogs
 * use. Listeners can be handed over together through a DialogCallbacks supplier or one at a time
 * through the set...Listener methods. The ACTION_ constants give small integer codes for dialog
 * outcomes.
 */
package com.galsario.remote.session.mvp.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.MonitorInfo;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.session.hints.SessionHintsDialogFragment;
import com.galsario.remote.xpad.dialog.Result;
import com.galsario.remote.xpad.dialog.XpadHelpDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DialogView {

    /**
     * Codes run from 0 to 5, each later one offset from ACTION_NONE; for example ACTION_RETRY is 0
     * + 4 = 4, and changing ACTION_NONE shifts them all together.
     */
    int ACTION_NONE = 0;
    int ACTION_CONFIRM = ACTION_NONE + 1;
    int ACTION_CANCEL = ACTION_NONE + 2;
    int ACTION_NEUTRAL = ACTION_NONE + 3;
    int ACTION_RETRY = ACTION_NONE + 4;
    /**
     * Has its own value, distinct from ACTION_CONFIRM, so one switch can list both as cases.
     */
    int ACTION_DISMISS = ACTION_NONE + 5;

    /**
     * Getters for the listeners a dialog needs: positive, neutral, negative, cancel and dismiss
     * buttons, plus hint, item selection, generic click and UAC listeners.
     */
    interface DialogCallbacks {
        DialogInterface.OnClickListener getPositiveListener();

        DialogInterface.OnClickListener getNeutralListener();

        DialogInterface.OnClickListener getNegativeListener();

        DialogInterface.OnClickListener getCancelListener();

        DialogInterface.OnClickListener getDismissListener();

        SessionHintsDialogFragment.HintsListener getHintCallback();

        View.OnClickListener getClickListener();

        View.OnClickListener getUacListener();

        XpadHelpDialogFragment.ItemSelectListener getItemCallback();
    }

    /**
     * With no members and SOURCE retention, this annotation carries no value and is absent from
     * compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogFlags {

    }

    /**
     * Likewise empty and source-retained, so nothing of it reaches runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogStyle {

    }

    void setDialogCallbacks(DialogCallbacks callbacks);

    void showToast(String text);

    void setTitle(String title);

    void updateMargin(int orientation, int margin);

    void setPosition(int posX, int posY);

    void updateTimer(boolean isStarted, long millis, long timerType);

    void setStatusIcon(int iconRes);

    void setMenuEnabled(boolean enable);

    void setRetryEnabled(boolean enable);

    void setBackgroundRes(int backgroundRes);

    void showDialogFragment(Result result, Bundle args);

    void showMessage(String msg);

    void updateSession(int status, BaseSession session);

    void showXpadDialog(Result result, Bundle args);

    void showSessionInfo(long timestamp, String title, @NonNull SessionEofReason eof);

    void showItemDialog(XpadHelpDialogFragment.ItemSelectListener callback);

    void showNotice(long duration, String msg);

    void finishSession();

    void showSettingsDialog(Result result, Bundle args);

    void showHint(@Nullable SessionHintsDialogFragment.HintsDialogArgs arguments, SessionHintsDialogFragment.HintsListener callback);

    void showOverlay(View view);

    void hideOverlay();

    void setMuted(boolean isEnabled);

    void setStatusColor(Integer color);

    void setKeyboardVisible(boolean isKeyboardVisible);

    void setLoadingVisible(boolean isLoadingVisible);

    void setScreenLocked(boolean isLocked);

    void showServerInfo(ServerBean info);

    void hideLoading();

    void removeWaitingFragments();

    void showShortcutListDialog();

    void setOrientationOff(boolean isEnabled);

    void setRetryEnabledWrapper(boolean isEnabled);

    void setDelay(long delayInMs);

    void showRemoteInfo(ServerBeanArgs info);

    void attachView(View addedView);

    void removeView(View removedView);

    void addView(View addedView);

    void clearFocusState();

    void dismissDialog();

    void showConfirmDialog(boolean isStartTimer, DialogInterface.OnClickListener callback);

    /**
     * These setters take the same DialogInterface.OnClickListener type that the DialogCallbacks
     * getters return, so button handlers can be supplied either way.
     */
    void setDismissListener(DialogInterface.OnClickListener dismissListener);

    void setPositiveListener(DialogInterface.OnClickListener positiveListener);

    void setNeutralListener(DialogInterface.OnClickListener neutralListener);

    void setNegativeListener(DialogInterface.OnClickListener negativeListener);

    void setCancelListener(DialogInterface.OnClickListener cancelListener);

    void showButton(View.OnClickListener listener, int button);

    void showAlert(String title, String text);

    void showWaitRemoteUserAccess(View.OnClickListener listener, int type, String name);

    /**
     * Lists the remote computer's monitors; picking another one switches the session to it.
     */
    void showMonitorDialog(MonitorInfo info);

    /**
     * Tells the user that the session they watched as an observer has ended.
     */
    void showObserverEnded(int reason);

    /**
     * Tells the user that the computer was removed from their list; the session then closes.
     */
    void onServerRemoved(ServerBean server);
}
