/*
 * Runs one remote session screen for SessionSingleActivity, taking its start values from a
 * serialized SessionArgs and passing them to a SessionPresenterImpl that onAttach creates. The
 * presenter calls back into the DialogView held here. That view shows tagged dialog and overlay
 * fragments on the activity's fragment manager, and most of its show paths skip or replace an
 * instance already under the same tag. The session's video surface is placed in a SessionHolder,
 * which is built when the presenter reports the session and dropped when the session is lost. A
 * display-list observer and a key callback keep displayId and displayList current, so that monitor
 * switching and extra per-display windows follow the remote side. The lifecycle callbacks bind the
 * client service, forward each stage to the presenter, and choose between picture-in-picture,
 * moving the task back or finishing once the session ends.
 */
package com.galsario.remote.session;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Rational;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.touch.KeyEventHandler;
import app.ui.binding.SessionLayoutBinding;
import app.ui.binding.SessionRelativeItemBinding;

import com.galsario.remote.AccountItem;
import com.galsario.remote.FileTransferActivity;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.NoOpDialogEventListener;
import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.Resource;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.bean.MonitorInfo;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.database.Credential;
import com.galsario.remote.database.viewmodel.DeviceViewModel;
import com.galsario.remote.database.viewmodel.DeviceViewModelFactory;
import com.galsario.remote.dialog.InputOscDialog;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.SessionControlTipDialog;
import com.galsario.remote.dialog.SessionNoteDialog;
import com.galsario.remote.dialog.TrialProgressDialogFragment;
import com.galsario.remote.dialog.TrialUpgradeDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.player.fragment.FreezeFragment;
import com.galsario.remote.player.fragment.PerformanceStatusFragment;
import com.galsario.remote.player.fragment.WaitRemoteUserAccessFragment;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionStateBinder;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.session.builder.SessionState;
import com.galsario.remote.session.hints.SessionHintsDialogFragment;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.session.mvp.presenter.impl.SessionPresenterImpl;
import com.galsario.remote.session.mvp.view.DialogView;
import com.galsario.remote.session.note.NoteDispatcher;
import com.galsario.remote.session.note.SessionNote;
import com.galsario.remote.trial.TrialInfo;
import com.galsario.remote.trial.TrialViewModel;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.KeyguardUtils;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.video.VideoIdList;
import com.galsario.remote.whiteboard.dialog.WhiteboardHelpPagerDialog;
import com.galsario.remote.whiteboard.dialog.WhiteboardProgressDialog;
import com.galsario.remote.xpad.dialog.ShortcutListFragment;
import com.galsario.remote.xpad.dialog.XpadHelpDialogFragment;
import com.galsario.remote.xpad.dialog.XpadHelpItem1DialogFragment;
import com.galsario.remote.xpad.dialog.XpadHelpItem2DialogFragment;
import com.galsario.remote.xpad.dialog.XpadHelpItem3DialogFragment;
import com.galsario.remote.xpad.dialog.Result;
import com.galsario.remote.xpad.dialog.XpadTriggerModeDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lifecycle order matters here. onAttach creates the presenter, and onCreate then copies the
 * arguments into it and registers the display observer and key callback. If onAttach finds no
 * account, it finishes the activity and leaves the presenter null. onCreate and onCreateView
 * return early while the activity is finishing, and most later callbacks check the presenter for
 * null.
 */
public class SessionFragment extends Fragment {
    private final static Logger LOG = LoggerFactory.getLogger("ST-Session");
    public final static String TAG = "SessionFragment";

    /**
     * Fragment-manager tags for the generic tip dialog and the two permission prompts. A tag lets
     * a later call find the instance that is already showing instead of stacking a second copy.
     */
    private final static String TIP_DIALOG_TAG = "tip_dialog";
    private final static String AUDIO_PERMISSION_TIP_TAG = "audio_permission_tip";
    private final static String RECORDING_PERMISSION_TIP_TAG = "recording_permission_tip";

    /**
     * Uses the looper of the thread that constructs the fragment. showSessionInfo and showNotice
     * post to it so that their work runs after the current message. onDestroyView clears it so
     * that queued work cannot touch a view that no longer exists.
     */
    private final Handler handler = new Handler();

    /**
     * The layout inflated in onCreateView. SessionHolder inserts its item view at index 0 of it,
     * and enterPictureInPicture falls back to its width and height when the remote display size is
     * unknown.
     */
    private RelativeLayout sessionRoot;

    /**
     * Created on first use by getNoteDispatcher and then shared by every session-note dialog this
     * fragment shows.
     */
    private NoteDispatcher noteDispatcher;

    /**
     * Null until onSessionAdd builds it for this sessionId, and set back to null by
     * handleSessionLost. attachView, showOverlay and updateMargin do nothing useful while it is
     * null.
     */
    private SessionHolder sessionHolder;
    private SessionPresenter presenter;

    /**
     * Identifies the session this fragment shows. Callbacks that carry another id, such as
     * handleSessionLost, onSessionAdd and onSessionLog, are ignored.
     */
    private long sessionId;
    /**
     * Selects the display-observer branch that opens extra windows. It also decides whether a loss
     * with reason 1 or 2 triggers a reconnect instead of closing the screen.
     */
    private boolean autoConnect;
    /**
     * The display currently shown. It comes from the arguments, which may leave it null, and the
     * observer updates it. switchDisplay and the non-auto observer branch call intValue on it.
     */
    private Integer displayId;
    /**
     * Rebuilt on each display update with every display that is not remote. It stays null until
     * the first update, and switchDisplay does nothing while it holds one display or fewer.
     */
    private List<SessionMessage.DisplayMonitorBean> displayList;
    ServerBean serverBean;
    ServerInfoBean serverInfo;
    SessionState sessionState;
    SessionConfig sessionConfig;
    private TrialViewModel trialViewModel;
    /**
     * Set through the dialog view's setStatusColor. While it is non-null, handleSessionLost shows
     * no disconnect toast and passes the flag to the retry tracking info.
     */
    private Integer reconnectFlag;
    /**
     * Built in onAttach from the signed-in account. showDisconnectMessage reads the account name
     * and domain from it to compute the credential hash.
     */
    @Nullable
    private UserPreferences userPreferences;
    /**
     * Reacts to remote display-list changes on the main thread. It handles only
     * DisplayListObservable updates, and only once the presenter holds a session with an active
     * display.
     */
    private final Observer displayObserver = new Observer() {
        @MainThread
        @Override
        public void update(Observable o, Object arg) {
            if (o instanceof SessionMessage.DisplayListObservable) {
                if (presenter == null) {
                    return;
                }

                BaseSession base = presenter.getSession();
                if (base == null) {
                    return;
                }

                SessionMessage.DisplayListObservable observable = (SessionMessage.DisplayListObservable) o;
                SessionMessage.DisplayMonitorBean activeBean = observable.getActiveDisplay();
                // The session's shared list of display ids that already have a window. Entries are
                // added when a window is opened and removed when a window closes itself, so
                // repeated updates do not open duplicates.
                VideoIdList videoIds = ((RemoteSession) base).getUnitHolder().getVideoIds();
                if (activeBean == null) {
                    LOG.warn("DisplayBeanListObserver update invalid null activeDisplay, skip");
                    return;
                }
                List<SessionMessage.DisplayMonitorBean> list = observable.getDisplays();
                if (list != null) {
                    // The remote side is showing an active display and this is the auto-connect
                    // window. It pauses, moves to the main display, and opens a separate session
                    // window for every inactive display that has none yet. For example, with
                    // displays 1 (main), 2 (inactive) and 3 (inactive) and empty videoIds, it
                    // shows 1 and starts windows for 2 and 3.
                    if (activeBean.isRemote() && autoConnect) {
                        SessionMessage.DisplayMonitorBean mainDisplay = observable.getMainDisplay();
                        if (mainDisplay == null) {
                            LOG.warn("DisplayBeanListObserver update invalid null mainDisplay, skip");
                            return;
                        }
                        ((SessionPresenterImpl) presenter).setPaused(true);
                        ((SessionPresenterImpl) presenter).setIndex(mainDisplay.id.intValue());
                        displayId = mainDisplay.id.intValue();
                        ((SessionPresenterImpl) presenter).postSessionUpdate(displayId);
                        for (SessionMessage.DisplayMonitorBean displayBean : list) {
                            if (displayBean.isInactive() && !videoIds.contains(displayBean.id.intValue())) {
                                SessionSingleActivity.startSessionWindow(getContext(), serverBean, sessionConfig, false, true, displayBean.id.intValue());
                                videoIds.add(displayBean.id.intValue());
                            }
                        }
                    } else {
                        // A window opened for one display stays open only while that display is
                        // listed as inactive. Once the display id is gone or changes state, the
                        // activity finishes and the id is released from videoIds.
                        if (activeBean.isRemote() && !autoConnect) {
                            boolean hasDisplayId = false;
                            for (SessionMessage.DisplayMonitorBean displayBean : list) {
                                if (displayBean.isInactive() && displayBean.id.intValue() == displayId.intValue()) {
                                    hasDisplayId = true;
                                    break;
                                }
                            }
                            if (!hasDisplayId) {
                                getActivity().finish();
                                videoIds.remove(displayId);
                            }
                        } else {
                            // The active display is not remote. Per-display windows close. The
                            // auto-connect window follows the active display and is unpaused after
                            // the update is posted.
                            if (!autoConnect) {
                                getActivity().finish();
                                videoIds.remove(displayId);
                            } else {
                                displayId = activeBean.id.intValue();
                                ((SessionPresenterImpl) presenter).postSessionUpdate(displayId);
                                ((SessionPresenterImpl) presenter).setPaused(false);
                            }
                        }
                    }
                    // Only displays that are not remote go into displayList. switchDisplay narrows
                    // this further to displays that are neither local nor remote.
                    displayList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        SessionMessage.DisplayMonitorBean displayBean = list.get(i);
                        if (!displayBean.isRemote()) {
                            displayList.add(displayBean);
                        }
                    }
                }
            }
        }
    };
    /**
     * Passes the key code and direction of a monitor-switch command to switchDisplay, and returns
     * false in every case.
     */
    private final KeyEventHandler.KeyCallback keyCallback = new KeyEventHandler.KeyCallback() {
        @Override
        public boolean onCommand(Integer code, Boolean add) {
            switchDisplay(code, add);
            return false;
        }
    };

    /**
     * Owns the inflated session item: the video container, the progress bar and the name label.
     * The constructor puts the item root at index 0 of sessionRoot so that it lies beneath any
     * later children.
     */
    private static class SessionHolder {
        private final View root;
        private final ViewGroup videoContainer;
        private final ProgressBar progress;
        private final TextView nameText;


        void addView(View v) {
            LOG.trace("");
            // Each added view fills the video container and is anchored at the top-left corner.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            videoContainer.addView(v, params);
        }

        /**
         * A true value shows the progress bar and a false value removes it from layout with GONE
         * rather than INVISIBLE.
         */
        void setLoading(boolean loading) {
            LOG.trace("isLoading:{}", loading);
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        void initProgress() {
            LOG.trace("");
            progress.setVisibility(View.GONE);
        }

        void hideProgress() {
            LOG.trace("");
            progress.setVisibility(View.GONE);
        }

        void removeView(View v) {
            LOG.trace("");
            videoContainer.removeView(v);
        }

        /**
         * Replaces the root's layout params on every call, so any earlier margin is dropped. Only
         * BOTTOM and TOP set a margin. For example, applyOrientation(Gravity.BOTTOM, 48) gives
         * bottomMargin 48 and topMargin 0, while any other orientation gives no margins at all.
         */
        public void applyOrientation(int orientation, int margin) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            switch (orientation) {
                case Gravity.BOTTOM:
                    params.bottomMargin = margin;
                    break;
                case Gravity.TOP:
                    params.topMargin = margin;
                    break;
            }
            root.setLayoutParams(params);
        }

        @UiThread
        void setName(String name) {
            nameText.setText(name);
        }

        /**
         * Hides the progress bar at once, then attaches the item root to the given parent at index
         * 0.
         */
        private SessionHolder(SessionRelativeItemBinding binding, ViewGroup root) {
            LOG.trace("");
            this.root = binding.getRoot();
            this.videoContainer = binding.sessionVideo;
            this.progress = binding.sessionProgress;
            this.progress.setVisibility(View.GONE);
            this.nameText = binding.sessionTextName;
            root.addView(this.root, 0);
        }
    }

    /**
     * Stores the arguments as one serialized SessionArgs in the fragment bundle, so that the
     * framework keeps them across recreation. onCreate reads them back through applyArguments.
     */
    public static Fragment newInstance(@NonNull SessionArgs sessionArgs) {
        Fragment sessionFragment = new SessionFragment();
        Bundle bundle = new Bundle();
        sessionArgs.toBundle(bundle);
        sessionFragment.setArguments(bundle);
        return sessionFragment;
    }


    /**
     * Tags for the quit, AR erase, annotation clear and view-only exit confirmations.
     * setDialogCallbacks uses them to re-attach listeners, and dismissDialog uses the quit tag.
     */
    private static final String SESSION_QUIT_TAG = "SessionQuitTag";
    private static final String AR_ERASE_TAG = "AREraseTag";
    private static final String ANNOTATION_CLEAR_TAG = "AnnotationClearTag";
    private static final String VIEW_ONLY_EXIT_TAG = "ViewOnlyExitTag";


    /**
     * Dismisses the dialog under the tag, then removes it directly if it is still added after
     * dismiss. Any exception is logged and not rethrown, including one from a detached fragment
     * whose getActivity returns null or from a fragment under the tag that is not a
     * DialogFragment.
     */
    private void dismissDialogFragment(String tag) {
        LOG.trace("tag:{}", tag);
        try {
            DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.dismiss();
                if (fragment.isAdded()) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * Removes the fragment under the tag and runs the pending transaction at once. This lets a
     * caller show a new fragment under the same tag right afterwards without it being treated as
     * already present, as showAlert, setPosition and showToast do.
     */
    private void removeFragment(String tag) {
        LOG.trace("tag:{}", tag);
        try {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            final Fragment oldFm = fm.findFragmentByTag(tag);
            final FragmentTransaction ft = fm.beginTransaction();
            if (oldFm != null) {
                LOG.trace("remove");
                ft.remove(oldFm).commit();
                fm.executePendingTransactions();
            }
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * Needs an attached activity, because the dispatcher is built from the application's
     * device-info supplier the first time it is requested.
     */
    private NoteDispatcher getNoteDispatcher() {
        if (noteDispatcher == null) {
            SessionSupplier supplier = ((RemoteApp) getActivity().getApplication()).getDeviceInfo();
            noteDispatcher = new NoteDispatcher(supplier);
        }
        return noteDispatcher;
    }

    /**
     * Copies the deserialized SessionArgs into fields and, if the presenter exists, passes it one
     * SessionParams object. readOnly is true exactly when the activity's launch intent carries
     * FLAG_ACTIVITY_LAUNCH_ADJACENT. A null bundle leaves every field at its default.
     */
    private void applyArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        SessionArgs args = SessionArgs.fromBundle(arguments);
        sessionId = args.sessionId;
        displayId = args.displayId;
        autoConnect = args.autoConnect;
        serverBean = args.serverBean;
        serverInfo = args.serverInfo;
        sessionConfig = args.sessionConfig;
        sessionState = args.sessionState;

        boolean readOnly = (getActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT) == Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT;
        SessionPresenter.SessionParams callback = new SessionPresenter.SessionParams(
                serverBean,
                serverInfo,
                sessionState,
                sessionConfig,
                sessionId,
                autoConnect,
                readOnly,
                args.gestureEnabled,
                displayId);

        if (presenter != null) {
            presenter.setSessionParams(callback);
        }
    }

    /**
     * The presenter's window into the UI. Nearly every method returns early when the fragment is
     * detached, shows or updates one tagged fragment, and wires up the listener the presenter
     * passed in.
     */
    private final DialogView dialogView = new DialogView() {
        @Override
        public void showAlert(final String title, final String msg) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            DialogFragment existedFragment = (DialogFragment) fm.findFragmentByTag(TIP_DIALOG_TAG);
            if (existedFragment != null) {
                removeFragment(TIP_DIALOG_TAG);
            }
            DialogFragment fragment = new MessageDialogFragment.Builder()
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.ok_button), null)
                    .setEnableLink(true)
                    .build();
            try {
                fragment.show(fm, TIP_DIALOG_TAG);
                fm.executePendingTransactions();
            } catch (Exception e) {
                LOG.error("showTipMsg exception:\n", e);
            }

        }

        // The monitors are listed by name with the shown one checked. Picking another one asks the
        // presenter to switch, as the monitor keys do.
        @Override
        public void showMonitorDialog(MonitorInfo info) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            final List<SessionMessage.DisplayMonitorBean> monitors = info.monitors;
            if (monitors.isEmpty()) {
                Toast.makeText(activity, R.string.not_supported, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each monitor is labelled by its name, or by its 1-based position when the name is
            // empty. For example, an unnamed third monitor becomes "#3".
            String[] names = new String[monitors.size()];
            // Stays -1 when the active monitor is not in the list, so the dialog opens with no
            // item preselected.
            int checked = -1;
            for (int i = 0; i < monitors.size(); i++) {
                SessionMessage.DisplayMonitorBean monitor = monitors.get(i);
                names[i] = !TextUtils.isEmpty(monitor.name) ? monitor.name : "#" + (i + 1);
                if (monitor.equals(info.active)) {
                    checked = i;
                }
            }
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.monitor_dialog_title)
                    .setSingleChoiceItems(names, checked, (dialog, which) -> {
                        SessionMessage.DisplayMonitorBean monitor = monitors.get(which);
                        // Choosing the active monitor again, or one without an id, only closes the
                        // dialog.
                        if (!monitor.equals(info.active) && monitor.id != null && presenter != null) {
                            ((SessionPresenterImpl) presenter).sendDisplayIdMessage(monitor.id.intValue());
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.cancel_button, null)
                    .show();
        }

        @Override
        public void showObserverEnded(int reason) {
            // The end reason is only logged. The user always gets the same observer-ended alert.
            LOG.info("observed session ended, reason:{}", reason);
            showAlert(getString(R.string.observer_ended_title), getString(R.string.observer_ended_message));
        }

        // A toast, because the session screen closes right after.
        @Override
        public void onServerRemoved(ServerBean server) {
            Context context = getContext();
            if (context == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            // A null server gives an empty name in the formatted message. The toast uses the
            // application context so that it can outlive the activity.
            String name = server != null ? server.getDisplayName() : "";
            Toast.makeText(context.getApplicationContext(),
                    getString(R.string.server_removed_message, name), Toast.LENGTH_LONG).show();
        }

        // Re-points the listeners of any of these fragments already present under their tags, such
        // as ones the fragment manager restored after recreation, to the presenter's current
        // callbacks. Each tag is paired with the callback getter called for it below, and a change
        // to either side must keep those pairs in step.
        @SuppressWarnings("ConstantConditions")
        @Override
        public void setDialogCallbacks(final DialogCallbacks callbacks) {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            // FreezeFragment
            {
                Fragment fragment = fm.findFragmentByTag("FreezeFragment");
                if (fragment != null) {
                    ((FreezeFragment) fragment).setClickListener(callbacks.getClickListener());
                }
            }
            {
                Fragment fragment = fm.findFragmentByTag(WaitRemoteUserAccessFragment.TAG);
                if (fragment != null) {
                    ((WaitRemoteUserAccessFragment) fragment).setClickListener(callbacks.getUacListener());
                }
            }
            // QuitDialog
            {
                Fragment fragment = fm.findFragmentByTag(SESSION_QUIT_TAG);
                if (fragment != null) {
                    ((MessageDialogFragment) fragment).setPositiveClickListener(callbacks.getNeutralListener());
                }
            }

            // XpadHelpDialogFragment
            {
                Fragment fragment = fm.findFragmentByTag("XpadHelpDialogFragment");
                if (fragment != null) {
                    XpadHelpDialogFragment f = (XpadHelpDialogFragment) fragment;
                    f.setListener(callbacks.getItemCallback());
                }
            }

            {
                Fragment fragment = fm.findFragmentByTag("SessionHintsDialog");
                if (fragment != null) {
                    SessionHintsDialogFragment f = (SessionHintsDialogFragment) fragment;
                    f.setListener(callbacks.getHintCallback());
                }
            }

            // MessageDialogFragment
            {

                Fragment fragment = fm.findFragmentByTag("XpadIconEmptyFragmentTag");
                if (fragment != null) {
                    MessageDialogFragment f = (MessageDialogFragment) fragment;
                    f.setPositiveClickListener(callbacks.getPositiveListener());
                }
            }
            {
                Fragment fragment = fm.findFragmentByTag(ANNOTATION_CLEAR_TAG);
                if (fragment != null) {
                    MessageDialogFragment f = (MessageDialogFragment) fragment;
                    f.setPositiveClickListener(callbacks.getNegativeListener());
                }
            }
            {
                Fragment fragment = fm.findFragmentByTag(VIEW_ONLY_EXIT_TAG);
                if (fragment != null) {
                    MessageDialogFragment f = (MessageDialogFragment) fragment;
                    f.setPositiveClickListener(callbacks.getCancelListener());
                }
            }
        }

        // Shows the hints dialog with the given arguments and listener. A null argument object is
        // ignored, and an open hints dialog is kept unchanged rather than updated.
        @Override
        public void showHint(@Nullable SessionHintsDialogFragment.HintsDialogArgs ci, SessionHintsDialogFragment.HintsListener listener) {
            LOG.trace("ci:{}", ci);

            FragmentActivity activity = getActivity();
            if (activity == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }

            if (ci == null) return;
            FragmentManager fm = activity.getSupportFragmentManager();

            SessionHintsDialogFragment hintFragment = (SessionHintsDialogFragment) fm.findFragmentByTag("SessionHintsDialog");
            if (hintFragment != null) {
                return;
            }

            hintFragment = (SessionHintsDialogFragment) SessionHintsDialogFragment.newInstance(ci);
            hintFragment.setListener(listener);
            try {
                hintFragment.show(getActivity().getSupportFragmentManager(), "SessionHintsDialog");
                fm.executePendingTransactions();
            } catch (Exception e) {
                LOG.warn("Exception:\n", e);
            }
        }

        // Builds the toast text in this order. No network wins over everything. A non-empty
        // message on the reason comes next. Otherwise the reason code picks a string. Codes 9 to
        // 14 append the error as eight upper-case hex digits, so error 5 shows " (0x00000005)".
        // Code 7 yields no toast.
        private void showDisconnectMessage(@NonNull SessionEofReason reason) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }

            String tip = reason.message;
            // clear endpoint status when device disconnect
            if (reason.error == 131092 || reason.error == 65538) {
                // The hash is built from the user preferences' enabled flag, account name and
                // domain, and it is paired with this server's MAC uid. userPreferences must
                // therefore have been set in onAttach.
                DeviceViewModel endpointViewModel = new ViewModelProvider(getActivity(), new DeviceViewModelFactory(getActivity()))
                        .get(DeviceViewModel.class);
                String hash = EndpointHasher.hash(userPreferences.isEnabled(), userPreferences.getAccountName(), userPreferences.getAccountDomain());
                endpointViewModel.update(new Credential(hash, serverBean.getMacUid()));
            }

            // The network check comes before the reason code, so an offline device always sees the
            // network message, even when the reason carries its own text.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                LOG.warn("network is not available, abort session");
                tip = getString(R.string.network_unavailable_message);
            } else if (TextUtils.isEmpty(tip)) {
                switch (reason.reason) {
                    case 1:
                    case 2:
                        tip = getString(R.string.session_disconnect_timeout);
                        break;
                    case 3:
                        LOG.debug("Session terminated due to run-in background timeout...");
                        tip = getString(R.string.connect_failed_background_timeout);
                        break;
                    case 4:
                        LOG.debug("Session terminated due to idle timeout...");
                        tip = getString(R.string.idle_timeout_notification);
                        break;
                    case 5:
                    case 6:
                        tip = getString(R.string.session_disconnect_by_srs);
                        break;
                    case 7:
                        tip = null;
                        break;
                    case 9:
                        tip = getString(R.string.rdp_disconn_unreachable) + String.format(" (0x%08X)", reason.error);
                        break;
                    case 10:
                        tip = getString(R.string.rdp_disconn_permission_denied) + String.format(" (0x%08X)", reason.error);
                        break;
                    case 11:
                        tip = getString(R.string.rdp_disconn_others) + String.format(" (0x%08X)", reason.error);
                        break;
                    case 12:
                        tip = getString(R.string.rdp_disconn_wrong_pwd) + String.format(" (0x%08X)", reason.error);
                        break;
                    case 13:
                        tip = getString(R.string.rdp_disconn_offline) + String.format(" (0x%08X)", reason.error);
                        break;
                    case 14:
                        tip = getString(R.string.rdp_disconn_unknown) + String.format(" (0x%08X)", reason.error);
                        break;
                    default:
                        tip = getString(R.string.session_disconnect_title);
                        break;
                }
            }

            LOG.trace("session lost reason:{}, message:{}", reason, tip);
            if (!TextUtils.isEmpty(tip)) {
                makeToast(tip);
            }
        }

        // Uses a long toast and skips it when the fragment is detached.
        private void makeToast(final String msg) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }

        private static final boolean ENABLED = true;

        // Prefills the note dialog with any note saved for this session. An open dialog under the
        // tag is reused and gets a fresh delegate and listener. A new dialog is built as the quit
        // variant carrying the server-side session id. The screen closes only when the user saves.
        private void showNoteDialog(final Bundle extras) {
            LOG.trace("");
            if (getActivity() == null) {
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            SessionDataStore dataStore = SessionDataStore.INSTANCE;
            String title = "";
            String content = "";
            SessionNote note = dataStore.getNote(sessionId);
            if (note != null) {
                title = note.getTitle();
                content = note.getContent();
            }

            SessionNoteDialog noteDialog = (SessionNoteDialog) fm.findFragmentByTag("SessionNoteDialog");
            if (noteDialog == null) {
                noteDialog = new SessionNoteDialog.SessionNoteDialogBuilder(sessionId)
                        .setServerId(sessionState.getSessionId())
                        .setQuit(true)
                        .setTitle(title)
                        .setContent(content)
                        .build();
            }
            noteDialog.setDelegate(getNoteDispatcher());
            noteDialog.setListener(save -> handleNoteResult(extras, save));

            showDialog(noteDialog, "SessionNoteDialog");
        }

        // Only a save closes the screen through notifyDisconnected. Any other result leaves the
        // activity open.
        private void handleNoteResult(Bundle extras, boolean save) {
            if (save && getActivity() != null) {
                ((SessionSingleActivity) getActivity()).notifyDisconnected(extras);
            }
        }


        /**
         * Show connect failed message and settings button
         */
        @Override
        public void showSessionInfo(final long sessionId, final String deviceId, @NonNull final SessionEofReason reason) {
            LOG.info("this:{}, {}, {}, {}", SessionFragment.this, sessionId, deviceId, reason);
            // Posting defers the teardown to the handler's looper. onDestroyView drops the post if
            // the view is destroyed first.
            handler.post(() -> handleSessionLost(sessionId, reason, deviceId));
        }

        // Runs only for this fragment's session on a live activity. It drops the session view,
        // shows the disconnect toast unless a reconnect flag is set, and then either reconnects or
        // closes the screen. It closes through the note dialog when canShowSessionNote allows one,
        // and otherwise through notifyDisconnected.
        private void handleSessionLost(long sessionId, SessionEofReason reason, String deviceId) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                LOG.warn("handleMessage error activity == null");
                return;
            }

            if (SessionFragment.this.sessionId != sessionId) {
                LOG.warn("mismatch Session id:{}, mSessionId:{}", sessionId, SessionFragment.this.sessionId);
                return;
            }
            presenter.setQuality(1);
            // Remove from session root after session was down
            if (sessionHolder != null) {
                // The holder's item view is taken out of sessionRoot and the reference cleared, so
                // a later onSessionAdd builds a fresh one.
                sessionRoot.removeView(sessionHolder.root);
                sessionHolder.hideProgress();
                sessionHolder = null;
            }

            // The bundle handed to notifyDisconnected, either directly or after the note dialog is
            // saved. It carries the reason under "reason" and the device id under "uuid".
            final Bundle messageBundle = new Bundle();
            messageBundle.putSerializable("reason", reason);
            messageBundle.putString("uuid", deviceId);

            if (reconnectFlag == null) {
                showDisconnectMessage(reason);
            }

            switch (reason.reason) {
                case 1:
                case 2:
                    BaseSession base = presenter.getSession();
                    // A reconnect happens only for reasons 1 and 2 in the auto-connect window with
                    // a live session. Otherwise these reasons close the screen like every other
                    // reason.
                    if (base != null && autoConnect) {
                        // The retry count is one more than the session's tracking type, so a
                        // tracking type of 2 makes the retry count 3.
                        base.trackingInfo.setRetryCount(base.getTrackingType() + 1);
                        if (reconnectFlag != null) {
                            base.trackingInfo.setRetryFlag(reconnectFlag);
                        }
                        // The whiteboard progress dialog from finishSession is closed before
                        // reconnecting, so that it does not block the new session.
                        dismissDialogFragment("WBProgressDialogFragment");
                        ((SessionSingleActivity) activity).reconnect(base.getDataStore(), base.trackingInfo);
                        // Clears reconnectFlag after it has been passed to the tracking info, so
                        // the next loss shows its toast again.
                        setStatusColor(null);
                    } else {
                        SessionDataStore dataStore = SessionDataStore.INSTANCE;
                        // Stores false for this session in the shared data store before closing.
                        // The stored session is cleared only on the path that skips the note
                        // dialog.
                        dataStore.putBool(sessionId, false);
                        if (canShowSessionNote()) {
                            showNoteDialog(messageBundle);
                        } else {
                            dataStore.clearSession(SessionFragment.this.sessionId);
                            ((SessionSingleActivity) activity).notifyDisconnected(messageBundle);
                        }
                    }
                    break;
                default:
                    SessionDataStore dataStore = SessionDataStore.INSTANCE;
                    dataStore.putBool(sessionId, false);
                    if (canShowSessionNote()) {
                        showNoteDialog(messageBundle);
                    } else {
                        dataStore.clearSession(SessionFragment.this.sessionId);
                        ((SessionSingleActivity) activity).notifyDisconnected(messageBundle);
                    }
                    break;
            }
        }

        // Shows a whiteboard progress dialog that back or outside touches cannot close.
        // hideOverlay removes it, and so does handleSessionLost before a reconnect.
        @Override
        public void finishSession() {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager wfm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) wfm.findFragmentByTag("WBProgressDialogFragment");
            if (fragment != null) {
                return;
            }
            fragment = new WhiteboardProgressDialog();
            fragment.setCancelable(false);// not dismiss progress dialog when press backKey or click outside this dialog
            showDialog(fragment, "WBProgressDialogFragment");
        }

        @Override
        public void hideOverlay() {
            dismissDialogFragment("WBProgressDialogFragment");
        }

        @UiThread
        @Override
        public void showOverlay(final View v) {
            // Takes the given view out of the video container. It does nothing before onSessionAdd
            // or after the session is lost.
            if (sessionHolder != null)
                sessionHolder.removeView(v);
        }

        @UiThread
        @Override
        public void attachView(final View v) {
            // The exception is thrown and caught only to log a stack trace that shows which call
            // attached a view before the holder existed.
            if (sessionHolder != null) {
                sessionHolder.addView(v);
            } else {
                try {
                    throw new Exception("Need construct SessionHolder before the addSessionView");
                } catch (Exception e) {
                    LOG.warn("Exception:\n", e);
                }
            }
        }

        @Override
        public void updateMargin(final int orientation, final int margin) {
            if (sessionHolder != null) {
                sessionHolder.applyOrientation(orientation, margin);
            }
        }

        // Builds the session holder the first time this fragment's session is reported, and only
        // sets the label on later reports. It needs onCreateView to have set sessionRoot.
        public void onSessionAdd(long sessionId, String deviceId) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                LOG.warn("handleMessage error activity == null");
                return;
            }

            LOG.trace("onSessionAdd ADD sessionId:{}, deviceId:{}, mSessionId{}", sessionId, deviceId, SessionFragment.this.sessionId);

            if (SessionFragment.this.sessionId != sessionId) return;

            if (sessionHolder == null) {
                SessionRelativeItemBinding binding = SessionRelativeItemBinding
                        .inflate(getLayoutInflater(), sessionRoot, false);
                sessionHolder = new SessionHolder(binding, sessionRoot);
                sessionHolder.initProgress();
            } else {
                LOG.trace("already start session:{}", SessionFragment.this.sessionId);
            }
            sessionHolder.setName(deviceId);

        }


        @Override
        public void showNotice(final long sessionId, final String deviceId) {
            // Runs onSessionAdd on the handler's looper after the current message, for the same
            // reason showSessionInfo posts its work.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSessionAdd(sessionId, deviceId);
                }
            });
        }

        @Override
        public void removeWaitingFragments() {
            // Removes the freeze overlay and the remote-access wait overlay, each by the tag its
            // show method used.
            removeFragment("FreezeFragment");
            removeFragment("WaitRemoteUserAccessDialog");
        }

        // If the item-1 settings dialog is already open, only its arguments are replaced and its
        // original listener is kept. Otherwise a new cancelable dialog is built with both.
        @Override
        public void showSettingsDialog(final Result mXpadItemListener, Bundle args) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("XpadHelpItem1DialogFragment");
            if (fragment != null) {
                fragment.setArguments(args);
                return;
            }
            XpadHelpItem1DialogFragment settingDialog = new XpadHelpItem1DialogFragment();
            settingDialog.setListener(mXpadItemListener);
            settingDialog.setArguments(args);
            settingDialog.setCancelable(true);
            showDialog(settingDialog, "XpadHelpItem1DialogFragment");

        }

        // Shows the trigger-mode dialog at most once per tag. Despite the method's name, it hides
        // nothing.
        @Override
        public void hideLoading() {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("XpadTriggerModeDialogFragment");
            if (fragment != null) {
                return;
            }
            XpadTriggerModeDialogFragment settingDialog = new XpadTriggerModeDialogFragment();
            settingDialog.setCancelable(true);
            showDialog(settingDialog, "XpadTriggerModeDialogFragment");
        }

        @Override
        public void showShortcutListDialog() {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("XpadDefaultShortCutsDialogFragment");
            if (fragment != null) {
                return;
            }
            ShortcutListFragment shortcutDialog = new ShortcutListFragment();
            shortcutDialog.setCancelable(true);
            showDialog(shortcutDialog, "XpadDefaultShortCutsDialogFragment");
        }

        // Works like showSettingsDialog but for the item-2 dialog: an open one only receives the
        // new arguments.
        @Override
        public void showDialogFragment(final Result mXpadItemListener, Bundle args) {

            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("XpadHelpItem2DialogFragment");
            if (fragment != null) {
                fragment.setArguments(args);
                return;
            }
            XpadHelpItem2DialogFragment triggerSettingDialog = new XpadHelpItem2DialogFragment();
            triggerSettingDialog.setListener(mXpadItemListener);
            triggerSettingDialog.setArguments(args);
            triggerSettingDialog.setCancelable(true);
            showDialog(triggerSettingDialog, "XpadHelpItem2DialogFragment");
        }

        // Item-3 dialog. Unlike items 1 and 2, it gets no listener; an open one only receives the
        // new arguments.
        @Override
        public void showXpadDialog(final Result mXpadItemListener, Bundle args) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("XpadHelpItem3DialogFragment");
            if (fragment != null) {
                fragment.setArguments(args);
                return;
            }
            XpadHelpItem3DialogFragment funcListDialog = new XpadHelpItem3DialogFragment();
            funcListDialog.setArguments(args);
            funcListDialog.setCancelable(true);
            showDialog(funcListDialog, "XpadHelpItem3DialogFragment");
        }

        @Override
        public void showServerInfo(ServerBean bean) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }

            // Copies the session config with its mode set to 3 and opens the file transfer screen
            // for the given server bean.
            SessionConfig option = SessionConfig.Builder.from(sessionConfig).setMode(3).build();
            FileTransferActivity.start(getContext(), bean, option);
        }

        @Override
        public void setPositiveListener(final DialogInterface.OnClickListener positiveListener) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            LOG.trace("");
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("XpadIconEmptyFragmentTag");
            if (fragment != null) {
                return;
            }
            // The positive button carries the presenter's listener only when the dialog is created
            // here. setDialogCallbacks re-attaches it to a restored instance.
            fragment = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.xpad_icon_update_dialog_title))
                    .setMessage(getString(R.string.xpad_icon_update_dialog_context))
                    .setPositiveButton(getString(R.string.xpad_icon_update_dialog_never_show), positiveListener)
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();

            showDialog(fragment, "XpadIconEmptyFragmentTag");
        }

        @Override
        public void showItemDialog(XpadHelpDialogFragment.ItemSelectListener mXpadItemListener) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }

            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("XpadHelpDialogFragment");
            if (fragment != null) {
                return;
            }
            XpadHelpDialogFragment itemDialog = new XpadHelpDialogFragment();
            itemDialog.setListener(mXpadItemListener);
            itemDialog.setCancelable(true);
            showDialog(itemDialog, "XpadHelpDialogFragment");
        }

        // Adds a freeze overlay over the activity content unless one exists. Type 3 and type 4
        // choose the RDP or VNC waiting text with a cancel action. Any other type leaves every
        // resource id at 0. The transaction runs at once so the overlay can be found by its tag
        // straight away.
        @Override
        public void showButton(View.OnClickListener listener, int type) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment mFreezeFragment = fm.findFragmentByTag("FreezeFragment");
            FragmentTransaction ft = fm.beginTransaction();

            if (mFreezeFragment != null) {
                return;
            }

            int titleResId = 0;
            int iconResId = 0;
            int detailResId = 0;
            int subtitleResId = 0;
            int cancelResId = 0;
            switch (type) {
                case 3:
                    detailResId = R.string.rdp_screen_capture_waiting;
                    cancelResId = R.string.cancel_button;
                    break;
                case 4:
                    detailResId = R.string.vnc_screen_capture_waiting;
                    cancelResId = R.string.cancel_button;
                    break;
                default:
                    break;
            }

            Fragment fragment = new FreezeFragment.FreezeFragmentArgs()
                    .withTitle(titleResId)
                    .withAction(cancelResId)
                    .withIcon(iconResId)
                    .withDetail(detailResId)
                    .withSubtitle(subtitleResId)
                    .build();

            if (fragment.isAdded()) return;
            ((FreezeFragment) fragment).setClickListener(listener);

            try {
                ft.add(android.R.id.content, fragment, "FreezeFragment");
                ft.show(fragment);
                ft.commit();
                fm.executePendingTransactions();
            } catch (Exception e) {
                LOG.warn("Exception:\n", e);
            }
        }

        @Override
        public void showWaitRemoteUserAccess(View.OnClickListener listener, int type, String name) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Only one wait overlay at a time. Type 1 and type 2 choose the icon, hint, action
            // name and colour, and other types leave them all at 0. The same tag is used by
            // removeWaitingFragments.
            if (fm.findFragmentByTag("WaitRemoteUserAccessDialog") != null) {
                return;
            }

            int iconResId = 0;
            int hintResId = 0;
            int actionNameResId = 0;
            int actionColorResId = 0;
            switch (type) {
                case 1:
                    actionNameResId = R.string.airplay_action_name;
                    actionColorResId = R.color.airplay_action;
                    iconResId = R.drawable.ic_airplay_hint;
                    hintResId = R.string.uac_wait_remote_user_access_hint2;
                    break;
                case 2:
                    actionNameResId = R.string.media_projection_action_name;
                    actionColorResId = R.color.media_projection_action;
                    iconResId = R.drawable.ic_android_media_hint;
                    hintResId = R.string.uac_wait_remote_user_access_hint1;
                    break;
                default:
                    break;
            }

            WaitRemoteUserAccessFragment fragment = new WaitRemoteUserAccessFragment.WaitRemoteUserAccessArgs()
                    .withImage(iconResId)
                    .withUserName(name)
                    .withMessage(hintResId)
                    .withTitle(actionNameResId)
                    .withTextColor(actionColorResId)
                    .build();
            fragment.setClickListener(listener);

            // Committing and then running the pending transactions lets later checks and
            // removeWaitingFragments find the overlay by tag immediately.
            if (fragment.isAdded()) return;
            FragmentTransaction ft = fm.beginTransaction();
            try {
                ft.add(android.R.id.content, fragment, "WaitRemoteUserAccessDialog");
                ft.show(fragment);
                ft.commit();
                fm.executePendingTransactions();
            } catch (Exception e) {
                LOG.warn("Exception:\n", e);
            }
        }

        // This and the six setters that follow all show the trial-upgrade dialog, each with its
        // own title resource. They share one tag, so a second request is ignored while any upgrade
        // dialog is open.
        @Override
        public void setScreenLocked(boolean isEnabled) {
            LOG.trace("");
            showUpgradeDialog(R.string.tob_cmd_recorder, isEnabled);
        }

        @Override
        public void setMuted(boolean isEnabled) {
            LOG.trace("");
            showUpgradeDialog(R.string.tob_settings_fps_uhigh_string, isEnabled);
        }

        @Override
        public void setLoadingVisible(boolean isEnabled) {
            LOG.trace("");
            showUpgradeDialog(R.string.tob_remote_stylus, isEnabled);
        }

        @Override
        public void setKeyboardVisible(boolean isEnabled) {
            LOG.trace("");
            showUpgradeDialog(R.string.tob_video_profile, isEnabled);
        }

        @Override
        public void setOrientationOff(boolean isEnabled) {
            LOG.trace("");
            showUpgradeDialog(R.string.redirect_mic_title, isEnabled);
        }


        @Override
        public void setRetryEnabledWrapper(boolean isEnabled) {
            LOG.trace("");
            showUpgradeDialog(R.string.tob_switch_monitor_show_multi, isEnabled);
        }

        @Override
        public void setRetryEnabled(boolean isEnabled) {
            LOG.trace("");
            showUpgradeDialog(R.string.audio_quality, isEnabled);
        }

        // Must run while the fragment's view exists, because the trial observer is tied to
        // getViewLifecycleOwner. The view model is created only on the first enabled call. The
        // title captured then is the one used for every later trial result. For example,
        // setScreenLocked(true) and then setMuted(true) still report results under the recorder
        // title.
        private void showUpgradeDialog(int titleResId, boolean isEnabled) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            TrialUpgradeDialog existed = (TrialUpgradeDialog) fm.findFragmentByTag("UpgradeFrameRateDialog");
            if (existed != null) {
                return;
            }

            if (isEnabled && trialViewModel == null) {
                // setup trial resource
                trialViewModel = new ViewModelProvider(SessionFragment.this).get(TrialViewModel.class);
                trialViewModel.get().observe(getViewLifecycleOwner(),
                        trialInfoResource -> onTrialStateChanged(titleResId, trialInfoResource));
            }

            TrialUpgradeDialog fragment = TrialUpgradeDialog.newInstance(isEnabled, titleResId);
            fragment.setListener(this::onUpgradeRequested);
            fragment.show(fm, "UpgradeFrameRateDialog");
        }

        // Runs only after an enabled upgrade dialog has created the trial view model. It requests
        // a trial for the current device supplier value and the current plan key.
        private void onUpgradeRequested() {
            if (trialViewModel != null) {
                SessionSupplier supplier = ((RemoteApp) getActivity().getApplicationContext()).getDeviceInfo();
                trialViewModel.requestTrial(supplier.get(), FeatureViewModel.getInstance().getCurrentFeatures().getPlanKey());
            }
        }

        // Drives the trial UI. LOADING shows the progress dialog. SUCCESS or ERROR hides it and
        // then shows an alert, with ERROR using the resource's message as the body.
        private void onTrialStateChanged(int messageResId, Resource<TrialInfo> info) {
            String title = getString(messageResId);
            if (getActivity() == null) return;

            switch (info.status) {
                case SUCCESS:
                    showTrialProgress(false);
                    showAlert(title, getString(R.string.upgrade_trial_success_tip));
                    break;
                case ERROR:
                    showTrialProgress(false);
                    showAlert(title, info.message);
                    break;
                case LOADING:
                    showTrialProgress(true);
                    break;
            }
        }

        // Keeps at most one trial progress dialog under its tag. Hiding it when none is open does
        // nothing.
        private void showTrialProgress(boolean show) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag("DIALOG_TRIAL_PROGRESS_TAG");
            if (show) {
                if (dialogFragment != null) {
                    return;
                }
                dialogFragment = new TrialProgressDialogFragment();
                dialogFragment.show(getActivity().getSupportFragmentManager(), "DIALOG_TRIAL_PROGRESS_TAG");
            } else {
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
        }

        @UiThread
        @Override
        public void setCancelListener(final DialogInterface.OnClickListener cancelListener) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(SESSION_QUIT_TAG);
            if (fragment != null) {
                return;
            }
            // The quit confirmation cannot be cancelled by back or outside touches. Only OK runs
            // the presenter's listener. dismissDialog closes it by tag.
            fragment = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.session_quit_title))
                    .setMessage(getString(R.string.session_quit_message))
                    .setPositiveButton(getString(R.string.ok_button), cancelListener)
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(false)
                    .build();

            showDialog(fragment, SESSION_QUIT_TAG);
        }

        @UiThread
        @Override
        public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(AR_ERASE_TAG);
            if (fragment != null) {
                return;
            }
            // AR erase confirmation. It cannot be cancelled, and OK runs the given listener.
            fragment = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.session_ar_erase_title))
                    .setMessage(getString(R.string.session_ar_erase_message))
                    .setPositiveButton(getString(R.string.ok_button), negativeListener)
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(false)
                    .build();

            showDialog(fragment, AR_ERASE_TAG);
        }

        // Resource-id version of showAlert. A title id of 0 shows no title, and any open tip under
        // the shared tag is replaced.
        @Override
        public void setPosition(int title, int message) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            DialogFragment existedFragment = (DialogFragment) fm.findFragmentByTag(TIP_DIALOG_TAG);
            if (existedFragment != null) {
                removeFragment(TIP_DIALOG_TAG);
            }
            DialogFragment optionDialog = new MessageDialogFragment.Builder()
                    .setTitle(title == 0 ? null : getString(title))
                    .setMessage(getString(message))
                    .setPositiveButton(getString(R.string.ok_button), null)
                    .setEnableLink(true).build();
            try {
                optionDialog.show(fm, TIP_DIALOG_TAG);
                fm.executePendingTransactions();
            } catch (Exception e) {
                LOG.error("showTipMsg exception:\n", e);
            }
        }

        // The session id is only logged. The finish step always runs on the UI thread through the
        // activity, if one is attached.
        @Override
        public void setDelay(long sessionId) {
            LOG.trace("sessionId:{}", sessionId);
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                fragmentActivity.runOnUiThread(() -> handleSessionFinish());
            }
        }

        // When the app's picture-in-picture preference is on, the screen first tries to shrink
        // into a PiP window. Only if that is off or fails does it finish or move the task back.
        private void handleSessionFinish() {
            boolean handled = false;

            Context context = getContext().getApplicationContext();
            if (((RemoteApp) context).getAppPrefs().getPip()) {
                handled = enterPictureInPicture();
            }

            if (!handled) {
                finishOrMoveToBack();
            }
        }

        // Adds the performance panel over the content, bound to the given session and display,
        // unless it is already present. The service connection binds a restored panel again when
        // the service connects.
        @Override
        public void updateSession(int displayId, BaseSession session) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm.findFragmentByTag("PerformanceStatusFragment") != null)
                return;

            Fragment fragment = PerformanceStatusFragment.newInstance(new PerformanceStatusFragment.PerformanceStatusArgs(displayId));
            ((PerformanceStatusFragment) fragment).bindSession((RemoteSession) session, displayId);

            try {
                fm.beginTransaction().add(android.R.id.content, fragment, "PerformanceStatusFragment").show(fragment).commit();
                fm.executePendingTransactions();
            } catch (Exception e) {
                LOG.warn("Exception:\n", e);
            }


        }

        // Shows the whiteboard streamer "not supported" dialog under its own tag, at most once.
        @Override
        public void setTitle(String title) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("WBAuthRejectFragmentTag");
            if (fragment != null) {
                return;
            }
            fragment = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.wb_streamer_err_title))
                    .setMessage(getString(R.string.wb_streamer_not_support_text))
                    .setEnableLink(true)
                    .setCancelable(true)
                    .build();

            showDialog(fragment, "WBAuthRejectFragmentTag");
        }

        // Opens the purchase screen from the full flavor, passing res as the "Index" extra. A null
        // intent does nothing, and a failure to start is logged instead of thrown.
        @Override
        public void setBackgroundRes(int res) {
            try {
                FullFlavor flavor = FlavorRegistry.getFlavor(FullFlavor.class);
                Intent intent = flavor.getPurchaseIntent(getActivity());
                if (intent != null) {
                    Bundle bundle = new Bundle();

                    bundle.putInt("Index", res);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            } catch (ActivityNotFoundException ex) {
                LOG.error("start IAPActivity error:\n", ex);
            } catch (Exception ex) {
                LOG.error("start IAPActivity error:\n", ex);
            }
        }

        @Override
        public void setStatusColor(Integer flag) {
            reconnectFlag = flag;
        }

        @Override
        public void clearFocusState() {
            FragmentActivity activity = getActivity();
            if (activity == null) return;

            LoginService loginService = ((RemoteApp) activity.getApplication()).getLoginClient();
            // The EU note URL is used only when the login service and its FQDN bean exist and the
            // region code is exactly "EU". Every other case uses the global URL.
            boolean eu = loginService != null
                    && loginService.getFqdnBean() != null
                    && "EU".equals(loginService.getFqdnBean().getRegionCode());
            String serverUrl = eu ? getString(R.string.session_note_url_eu)
                    : getString(R.string.session_note_url_global);
            // The same URL fills both placeholders of the failure string, formatted with
            // Locale.US. If a dialog is already open under the tag, it is shown with the message
            // it was built with.
            String message = String.format(Locale.US,
                    getString(R.string.session_note_failed),
                    serverUrl,
                    serverUrl);
            FragmentManager fm = activity.getSupportFragmentManager();
            DialogFragment tipDialog = (MessageDialogFragment) fm.findFragmentByTag("session_note_failed_tip");
            if (tipDialog == null) {
                tipDialog = new MessageDialogFragment.Builder()
                        .setTitle(getString(R.string.session_note_failed_title))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.ok_button), null)
                        .setEnableLink(true)
                        .build();
            }
            showDialog(tipDialog, "session_note_failed_tip");
        }

        @Override
        public void addView(View view) {
            // Applies immersive mode to the given view and also to the window's decor view,
            // skipping the decor view when it is the same view.
            ViewUtils.enterImmersiveMode(view);
            if (getActivity() != null) {
                View decorView = getActivity().getWindow().getDecorView();
                if (decorView != view)
                    ViewUtils.enterImmersiveMode(decorView);
            }
        }

        @Override
        public void removeView(View view) {
            // Restores the fullscreen layout on the view and on the decor view, mirroring addView.
            ViewUtils.setFullscreenLayout(view);
            if (getActivity() != null) {
                View decorView = getActivity().getWindow().getDecorView();
                if (decorView != view)
                    ViewUtils.setFullscreenLayout(decorView);
            }
        }

        @Override
        public void setDismissListener(DialogInterface.OnClickListener negativeListener) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(ANNOTATION_CLEAR_TAG);
            if (fragment != null) {
                return;
            }
            // Annotation clear confirmation. It cannot be cancelled, and OK runs the given
            // listener.
            fragment = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.annotation_clear_title))
                    .setMessage(getString(R.string.annotation_clear_hints))
                    .setPositiveButton(getString(R.string.ok_button), negativeListener)
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(false)
                    .build();

            showDialog(fragment, ANNOTATION_CLEAR_TAG);
        }

        @Override
        public void setNeutralListener(DialogInterface.OnClickListener neutralListener) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(VIEW_ONLY_EXIT_TAG);
            if (fragment != null) {
                return;
            }
            // View-only exit prompt with Yes and No buttons. It cannot be cancelled, and only Yes
            // runs the listener.
            fragment = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.view_only_exit_title))
                    .setMessage(getString(R.string.view_only_exit_hints))
                    .setPositiveButton(getString(R.string.yes_button), neutralListener)
                    .setNegativeButton(getString(R.string.no_button), null)
                    .setCancelable(false)
                    .build();

            showDialog(fragment, VIEW_ONLY_EXIT_TAG);
        }

        @Override
        public void showToast(String content) {
            LOG.trace("content:{}", content);
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            // Shows the session-control tip with the given text, always replacing an open one. The
            // synchronous removal lets the new dialog reuse the tag within the same call.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("SessionControlTipDialog");
            //remove existed fragment
            if (fragment != null) {
                removeFragment("SessionControlTipDialog");
            }
            try {
                SessionControlTipDialog tipDialog = (SessionControlTipDialog) SessionControlTipDialog.
                        newInstance(new SessionControlTipDialog.SessionControlTipArgs(content));
                tipDialog.show(getActivity().getSupportFragmentManager(), "SessionControlTipDialog");
            } catch (Exception e) {
                LOG.warn("Exception:\n", e);
            }
        }

        @Override
        public void setMenuEnabled(boolean enable) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("WBHelpPagerDialog");
            if (fragment != null) {
                return;
            }
            DialogFragment menu = new WhiteboardHelpPagerDialog();
            menu.setCancelable(true);
            // With enable false, the help pager always shows and auto-pops. With enable true, it
            // shows only while shouldAutoShow allows, and it is marked as shown before it appears
            // so that it appears once. In both cases an open pager blocks a new one.
            if (!enable) {
                ((WhiteboardHelpPagerDialog) menu).setAutoPop(true);
                showDialog(menu, "WBHelpPagerDialog");
            } else {
                Context context = getContext().getApplicationContext();
                if (WhiteboardHelpPagerDialog.shouldAutoShow(context)) {
                    ((WhiteboardHelpPagerDialog) menu).setAutoPop(false);
                    WhiteboardHelpPagerDialog.markAutoShown(context);

                    showDialog(menu, "WBHelpPagerDialog");

                }
            }

        }

        @Override
        public void setStatusIcon(int requestCode) {
            // Request code 101 opens the recording-permission prompt, and codes 102, 103 and 104
            // open the audio-permission prompt. Any other code is only logged.
            switch (requestCode) {
                case 101:
                    showRecordingPermissionTip();
                    break;
                case 102:
                case 103:
                case 104:
                    showAudioPermissionTip();
                    break;
                default:
                    LOG.warn("unknown requestCode:{}", requestCode);
                    break;
            }
        }

        @Override
        public void showMessage(String title) {
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("WBRecordingErrorFragmentTag");
            if (fragment != null) {
                return;
            }
            // Shows the whiteboard recording error dialog under its own tag, at most once.
            fragment = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.wb_streamer_err_title))
                    .setMessage(getString(R.string.wb_err_recording_general))
                    .setCancelable(true)
                    .setEnableLink(true)

                    .build();
            showDialog(fragment, "WBRecordingErrorFragmentTag");
        }

        @Override
        public void dismissDialog() {
            dismissDialogFragment("SessionQuitTag");
        }

        // With hasNote true, shows the note editor for the given session, prefilled from the data
        // store and reusing an open one. The new dialog's server id is releaseTime, and it has no
        // quit flag or result listener, so saving does not close the screen. With hasNote false,
        // it shows an OK-only "not available" tip.
        @Override
        public void updateTimer(boolean hasNote, long sessionId, long releaseTime) {
            LOG.trace("");
            if (getActivity() == null) {
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            boolean noteEnabled = hasNote;

            if (noteEnabled) {
                String title = "";
                String content = "";
                SessionNote note = SessionDataStore.INSTANCE.getNote(sessionId);
                if (note != null) {
                    title = note.getTitle();
                    content = note.getContent();
                }

                DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("SessionNoteDialog");
                if (fragment == null) {
                    fragment = new SessionNoteDialog.SessionNoteDialogBuilder(sessionId)
                            .setServerId(releaseTime)
                            .setTitle(title)
                            .setContent(content)
                            .build();
                }
                ((SessionNoteDialog) fragment).setDelegate(getNoteDispatcher());
                showDialog(fragment, "SessionNoteDialog");
            } else {
                DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("no_session_note_tip");
                if (fragment == null) {
                    fragment = new MessageDialogFragment.Builder()
                            .setTitle(getString(R.string.session_note))
                            .setMessage(getString(R.string.session_note_not_available_tip))
                            .setPositiveButton(getString(R.string.ok_button), null)
                            .build();
                }
                showDialog(fragment, "no_session_note_tip");
            }
        }

        // Kept from the last showRemoteInfo call so that the dialog's save callback can fill it in
        // and hand it back to the presenter.
        private ServerBeanArgs remoteInfo;

        @Override
        public void showRemoteInfo(ServerBeanArgs remoteInfo) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            this.remoteInfo = remoteInfo;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DialogFragment existed = (DialogFragment) fm.findFragmentByTag("InputOscDialog");
            if (existed != null) {
                return;
            }
            // Maps the request priority to the dialog's error type: 1 becomes 2, 2 becomes 4, 6
            // becomes 5, 7 becomes 6, and null or any other value becomes 3. For example, priority
            // 2 opens the dialog with error type 4.
            int priority;
            if (remoteInfo.priority != null) {
                switch (remoteInfo.priority) {
                    case 1:
                        priority = 2;
                        break;
                    case 2:
                        priority = 4;
                        break;
                    case 6:
                        priority = 5;
                        break;
                    case 7:
                        priority = 6;
                        break;
                    default:
                        priority = 3;
                        break;
                }
            } else {
                priority = 3;
            }

            BitSetUtils.getBitOrDefault(sessionState.sharedFlags, 20, false);
            InputOscDialog inputOscDialog = (InputOscDialog) InputOscDialog.newInstance(new InputOscDialog.Args.Builder()
                    .setCancelable(false)
                    .setErrorType(priority)
                    .setServerBean(serverBean)
                    .setAdminLevel(0)
                    .setShowVaultIcon(false)
                    .build());
            // The dialog cannot be cancelled, and it reports back only through remoteListener.
            inputOscDialog.setListener(remoteListener);
            try {
                inputOscDialog.show(fm, "InputOscDialog");
                fm.executePendingTransactions();
            } catch (Exception e) {
                LOG.error("showOscDialog exception:\n", e);
            }
        }

        // Copies the saved user, pwd and domain into remoteInfo's label, hostLabel and title, then
        // passes it to the presenter. It does nothing if no showRemoteInfo call has stored a
        // request.
        private final NoOpDialogEventListener remoteListener = new NoOpDialogEventListener() {
            @Override
            public void onConnectionInfoSaved(@Nullable RemoteActionListener.ConnectionInfo info) {
                if (remoteInfo == null) {
                    LOG.warn("sos privilege require option is null");
                    return;
                }
                remoteInfo.label = info.user;
                remoteInfo.hostLabel = info.pwd;
                remoteInfo.title = info.domain;
                presenter.setRemoteInfo(remoteInfo);
            }
        };

        @Override
        public void showConfirmDialog(boolean isweak, DialogInterface.OnClickListener positiveListener) {
            LOG.trace("");
            if (getActivity() == null) {
                LOG.warn("Fragment:{} not attached to a context.", SessionFragment.this);
                return;
            }
            // isweak chooses between the weak Wi-Fi title and the high-latency title, and the
            // detail text is the same for both. Both buttons get the same listener. An open dialog
            // has its title, message and listeners reset in place, and showDialog then leaves it
            // showing.
            String title = isweak ? getString(R.string.weak_wifi_dialog_title) : getString(R.string.high_latency_dialog_title);
            String detail = getString(R.string.weak_wifi_dialog_detail);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            MessageDialogFragment optionDialog = (MessageDialogFragment) fm.findFragmentByTag("poor_wifi_dialog");
            if (optionDialog == null) {
                optionDialog = new MessageDialogFragment.Builder()
                        .setTitle(title)
                        .setMessage(detail)
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.stop_showing_icon), null)
                        .setPositiveButton(getString(R.string.ok_button), null)
                        .build();
            }
            optionDialog.setTitle(title);
            optionDialog.setMessage(detail);
            optionDialog.setNegativeClickListener(positiveListener);
            optionDialog.setPositiveClickListener(positiveListener);
            showDialog(optionDialog, "poor_wifi_dialog");
        }


    };

    /**
     * Acts on the service's session-log callback only when the id matches this fragment's session.
     */
    private final NoopSessionStateBinder sessionStateListener = new NoopSessionStateBinder() {
        @Override
        public void onSessionLog(long sessionId, long otlSessionId) {
            LOG.trace("mSessionId:{}, logId:{}", SessionFragment.this.sessionId, otlSessionId);
            if (SessionFragment.this.sessionId != sessionId) {
                return;
            }
            UserPreferences preferences = userPreferences;
        }
    };

    /**
     * Binds in onStart and unbinds in onStop. On bind it binds any performance panel found under
     * its tag to this session, using the display index from the panel's arguments, and registers
     * the session listener. Both the unbinding and unbound callbacks unregister it, and each skips
     * a null service.
     */
    private final ClientServiceConnection serviceConnection = new ClientServiceConnection() {
        @Override
        public void onServiceBound(ClientServiceApi btn) {
            BaseSession session = btn.getSessionById(sessionId);

            LOG.trace("this:{}, session:{}", SessionFragment.this, session);
            // A performance panel restored with the screen is bound to the session again.
            Fragment panel = getParentFragmentManager().findFragmentByTag(PerformanceStatusFragment.TAG);
            if (panel != null && session != null) {
                ((PerformanceStatusFragment) panel).bindSession((RemoteSession) session, PerformanceStatusFragment.PerformanceStatusArgs.fromBundle(panel.getArguments()).index);
            }

            btn.registerSessionListener(sessionStateListener);
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi ss) {
            if (ss != null) {
                ss.unregisterSessionListener(sessionStateListener);
            }
        }

        @Override
        public void onServiceUnbound(ClientServiceApi ss) {
            if (ss != null) {
                ss.unregisterSessionListener(sessionStateListener);
            }
        }
    };

    /**
     * Shared show path: it does nothing when detached or when a fragment already exists under the
     * tag. show commits without running the transaction, so callers that need the dialog findable
     * at once run executePendingTransactions themselves.
     */
    private void showDialog(DialogFragment fragment, final String tag) {
        LOG.trace("tag:{}", tag);
        if (getActivity() == null) {
            LOG.warn("Fragment:{} not attached to a context.", this);
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = (DialogFragment) fm.findFragmentByTag(tag);
        if (f != null) {
            LOG.trace("tag:{} already in stack", tag);
            return;
        }

        try {
            //showing with fragment manager
            fragment.show(fm, tag);
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * Offers to open the app's settings when audio permission is needed. Deny only closes the
     * dialog.
     */
    private void showAudioPermissionTip() {
        if (getContext() == null) return;
        Fragment fragment = new MessageDialogFragment.Builder()
                .setMessage(getString(R.string.audio_permission_tip))
                .setNegativeButton(getString(R.string.deny), null)
                .setPositiveButton(getString(R.string.allow), this::openAudioPermissionSettings)
                .build();
        showDialog((DialogFragment) fragment, AUDIO_PERMISSION_TIP_TAG);
    }

    /**
     * Opens this package's application-details settings page. FLAG_ACTIVITY_NEW_TASK starts it as
     * its own task.
     */
    private void openAudioPermissionSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Same prompt as the audio tip, but with the recording-permission text and its own tag.
     */
    private void showRecordingPermissionTip() {
        if (getContext() == null) return;
        Fragment fragment = new MessageDialogFragment.Builder()
                .setMessage(getString(R.string.recording_permission_tip))
                .setNegativeButton(getString(R.string.deny), null)
                .setPositiveButton(getString(R.string.allow), this::openRecordingPermissionSettings)
                .build();
        showDialog((DialogFragment) fragment, RECORDING_PERMISSION_TIP_TAG);
    }

    private void openRecordingPermissionSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Picks the next monitor among the displays in displayList that are neither local nor remote,
     * and asks the presenter to switch only if that monitor differs from displayId. A key code n
     * selects the nth of them, counted from 1, when at least n exist. Otherwise the direction
     * steps one place forward or back with wrap-around.
     */
    private void switchDisplay(Integer keyCode, Boolean direction) {
        if (displayList == null
                || displayList.size() <= 1) {
            return;
        }

        List<SessionMessage.DisplayMonitorBean> list = new ArrayList<>();
        for (SessionMessage.DisplayMonitorBean display : displayList) {
            if (!display.isLocal()
                    && !display.isRemote()) {
                list.add(display);
            }
        }

        try {
            if (keyCode != null
                    && list.size() >= keyCode) {
                // A key code larger than the candidate count falls through to the direction
                // branch. A code of 0 or less makes get throw, and the catch below logs it.
                SessionMessage.DisplayMonitorBean bean = list.get(keyCode - 1);
                if (bean != null
                        && bean.id.intValue() != displayId.intValue()) {
                    ((SessionPresenterImpl) presenter).sendDisplayIdMessage(bean.id.intValue());
                }
            } else if (direction != null) {
                // If displayId is not among the candidates, the search leaves position at 0, so
                // forward moves to the second candidate and back wraps to the last.
                int position = 0;
                for (int i = 0; i < list.size(); i++) {
                    SessionMessage.DisplayMonitorBean bean = list.get(i);
                    if (bean != null
                            && bean.id.intValue() == displayId.intValue()) {
                        position = i;
                        break;
                    }
                }

                if (direction) {
                    position += 1;
                } else {
                    position -= 1;
                }

                // Wraps at both ends. With candidate ids [10, 11, 12] and displayId 12, forward
                // gives position 3, which wraps to 0 and sends 10. Back from 10 gives -1, which
                // wraps to 2 and sends 12.
                if (position < 0) {
                    position = list.size() - 1;
                } else if (position >= list.size()) {
                    position = 0;
                }

                SessionMessage.DisplayMonitorBean bean = list.get(position);
                if (bean != null
                        && bean.id.intValue() != displayId.intValue()) {
                    ((SessionPresenterImpl) presenter).sendDisplayIdMessage(bean.id.intValue());
                }
            }
        } catch (Exception e) {
            LOG.error("switch monitor by key error!", e);
        }
    }

    /**
     * An activity launched with FLAG_ACTIVITY_MULTIPLE_TASK is moved behind other tasks and stays
     * alive. Any other activity is finished.
     */
    @UiThread
    private void finishOrMoveToBack() {
        Activity activity = getActivity();
        if (activity == null) return;

        boolean isMultiTask = (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) == Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (isMultiTask) {
            activity.moveTaskToBack(true);
        } else {
            activity.finish();
        }
    }

    /**
     * A note may be offered only when the presenter reports the session ready, the app's
     * pop-up-note preference is on, and the session state carries a server session id.
     */
    private boolean canShowSessionNote() {
        SessionPresenter p = presenter;
        if (p == null) return false;

        return ((SessionPresenterImpl) p).isSessionReady()
                && ((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getPop_up_session_note()
                && sessionState.getSessionId() != null;
    }

    /**
     * Needs API 26 or later and the picture-in-picture system feature, and returns false
     * otherwise. The aspect ratio comes from the remote display size when the session is known,
     * and from sessionRoot's size when it is not. For example, a 1920x1080 display gives a ratio
     * of about 1.78.
     */
    @UiThread
    private boolean enterPictureInPicture() {
        LOG.trace("");
        FragmentActivity activity = getActivity();
        if (activity == null) return false;
        boolean handled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();

            RemoteSession session = (RemoteSession) serviceConnection.getSessionById(sessionId);
            int width;
            int height;
            Point size = session != null ? session.getDisplaySize() : null;
            Rational aspectRatio;
            if (size != null) {
                width = size.x;
                height = size.y;
                aspectRatio = new Rational(width, height);
            } else {
                LOG.warn("Apply session view layout ration for PIP window");
                width = sessionRoot.getWidth();
                height = sessionRoot.getHeight();
                aspectRatio = new Rational(sessionRoot.getWidth(), sessionRoot.getHeight());
            }
            builder.setAspectRatio(aspectRatio);
            try {
                float ratio = aspectRatio.floatValue();
                // The bounds are 2.39 and 1/2.39, which is about 0.4184. A ratio outside them is
                // only logged here. The platform rejects such a ratio with an exception, which the
                // catch turns into handled = false.
                if (ratio > 2.39f || ratio < 0.41841003f) {
                    LOG.warn("switchPIPMode Invalid aspect ration value:{}, resolution:{} x {}, must be between 2.39:1 and 1:2.39 (inclusive)", ratio, width, height);
                }
                handled = activity.enterPictureInPictureMode(builder.build());
            } catch (Exception e) {
                LOG.error("switchPIPMode exception:\n", e);
                handled = false;
            }

            // On failure the PiP app-op mode is read, with the unchecked variant on API 29 and
            // later, and it is only logged to help tell a refused permission apart from other
            // causes.
            if (!handled) {
                LOG.warn("switchPIPMode failed, device does not support picture-in-picture");
                AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                int mode;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), activity.getApplication().getPackageName());
                } else {
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), activity.getApplication().getPackageName());
                }
                boolean granted = (mode == AppOpsManager.MODE_ALLOWED);
                LOG.debug("AppOpsManager PIP permission:{}, granted:{}", mode, granted);
            }
        }
        return handled;
    }

    /**
     * Returns no view while the activity is finishing. Otherwise it gives the presenter the
     * context and sessionRoot before the view is returned, so the presenter's views exist before
     * onViewCreated attaches the activity.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity().isFinishing()) return null;
        SessionLayoutBinding binding = SessionLayoutBinding.inflate(inflater, container, false);
        sessionRoot = binding.sessionLayout;
        presenter.initView(getContext(), sessionRoot);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.trace("this:{}", this);
        // Dropping the pending handler work keeps a queued handleSessionLost or onSessionAdd from
        // running against a destroyed view. Only after that does it call the presenter's onCreate
        // hook.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.onCreate(getContext());
        }
    }


    /**
     * Tells the presenter to drop its activity. This mirrors attachActivity in onViewCreated.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LOG.trace("");
        if (presenter != null) {
            presenter.detachActivity(getActivity());
        }
    }

    /**
     * True from onStop until the next onResume. If the screen leaves picture-in-picture while it
     * is true, the whole task is finished and removed.
     */
    private boolean finishWhenHidden = false;

    /**
     * Skips releasing presenter resources while the keyguard is locked. On API 24 and later it
     * also skips them while in picture-in-picture, so a PiP window keeps the session running.
     */
    @Override
    public void onPause() {
        super.onPause();
        LOG.trace("this:{}", this);
        if (presenter == null) return;
        if (KeyguardUtils.isLocked(getContext())) return;

        boolean release = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            release = !getActivity().isInPictureInPictureMode();
        }
        if (release) {
            presenter.onRelease(getContext());
        }
    }

    /**
     * The presenter may consume the back press first. If it does not, quitting the session is
     * requested.
     */
    public void onBackPressed() {
        if (presenter == null) {
            return;
        }
        if (!presenter.onBackPressed()) {
            presenter.quit(sessionId);
        }
    }

    /**
     * Only gaining the top-resumed position calls the presenter's onStart. Losing it does nothing
     * here.
     */
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        if (isTopResumedActivity && presenter != null) {
            presenter.onStart(getContext());
        }
    }

    public void handleTouchEvent(MotionEvent event) {

    }

    /**
     * Audio is muted while in picture-in-picture and unmuted when leaving it. Leaving it after the
     * activity has stopped finishes and removes the task.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        LOG.info("isInPictureInPictureMode:{}", isInPictureInPictureMode);

        presenter.setMuted(isInPictureInPictureMode);

        if (!isInPictureInPictureMode) {
            if (finishWhenHidden) {
                getActivity().finishAndRemoveTask();
            }
        }
    }

    /**
     * When the user leaves through the home button, it tries picture-in-picture if the preference
     * is on. The result is ignored, so a failure simply leaves the activity to its normal stop.
     */
    public void onUserLeaveHint() {
        LOG.trace("");

        Context context = getContext().getApplicationContext();
        if (((RemoteApp) context).getAppPrefs().getPip()) {
            enterPictureInPicture();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LOG.trace("this:{}", this);

        // Resuming starts the presenter and clears finishWhenHidden, so a PiP window that is
        // brought back to the foreground is not torn down later.
        if (presenter != null) {
            presenter.onStart(getContext());
        }
        finishWhenHidden = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        LOG.trace("");
        if (outState != null) {
            // Saves the session id under "mSessionId" and then passes the same bundle to the
            // presenter's onRestoreState hook.
            outState.putLong("mSessionId", sessionId);
        }
        if (presenter != null) {
            presenter.onRestoreState(getContext(), outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.trace("");
        super.onConfigurationChanged(newConfig);
        // Only the new orientation value is forwarded to the presenter.
        if (presenter != null) presenter.setOrientation(newConfig.orientation);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LOG.trace("");
        super.onViewCreated(view, savedInstanceState);
        // Attaches the activity after the view exists. On recreation it passes the saved bundle to
        // the presenter's onSaveState hook.
        if (presenter != null) {
            presenter.attachActivity(getActivity());
            if (savedInstanceState != null) {
                presenter.onSaveState(getContext(), savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.trace("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LOG.trace("");

        // Without a signed-in account, the app restarts to the login screen with auto login and
        // finishes this activity, leaving the presenter null. Otherwise the presenter and the
        // account's preferences are created here, before onCreate needs them.
        AccountItem account = ((RemoteApp) getActivity().getApplication()).getLoginClient().getAccount();
        if (account == null) {
            LOG.warn("missing account context, maybe application recreated");
            RemoteApp app = (RemoteApp) getActivity().getApplicationContext();
            app.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        presenter = new SessionPresenterImpl(context, dialogView);

        userPreferences = new UserPreferences(getActivity().getApplicationContext(), account);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("this:{}, {}", this, savedInstanceState);
        // Returns before touching the presenter while the activity finishes, which covers the
        // onAttach path where no presenter was created.
        if (getActivity().isFinishing()) return;
        applyArguments(getArguments());

        ((SessionPresenterImpl) presenter).setConnectionObserver(displayObserver);
        ((SessionPresenterImpl) presenter).setKeyCallback(keyCallback);
    }


    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("this:{}", this);
        // Binds the client service and then calls the presenter's onStop hook.
        serviceConnection.bindService(getContext());

        if (presenter != null) {
            presenter.onStop(getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        LOG.trace("this:{}", this);
        // unbindService throws IllegalArgumentException when nothing is bound, and that is only
        // logged. The presenter is then released, its context destroyed, and finishWhenHidden set.
        try {
            serviceConnection.unbindService(getContext());
        } catch (IllegalArgumentException e) {
            LOG.warn("Exception:\n", e);
        }
        if (presenter != null) {
            presenter.onRelease(getContext());
            presenter.onDestroyContext(getContext());
        }
        finishWhenHidden = true;
    }

    /**
     * Serializable start values stored in the fragment bundle under the class's canonical name.
     * The constructor throws IllegalArgumentException for a null server bean, server info or
     * session config.
     */
    public static class SessionArgs implements Serializable {

        @NonNull
        private final ServerBean serverBean;
        @NonNull
        private final ServerInfoBean serverInfo;
        @NonNull
        private final SessionConfig sessionConfig;
        @NonNull
        private final SessionState sessionState;
        private final long sessionId;
        private final Integer displayId;
        private final boolean autoConnect;
        public final boolean gestureEnabled;

        /**
         * Reads back the object that toBundle stored under the same key. A bundle without that key
         * gives null.
         */
        public static SessionArgs fromBundle(@NonNull Bundle bundle) {
            return (SessionArgs) bundle.getSerializable(SessionArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(SessionArgs.class.getCanonicalName(), this);
        }

        private SessionArgs(SessionArgsBuilder builder) {
            this.serverBean = builder.serverBean;
            this.serverInfo = builder.serverInfo;
            this.sessionConfig = builder.sessionConfig;
            this.sessionState = builder.sessionState;
            this.sessionId = builder.sessionId;
            this.displayId = builder.displayId;
            this.autoConnect = builder.autoConnect;
            this.gestureEnabled = builder.gestureEnabled;
            if (serverBean == null) {
                throw new IllegalArgumentException("ServerBean should not be empty");
            }
            if (serverInfo == null) {
                throw new IllegalArgumentException("ServerInfoBean should not be empty");
            }
            if (this.sessionConfig == null) {
                throw new IllegalArgumentException("SessionBuilderOption should not be empty");
            }
        }

        /**
         * Fluent builder for SessionArgs. Fields left unset keep Java defaults: sessionId 0,
         * displayId null, and autoConnect and gestureEnabled false. build() applies the
         * constructor's null checks.
         */
        public static class SessionArgsBuilder {
            private ServerBean serverBean;
            private ServerInfoBean serverInfo;
            private SessionConfig sessionConfig;
            private SessionState sessionState;
            private long sessionId;
            private Integer displayId;
            private boolean autoConnect;
            private boolean gestureEnabled;

            public SessionArgs build() {
                return new SessionArgs(this);
            }

            public SessionArgsBuilder withServerBean(ServerBean value) {
                this.serverBean = value;
                return this;
            }

            public SessionArgsBuilder withSessionState(SessionState value) {
                this.sessionState = value;
                return this;
            }

            public SessionArgsBuilder withSessionId(long value) {
                this.sessionId = value;
                return this;
            }

            public SessionArgsBuilder withServerInfo(ServerInfoBean value) {
                this.serverInfo = value;
                return this;
            }

            public SessionArgsBuilder withSessionConfig(SessionConfig value) {
                this.sessionConfig = value;
                return this;
            }

            public SessionArgsBuilder withAutoConnect(boolean value) {
                this.autoConnect = value;
                return this;
            }

            public SessionArgsBuilder withGestureEnabled(boolean value) {
                this.gestureEnabled = value;
                return this;
            }

            public SessionArgsBuilder withDisplayId(Integer value) {
                this.displayId = value;
                return this;
            }
        }
    }
}
