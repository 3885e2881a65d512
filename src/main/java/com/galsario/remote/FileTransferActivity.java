/*
 * Hosts a file-transfer session with a remote server: it checks storage permission, connects, and
 * then shows the local and remote file lists in tabs while tracking transfer progress. start()
 * packs the server and session options into the intent, which onCreate parses. onStart binds the
 * client service and asks for storage permission, and a grant calls connectServer, which may read
 * saved OS credentials from the database before calling ConnectorViewModel.connect. Connect
 * results come back through mResourceObserver and set sessionActive, and session status from the
 * bound service sets the session field and feeds transfer records to ProgressController.
 * ViewStateManager turns permission, session and view-model flags into one visible ViewState.
 */
package com.galsario.remote;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.ActivityFileTransferBinding;
import com.google.android.material.tabs.TabLayout;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.Credential;
import com.galsario.remote.database.MergeServer;
import com.galsario.remote.database.viewmodel.DeviceViewModel;
import com.galsario.remote.database.viewmodel.DeviceViewModelFactory;
import com.galsario.remote.database.viewmodel.MergeServerViewModel;
import com.galsario.remote.database.viewmodel.MergeServerViewModelFactory;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.SessionControlTipDialog;
import com.galsario.remote.dialog.SessionProxyAuthDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.permission.AllFilesPermissionRequester;
import com.galsario.remote.permission.MediaManagePermissionRequester;
import com.galsario.remote.permission.PermissionRequester;
import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.permission.PermissionViewModel;
import com.galsario.remote.permission.PermissionViewModelFactory;
import com.galsario.remote.permission.RuntimePermissionRequester;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.service.NoopSessionStateBinder;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.session.BitSetUtils;
import com.galsario.remote.session.SessionBase;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.FileTransferSession;
import com.galsario.remote.session.builder.ServerIdentity;
import com.galsario.remote.session.builder.SessionControlInfo;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorCallbacks;
import com.galsario.remote.session.connector.mvvm.delegate.FileTransferPermissionDelegate;
import com.galsario.remote.session.connector.mvvm.model.ConnectResource;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.session.connector.mvvm.view.ConnectViewImpl;
import com.galsario.remote.session.connector.mvvm.view.ResultDispatcher;
import com.galsario.remote.session.connector.mvvm.viewmodel.ConnectorViewModel;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.fileutils.FileTransferRecord;
import com.galsario.remote.session.filemanger.fileutils.FileTransferStats;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;
import v4.ActivityViewModelFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The overridden callbacks onStart2, onProgress, onResult, onSelect, onFinish and
 * onProgressDismissed implement the listener interfaces named here and forward into
 * ViewStateManager and ProgressController. The activity shares sessionId, serverBean, session and
 * sessionActive among its inner classes.
 */
public class FileTransferActivity extends IdleTimeoutActivity
        implements TransferListener, FileTransferProgressDialog.DismissListener, Marker {
    private static final Logger log = LoggerFactory.getLogger("ST-FileTransfer");

    /**
     * Builds and fires the launch intent. The application context is cast to RemoteApp before the
     * try block, and FileTransferArgs validates its arguments there too, so a wrong application
     * class or a null server or option throws out of this method instead of being logged.
     */
    public static void start(@NonNull Context context, @NonNull ServerBean server, @NonNull SessionConfig option) {
        ((RemoteApp) context.getApplicationContext()).getAppPrefs();
        Intent intent = new Intent(context, FileTransferActivity.class);
        Bundle b = new Bundle();
        // A ChatCredential is built only for standalone chat, from the server uid, display name
        // and bitrate. FileTransferArgs.saveTo writes it into the bundle next to the server and
        // option.
        ChatCredential chat = null;
        if (option.standaloneChat) {
            chat = new ChatCredential(server.getMacUid(), server.getDisplayName(), option.bitrate);
        }
        new FileTransferArgs(server, option, chat)
                .saveTo(b);

        // NEW_TASK lets a non-Activity context start the activity. CLEAR_TOP brings an existing
        // instance forward and removes the activities above it in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With standaloneChat, the activity opens through the alias in its own task, beside the
        // current one on API 24 and up, where FLAG_ACTIVITY_LAUNCH_ADJACENT exists. Otherwise a
        // single-top instance is reused.
        if (option.standaloneChat) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // The alias is resolved by class name from the package. If the manifest declares no
            // such component, startActivity throws ActivityNotFoundException, which the generic
            // catch below logs.
            String packagename = context.getPackageName();
            ComponentName comp = new ComponentName(packagename, packagename + ".FileTransferActivityAlias");
            intent.setComponent(comp);
        } else {
            // With SINGLE_TOP, an instance already at the top of the task receives the intent
            // instead of a new instance being created. NO_USER_ACTION suppresses the
            // onUserLeaveHint callback of the activity being left.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }

        intent.putExtras(b);
        // Launch failures are only logged, so the caller gets no signal that the activity did not
        // open.
        try {
            context.startActivity(intent);
        } catch (NullPointerException e) {
            log.error("start FileTransferActivity error:\n", e);
        } catch (Exception e) {
            log.error("start FileTransferActivity error:\n", e);
        }
    }

    /**
     * These request codes go to PermissionViewModel and to the requesters in StoragePermissions.
     * onActivityResult re-checks all three, but onRequestPermissionsResult and onPermissionResult
     * act only on STORAGE_PERMISSION_REQUEST.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 1;
    public static final int MANAGE_STORAGE_REQUEST = 2;
    public static final int MEDIA_PERMISSION_REQUEST = 3;

    /**
     * Set in onCreate. connectorView wraps the connector delegate and stays null if onCreate
     * returns early, which handleConnectResource checks for.
     */
    private ActivityFileTransferBinding binding;
    private ConnectorViewModel mConnectorViewModel;
    private ResultDispatcher connectorView;

    /**
     * Base state with empty hooks. Subclasses override onEnter to set the visibility of the same
     * six binding views. They are inner classes so they can reach binding, and
     * ViewStateManager.showState relies on their implicit constructor taking the activity.
     */
    public class ViewState {

        protected void onEnter() {
        }

        public void onExit() {
        }

        public void onSelectionCount(int selections) {
        }

        public void onPathChanged(String path, boolean root) {
        }
    }

    /**
     * Shown while storage permission is not granted. Only the no-permission container, which holds
     * the grant button wired in onPermissionResult, is visible.
     */
    public class EmptyViewState extends ViewState {

        @Override
        protected void onEnter() {
            super.onEnter();
            log.trace("");
            binding.tabLayout.setVisibility(View.GONE);
            binding.outsideProgressBar.setVisibility(View.GONE);
            binding.transferToButtonContainer.setVisibility(View.GONE);
            binding.transferActionContainer.setVisibility(View.GONE);
            binding.noPermissionViewContainer.setVisibility(View.VISIBLE);
            binding.fragmentContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Shown before a session exists and when no other mode flag is set. It restores the last tab
     * the user chose.
     */
    public class TabViewState extends ViewState {

        @Override
        protected void onEnter() {
            super.onEnter();
            log.trace("");
            binding.tabLayout.setVisibility(View.VISIBLE);

            // The saved type defaults to 1. For example, a saved 2 makes switchFragment(2) set the
            // view type to 2 and then selects tab index 1. The tab listener then sees type 2 and
            // does not switch a second time. Any other saved value selects tab index 0.
            final int lastTab = lastSelectedTab();
            log.debug("auto select the previous selected tab:{}", lastTab);
            switchFragment(lastTab);
            binding.tabLayout.getTabAt((2 == lastTab) ? 1 : 0).select();

            binding.outsideProgressBar.setVisibility(View.GONE);
            binding.transferToButtonContainer.setVisibility(View.GONE);
            binding.transferActionContainer.setVisibility(View.GONE);
            binding.noPermissionViewContainer.setVisibility(View.GONE);
            binding.fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown in session when the edit flag is set, which comes from the upload flag of the view
     * model or from onSelect. It shows the "transfer to" button according to the selection count,
     * the action type and the session's feature flags.
     */
    public class SelectTargetViewState extends ViewState {

        /**
         * Inputs of the last update. updateActionButtons returns early when the action type, the
         * enabled flag and the feature set are all equal to these, so listeners and icons are not
         * rebound for nothing.
         */
        private boolean lastEnabled;
        private Integer lastActionType;
        private BitSet lastFeatures;
        private void onLimitedClick(View view) {
            String message = getString(R.string.asp_limited_filetransfer);
            Toast.makeText(FileTransferActivity.this, message, Toast.LENGTH_LONG).show();
        }

        /**
         * A null count means the caller has no count, so the size of the view model's file list is
         * used instead. A null list counts as zero.
         */
        private void updateActionButtons(Integer fileCount) {
            final int fileNum;
            if (fileCount != null) {
                fileNum = fileCount;
            } else {
                List<FileDescriptor> files = fileTransferViewModel.getFiles().getValue();
                fileNum = (files != null) ? files.size() : 0;
            }
            boolean enable = fileNum > 0;

            Integer actionType = fileTransferViewModel.getFileType().getValue();
            // The feature flags are read from the session field, which onSessionStart sets when
            // the service reports this server's file-transfer session.
            BitSet features = session.sessionOptions.sharedFlags;
            if (ObjectUtils.isEqual(lastActionType, actionType) && (lastEnabled == enable) &&
                    ObjectUtils.isEqual(lastFeatures, features)) {
                return;
            }
            lastEnabled = enable;
            lastActionType = actionType;
            lastFeatures = features;

            // The button appears only when an action type is known and at least one file is
            // selected. Action type 1 labels it upload_to, and any other type labels it
            // download_to.
            if (actionType != null && fileNum > 0) {
                binding.transferToButtonContainer.setVisibility(View.VISIBLE);
                binding.transferToButton.setText((1 == actionType) ? R.string.upload_to : R.string.download_to);
                if (fileNum > 0) {
                    // feature bit 16 guards upload, 17 guards download
                    int feature = (1 == actionType) ? 16 : 17;
                    // getBitOrDefault is called with true as its default, so under that default
                    // the button stays enabled.
                    boolean ft = BitSetUtils.getBitOrDefault(features, feature, true);
                    binding.transferToButton.setEnabled(ft);
                    binding.transferToButton.setClickable(ft);
                    binding.transferToButton.setFocusable(ft);
                    // With the button both disabled and not clickable, taps fall through to the
                    // container, whose listener shows the limited-feature toast.
                    if (!ft) {
                        binding.transferToButton.setIconResource(R.drawable.ic_shape_limited_feature);
                        binding.transferToButtonContainer.setOnClickListener(this::onLimitedClick);
                    } else {
                        // Removing the container listener when the feature is allowed stops the
                        // toast from appearing on later taps.
                        binding.transferToButtonContainer.setOnClickListener(null);
                        binding.transferToButton.setIcon(null);
                    }

                } else {
                    binding.transferToButton.setEnabled(false);
                    binding.transferToButton.setIcon(null);
                    binding.transferToButtonContainer.setOnClickListener(null);
                }
            } else {
                binding.transferToButtonContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Each entry creates a new instance whose cache starts as false, null and null. With no
         * files, a null action type and null features, the first update returns early, and the
         * container is already hidden by the lines above.
         */
        @Override
        protected void onEnter() {
            super.onEnter();
            log.trace("");
            binding.tabLayout.setVisibility(View.GONE);
            binding.outsideProgressBar.setVisibility(View.GONE);
            binding.transferActionContainer.setVisibility(View.GONE);
            binding.transferToButtonContainer.setVisibility(View.GONE);
            binding.noPermissionViewContainer.setVisibility(View.GONE);
            binding.fragmentContainer.setVisibility(View.VISIBLE);

            updateActionButtons(null);
        }

        /**
         * ViewStateManager.notifyExit calls this when SessionStatusListener sees feature 16 or 17
         * change. It re-runs updateActionButtons so the button reflects the new sharedFlags, and
         * the state itself is not left.
         */
        @Override
        public void onExit() {
            super.onExit();
            log.trace("");
            updateActionButtons(null);
        }

        /**
         * The count arrives from a fragment through onProgress and notifySelectionCount.
         */
        @Override
        public void onSelectionCount(int selections) {
            super.onSelectionCount(selections);
            updateActionButtons(selections);
        }
    }

    /**
     * Shown in session when the selection flag is set. It shows the start and cancel bar while the
     * user picks a destination.
     */
    public class EditModeViewState extends ViewState {

        @Override
        protected void onEnter() {
            super.onEnter();
            log.trace("");

            FileTransferActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            binding.tabLayout.setVisibility(View.GONE);
            binding.outsideProgressBar.setVisibility(View.GONE);
            binding.transferToButtonContainer.setVisibility(View.GONE);
            binding.transferActionContainer.setVisibility(View.VISIBLE);
            binding.noPermissionViewContainer.setVisibility(View.GONE);
            binding.fragmentContainer.setVisibility(View.VISIBLE);

            // Start stays disabled until onPathChanged reports a folder other than the root.
            binding.transferStartButton.setEnabled(false);
        }

        /**
         * A root path disables the start button and any other path enables it, so a transfer
         * cannot start while the target is the root.
         */
        @Override
        public void onPathChanged(String path, boolean root) {
            super.onPathChanged(path, root);
            if (root) {
                binding.transferStartButton.setEnabled(false);
            } else {
                binding.transferStartButton.setEnabled(true);
            }
        }
    }

    /**
     * Shown while the transfer flag is set. The outside progress bar is visible here, and tapping
     * it opens the progress dialog.
     */
    public class ConnectedViewState extends ViewState {


        @Override
        protected void onEnter() {
            super.onEnter();
            log.trace("");
            binding.tabLayout.setVisibility(View.GONE);
            binding.outsideProgressBar.setVisibility(View.VISIBLE);
            binding.transferToButtonContainer.setVisibility(View.GONE);
            binding.transferActionContainer.setVisibility(View.GONE);
            binding.noPermissionViewContainer.setVisibility(View.GONE);
            binding.fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds five flags, all false at first, and maps them to exactly one ViewState in updateState.
     * Each setter calls updateState only when its flag actually changes.
     */
    private class ViewStateManager {
        private ViewState mState;
        private boolean mPermissionGranted;
        private boolean mInSession;
        private boolean mEditMode;
        private boolean mSelectTargetMode;
        private boolean mTransferMode;

        /**
         * Called in onCreate before any permission result arrives, so the no-permission layout is
         * shown at once. It does nothing when an EmptyViewState is already current.
         */
        private void showEmptyState() {
            log.debug("");
            if (!(mState instanceof EmptyViewState)) {
                setState(new EmptyViewState());
            }
        }

        // view states are inner classes, so they are created with the activity as constructor argument
        private <T extends ViewState> T showState(@NonNull Class<T> viewStateClass) {
            T state = null;
            if (!viewStateClass.isInstance(mState)) {
                try {
                    state = viewStateClass.getDeclaredConstructor(FileTransferActivity.class)
                            .newInstance(FileTransferActivity.this);
                } catch (IllegalAccessException e) {
                    log.warn("newInstance exception:\n", e);
                } catch (InstantiationException e) {
                    log.warn("newInstance exception:\n", e);
                } catch (NoSuchMethodException e) {
                    log.warn("newInstance exception:\n", e);
                } catch (InvocationTargetException e) {
                    log.warn("newInstance exception:\n", e);
                }
                setState(state);

            } else {
                log.warn("Skip to renew same instanceof {}", viewStateClass);
            }
            return state;
        }

        /**
         * Priority runs from permission to session, then transfer, selection and edit. For
         * example, with permission granted, a session active, and both selection and edit set,
         * EditModeViewState is shown. Without a session, TabViewState is shown whatever the mode
         * flags say.
         */
        private void updateState() {
            log.trace("");
            if (!mPermissionGranted) {
                showState(EmptyViewState.class);
            } else if (!mInSession) {
                showState(TabViewState.class);
            } else {
                if (mTransferMode) {
                    showState(ConnectedViewState.class);
                } else if (mSelectTargetMode) {
                    showState(EditModeViewState.class);
                } else if (mEditMode) {
                    showState(SelectTargetViewState.class);
                } else {
                    showState(TabViewState.class);
                }

            }
        }

        /**
         * Calls onExit on the current state without replacing it.
         */
        private void notifyExit() {
            log.trace("");
            if (mState != null) {
                mState.onExit();
            }
        }

        private void notifySelectionCount(int selections) {
            if (mState != null) {
                mState.onSelectionCount(selections);
            }
        }

        private void notifyPathChanged(String path, boolean root) {
            log.trace("");
            if (mState != null) {
                mState.onPathChanged(path, root);
            }
        }

        /**
         * Driven by handleConnectResource: SUCCESS sets it, and any other status clears it.
         */
        private void setInSession(boolean inSession) {
            if (mInSession != inSession) {
                mInSession = inSession;
                updateState();
            }
        }

        /**
         * Only the new state's onEnter runs. The old state's onExit is not called when states are
         * swapped.
         */
        private void setState(ViewState state) {
            mState = state;
            if (mState != null) {
                mState.onEnter();
            }
        }

        public void setPermissionGranted(boolean granted) {
            if (mPermissionGranted != granted) {
                mPermissionGranted = granted;
                updateState();
            }
        }

        public void setEditMode(boolean editMode) {
            if (mEditMode != editMode) {
                mEditMode = editMode;
                updateState();
            }
        }

        public void setSelectTargetMode(boolean selectTarget) {
            if (mSelectTargetMode != selectTarget) {
                mSelectTargetMode = selectTarget;
                updateState();
            }
        }

        public void setTransferMode(boolean transfer) {
            if (mTransferMode != transfer) {
                mTransferMode = transfer;
                updateState();
            }
        }
    }

    private final ViewStateManager mViewStateManager = new ViewStateManager();

    /**
     * sessionOption comes from the launch intent or from saved state. appSession is the
     * application's account, and onCreate finishes the activity when it is null.
     */
    private SessionConfig sessionOption;
    private AccountItem appSession;

    /**
     * Obtained through ViewModelProvider in onCreate, so it survives configuration changes. Its
     * upload, selection and download flags drive ViewStateManager.
     */
    private FileTransferViewModel fileTransferViewModel;
    private PermissionViewModel mPermissionViewModel;

    /**
     * Dialog callbacks handed to FileTransferPermissionDelegate. onStart sends the app back to
     * login without auto-login and closes this activity.
     */
    private final RemoteActionListener connectorCallback = new NoOpDialogEventListener() {

        @Override
        public void onStart() {
            ((RemoteApp) getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_NO_AUTO_LOGIN);
            finishActivity();
        }

        // Dismisses the progress dialog and hides all connector dialogs. The connector's
        // hideAllDialogs override also cancels the connect attempt.
        @Override
        public void onStop() {
            log.trace("");
            connector.dismissProgress();
            connector.hideAllDialogs();
        }

        // Receives OS credentials entered during connect. A null save flag leaves the database
        // untouched. True stores a pending credential, new or updated, that onSessionEnded writes
        // later. False clears the stored OS fields at once. The values are then copied onto the
        // connector's ServerBean before disconnecting.
        @Override
        public void onConnectionInfoSaved(@NonNull final RemoteActionListener.ConnectionInfo info) {
            log.trace("");
            ServerBean serverBean = mConnectorViewModel.getServer();
            if (serverBean == null) {
                log.error("CONNECTING_EVENT_OSC_CONFIRM handleConnectingEventMessage error mServerListItem is null");
                return;
            }
            if (null != info.save) {
                String macUid = serverBean.getMacUid();
                LiveData<Credential> batchDeviceCredential = mConnectorDeviceCredentialViewModel.queryFirstLive(new BaseQuery(mUuid, macUid));
                if (null != batchDeviceCredential) {
                    // A one-shot read: the observer removes itself on the first value, so later
                    // database changes do not re-run this block. observeForever lets it fire
                    // without a lifecycle owner.
                    batchDeviceCredential.observeForever(new Observer<Credential>() {
                        @Override
                        public void onChanged(Credential credential) {
                            batchDeviceCredential.removeObserver(this);
                            if (info.save) {
                                if (credential == null) {
                                    // The credential is not written here. onSessionEnded writes
                                    // mPendingCredential and clears it.
                                    mPendingCredential = new Credential(mUuid, macUid)
                                            .setOsAccount(info.user)
                                            .setOsPassword(info.pwd)
                                            .setOsDomain((info.domain));
                                } else {
                                    mPendingCredential = credential
                                            .setOsAccount(info.user)
                                            .setOsPassword(info.pwd)
                                            .setOsDomain((info.domain));
                                }
                            } else {
                                if (null != credential) {
                                    mConnectorDeviceCredentialViewModel.write(credential.setOsAccount(null)
                                            .setOsPassword(null)
                                            .setOsDomain(null));
                                }
                            }
                        }
                    });
                }
            }
            // The entered account, password and domain replace the bean's values, and the personal
            // code is cleared, so only the new OS credentials remain on the bean.
            serverBean.setMacOsAcct(info.user);
            serverBean.setMacOsPwd(info.pwd);
            serverBean.setMacOsDomain(info.domain);
            serverBean.setMacPersonalCode(null);
            mConnectorViewModel.disconnect();
        }

        // Returns the proxy-auth result handler. RESULT_OK re-feeds the application's session
        // holder to the view model first, and every result then cancels the current connect
        // attempt.
        @Override
        public SessionProxyAuthDialog.ProxyAuthListener getSession() {
            return (int result, long sessionId) -> {
                if (result == Activity.RESULT_OK) {
                    mConnectorViewModel.setParam(((RemoteApp) getApplication()).getSessionHolder());
                }
                mConnectorViewModel.cancelConnect();
            };
        }
    };

    /**
     * connectorCallback is declared above this field. Instance initializers run in textual order,
     * so it is non-null when passed here. The host is supplied by a lambda so the delegate looks
     * up the activity when it needs it.
     */
    private final ConnectorCallbacks connector = new FileTransferPermissionDelegate(() -> getHostActivity(), connectorCallback) {
        @Override
        public void dismissProgress() {
            super.dismissProgress();
        }

        // Stores the session id reported by the connector and first writes any pending credential.
        // If the view model holds a session, it starts and resumes it on the service, rebinds an
        // already open progress dialog, and 50 ms later posts message 700 to start the duration
        // tip timer.
        @Override
        public void onSessionEnded(long sessionId) {
            logger.trace("sessionId:{}", sessionId);
            if (mPendingCredential != null) {
                mConnectorDeviceCredentialViewModel.write(mPendingCredential);
                mPendingCredential = null;
            }
            FileTransferActivity.this.sessionId = sessionId;
            BaseSession baseSession = mConnectorViewModel.getSession();
            if (baseSession != null) {
                serviceConnector.startSession(sessionId);
                serviceConnector.resumeSession(sessionId);
                Fragment fragment = FileTransferActivity.this.getSupportFragmentManager()
                        .findFragmentByTag("FileTransferProgressDialog");
                if (fragment != null) {
                    FileTransferProgressDialog dialog = (FileTransferProgressDialog) fragment;
                    dialog.setSessionId(FileTransferActivity.this.sessionId);
                    // The restored progress dialog gets both the new id and the session object, so
                    // it follows the live session after recreation.
                    dialog.setSession((FileTransferSession) baseSession);
                }
                mHandler.sendEmptyMessageDelayed(700, 50L);
            }
        }

        @Override
        public void showElevationWait() {
            logger.trace("");
            super.showElevationWait();
        }

        @Override
        public void showProgressDialog(String title, String message, String negativeButtonText) {
            super.showProgressDialog(title, message, negativeButtonText);
        }

        // Cancelling the connect attempt here means every path that hides the connector dialogs,
        // including connectorCallback.onStop, also aborts the connection.
        @Override
        public void hideAllDialogs() {
            logger.trace("");
            super.hideAllDialogs();
            mConnectorViewModel.cancelConnect();
        }
    };

    /**
     * Observers are kept as fields so the same instance can be removed. The resource observer is
     * added in onResume and removed in onPause. The records observer is added per session and
     * removed on pause or stop. The permission observer is bound to this activity's lifecycle.
     */
    private final Observer<ConnectResource<ConnectResult>> mResourceObserver = resource -> handleConnectResource(resource);

    private final Observer<Map<String, FileResource<FileTransferRecord>>> mRecordsObserver = map -> updateRecords(map);

    private final Observer<PermissionResource<Integer>> mPermissionObserver = resource -> onPermissionResult(resource);

    /**
     * Builds a SessionConfig from the app preferences, per-account user preferences, the current
     * feature set and the policy, which is null when PolicyManager has none. Display name and
     * quality come from chatOption, and offline and SOS are both set to false.
     */
    SessionConfig buildSessionOption(int sessionType, SessionConfig chatOption) {
        RemoteApp app = ((RemoteApp) getApplicationContext());
        AppPreferences2 prefs = app.getAppPrefs();
        AccountItem account = app.getLoginClient().getAccount();
        UserPreferences userPrefs = new UserPreferences(getApplicationContext(), account);
        FeatureManager feature = FeatureViewModel.getInstance().getCurrentFeatures();
        return new SessionBase.Builder(sessionType)
                .setFeature(feature)
                .setPrefs(prefs)
                .setUserPrefs(userPrefs)
                .setPolicy(PolicyManager.getInstance().getPolicy() != null ? PolicyManager.getInstance().getPolicy().policy : null)
                .setDisplayName(chatOption.displayName)
                .setOffline(false)
                .setSos(false)
                .setStrategy(chatOption.quality)
                .build()
                .createSessionBean(getApplicationContext());
    }

    /**
     * Single entry to the connector. Results return asynchronously through mResourceObserver and
     * handleConnectResource.
     */
    private void startConnection(ServerBean bean, SessionConfig option) {
        mConnectorViewModel.connect(bean, option);
    }

    /**
     * A null session is ignored, so this is harmless before any session started.
     */
    private void unobserveRecords(FileTransferSession session) {
        if (session != null) {
            session.transferViewModel.get().removeObserver(mRecordsObserver);
        }
    }

    /**
     * mediaPermission exists only on API 31 and up, so on older devices nothing is requested. The
     * result reaches onPermissionResult, which returns early for MEDIA_PERMISSION_REQUEST, and
     * onActivityResult re-checks it through checkPermission.
     */
    private void requestManageMediaPermission() {
        log.trace("");
        PermissionRequester permissionRequester = mStoragePermissions.getMediaPermission();
        if (permissionRequester != null) {
            mPermissionViewModel.requestPermission(this, MEDIA_PERMISSION_REQUEST, permissionRequester, true)
                    .observe(this, mPermissionObserver);
        }
    }

    /**
     * Called with true from onStart and with false from the retry button in onPermissionAction.
     * Both results go to mPermissionObserver.
     */
    private void requestStoragePermission(boolean force) {
        log.trace("");
        mPermissionViewModel.requestPermission(this, STORAGE_PERMISSION_REQUEST, mStoragePermissions.get(), force)
                .observe(this, mPermissionObserver);
    }

    private void restoreTransferDialog(Bundle savedInstanceState) {
        log.trace("");
        if (savedInstanceState == null) {
            return;
        }
        FileTransferProgressDialog dialog = (FileTransferProgressDialog) getSupportFragmentManager()
                .findFragmentByTag("FileTransferProgressDialog");
    }

    /**
     * A fragment already registered under the tag blocks a second copy. Exceptions from show, such
     * as an IllegalStateException after state has been saved, are logged instead of crashing.
     */
    private void showFragment(DialogFragment fragment, final String tag) {
        log.trace("tag:{}", tag);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final DialogFragment checker = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (checker != null) {
            log.trace("tag:{} already in stack", tag);
            return;
        }
        try {
            fragment.show(fragmentManager, tag);
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Tag of the quit confirmation dialog, used both to detect an open one and to show it.
     */
    public static final String SESSION_QUIT_TAG = "SessionQuitTag";

    /**
     * The dialog cannot be cancelled. OK stops the session on the service, and closing the
     * activity is left to onSessionStatusChanged, which finishes on STATUS_SESSION_STOP or when
     * this session id's session is gone.
     */
    public void showQuitDialog() {
        log.trace("");
        final DialogFragment checker = (DialogFragment) getSupportFragmentManager().findFragmentByTag(SESSION_QUIT_TAG);
        if (checker != null) {
            return;
        }

        final MessageDialogFragment fragment = new MessageDialogFragment.Builder()
                .setTitle(getString(R.string.session_quit_title))
                .setMessage(getString(R.string.session_quit_message))
                .setPositiveButton(getString(R.string.ok_button), quitClickListener)
                .setNegativeButton(getString(R.string.cancel_button), null)
                .setCancelable(false)
                .build();
        showFragment(fragment, SESSION_QUIT_TAG);
    }


    /**
     * Stops the session with the current sessionId, which is 0 when no session was reported.
     */
    private final DialogInterface.OnClickListener quitClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            serviceConnector.stopSession(sessionId);
        }
    };

    private static final String SESSION_CONTROL_TIP_TAG = "SessionControlTipDialog";

    /**
     * The removal is executed at once so a caller can add a new fragment under the same tag right
     * afterwards. Failures are logged.
     */
    private void removeFragment(final String tag) {
        log.trace("tag:{}", tag);
        try {
            final FragmentManager manager = getSupportFragmentManager();
            Fragment f = manager.findFragmentByTag(tag);

            FragmentTransaction transaction = manager.beginTransaction();
            if (f != null) {
                log.trace("remove");
                transaction.remove(f).commit();
                manager.executePendingTransactions();
            }
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Any open tip is removed first, so only the newest message is shown under this tag.
     */
    public void showSessionControlTip(String info) {
        log.trace("");
        final FragmentManager manager = getSupportFragmentManager();
        final DialogFragment checker = (DialogFragment) manager.findFragmentByTag(SESSION_CONTROL_TIP_TAG);
        if (checker != null) {
            removeFragment(SESSION_CONTROL_TIP_TAG);
        }
        try {
            DialogFragment tipDialog = SessionControlTipDialog.newInstance(new SessionControlTipDialog.SessionControlTipArgs(info));
            tipDialog.show(manager, SESSION_CONTROL_TIP_TAG);
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Zero until onSessionEnded or a restored state sets it. It filters service callbacks and is
     * passed to the pause, stop and event calls.
     */
    private long sessionId;
    private ServerBean serverBean;
    /**
     * Runs messages 700 and 701 and posted runnables through handleMessage. onStop removes all of
     * them.
     */
    private final Handler mHandler = new SessionEventHandler((msg) -> handleMessage(msg));
    /**
     * Hash of the account's enabled flag, name and domain, computed in onCreate. Together with the
     * server's mac uid it keys the credential and server queries.
     */
    private String mUuid;
    /**
     * Credential waiting to be written once onSessionEnded fires, or null.
     */
    private Credential mPendingCredential;
    private DeviceViewModel mConnectorDeviceCredentialViewModel;
    private MergeServerViewModel mConnectionServerViewModel;

    /**
     * Set by onSessionStart from service callbacks and not cleared on pause. updateActionButtons,
     * ProgressController and onProgressDismissed read it.
     */
    private FileTransferSession session;

    /**
     * Requesters are chosen by API level when the activity is constructed.
     */
    private final StoragePermissions mStoragePermissions = new StoragePermissions();

    /**
     * Updated by switchFragment. The back, confirm, transfer, cancel and activity-result paths
     * forward to it.
     */
    private Fragment currentFragment;

    private ProgressController mProgressController;


    /**
     * True only after a SUCCESS connect resource. It decides between the quit dialog and a plain
     * finish on back or up, and it blocks a second connectServer.
     */
    private boolean sessionActive = false;

    @Deprecated
    public FileTransferSession getSession() {
        return session;
    }

    /**
     * Supplier target for the connector delegate.
     */
    private FragmentActivity getHostActivity() {
        return this;
    }

    /**
     * observeForever is paired with removeObserver in onPause, so connect results are handled only
     * between onResume and onPause.
     */
    private void observeSession() {
        mConnectorViewModel.get().observeForever(mResourceObserver);
    }

    private void unobserveSession() {
        mConnectorViewModel.get().removeObserver(mResourceObserver);
    }

    /**
     * Null until onCreate. switchFragment and lastSelectedTab depend on it.
     */
    private UserPreferences sessionSettings = null;

    /**
     * Connects with sessionOption, mode set to 3 and encryption on. If the bean already carries an
     * account (getMacOsAcct) and a password (getOsPassword), it connects at once. Otherwise it
     * reads the stored server record once, copies its OS credentials only when policy allows
     * saving them, and applies its QUIC setting. It connects whether or not a record was found.
     */
    public void connectServer() {
        log.trace("");
        if (sessionActive) {
            log.warn("Already in session, then skip to start file connector again");
            return;
        }
        final SessionConfig builderOption = SessionConfig.Builder.from(sessionOption)
                .setMode(3)
                .setEncrypted(true)
                .build();

        final ConnectCallback callback = (serverBean, option) -> {
            startConnection(serverBean, option);
        };

        boolean has = !StringUtils.isEmpty(serverBean.getMacOsAcct()) && !StringUtils.isEmpty(serverBean.getOsPassword());
        if (has) {
            callback.connect(serverBean, builderOption);
            return;
        }
        // The policy is read before the asynchronous query, so the callback uses the value from
        // request time.
        final boolean saveCredentialAllowed = PolicyManager.getInstance().isSaveCredentialAllowed();
        final String macUid = serverBean.getMacUid();
        LiveData<MergeServer> serverRx = mConnectionServerViewModel.queryFirstLive(new BaseQuery(mUuid, macUid));
        // With no LiveData there is nothing to wait for, so the bean is used as it is.
        if (null != serverRx) {
            serverRx.observeForever(new Observer<MergeServer>() {
                @Override
                public void onChanged(MergeServer mergeServer) {
                    log.trace("mergeServer:{}", mergeServer);
                    serverRx.removeObserver(this);
                    if (mergeServer != null) {
                        if (saveCredentialAllowed) {
                            serverBean.setMacOsAcct(mergeServer.getOsAccount())
                                    .setMacOsPwd(mergeServer.getOsPassword())
                                    .setMacOsDomain(mergeServer.getOsDomain());
                        }
                        Boolean serverQuic = mergeServer.getQuic();
                        builderOption.updateQuic(serverQuic);
                    }

                    callback.connect(serverBean, builderOption);
                }
            });
        } else {
            callback.connect(serverBean, builderOption);
        }
    }

    /**
     * The null check covers an activity that finished in onCreate before the view model was
     * created.
     */
    public void stopConnector() {
        log.trace("");
        if (mConnectorViewModel != null) {
            mConnectorViewModel.cancelConnect();
        }
    }


    /**
     * During a session, up asks for confirmation. Otherwise it cancels any pending connect and
     * closes.
     */
    public void handleNavigateUp() {
        log.trace("");
        if (sessionActive) {
            showQuitDialog();
        } else {
            if (mConnectorViewModel != null) {
                mConnectorViewModel.cancelConnect();
            }
            finishActivity();
        }
    }

    /**
     * Returns from target-path selection to the source fragment.
     */
    @Override
    public void onStart2() {
        log.trace("");
        dismissTargetPathFragment();
    }

    @Override
    public void onProgress(int selectedItemsCount) {
        // Forwards the fragment's selection count to the current view state.
        mViewStateManager.notifySelectionCount(selectedItemsCount);
    }

    @Override
    public void onResult(String path, boolean root) {
        // Forwards the fragment's current folder and root flag, which EditModeViewState uses to
        // enable the start button.
        mViewStateManager.notifyPathChanged(path, root);
    }

    /**
     * Shows the file fragment of the given type.
     * <p>
     * 1: Browse local files
     * 2: Browse remote files
     */
    @androidx.annotation.UiThread
    private Fragment switchFragment(final int type) {
        log.trace("+, type:{}", type);

        // Only types 1 and 2 map to tags. Any other type is logged and returns null without
        // touching fragments or state.
        String tag = null;
        switch (type) {
            case 1:
                tag = "MAIN_FRAGMENT_LOCAL_FILE";
                break;
            case 2:
                tag = "MAIN_FRAGMENT_REMOTE_FILE";
                break;
        }

        if (tag == null) {
            log.warn("-, Unknown frag type:{}", type);
            return null;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Both known fragments are hidden first, so after the commit only the requested one is
        // visible.
        String[] tags = {"MAIN_FRAGMENT_LOCAL_FILE", "MAIN_FRAGMENT_REMOTE_FILE"};
        for (String current : tags) {
            Fragment f = fragmentManager.findFragmentByTag(current);
            if (f != null) {
                transaction.hide(f);
            }
        }

        fragment = fragmentManager.findFragmentByTag(tag);
        // A missing fragment is created with the current serverBean and sessionOption. An existing
        // one is only shown again.
        if (fragment == null) {
            switch (type) {
                case 1:
                    fragment = (LocalFileFragment) LocalFileFragment.newInstance2(new LocalFileFragment.Arguments.Builder()
                            .setServer(serverBean)
                            .setOption(sessionOption)
                            .build());
                    break;
                case 2:
                    RemoteFileFragment.RemoteFileArgs args = new RemoteFileFragment.RemoteFileArgs.Builder()
                            .server(serverBean)
                            .option(sessionOption)
                            .build();
                    fragment = RemoteFileFragment.newInstance(args);
                    break;
            }
            transaction.add(R.id.fragment_container, fragment, tag);
        } else {
            log.warn("fragment:{} already in stack", tag);
            transaction.show(fragment);
        }
        // The type is persisted per account, and lastSelectedTab reads it back the next time
        // TabViewState is entered.
        sessionSettings.setFileTabType(type);
        // commitAllowingStateLoss avoids an IllegalStateException when this runs after state was
        // saved. executePendingTransactions applies the change synchronously before the action
        // bar, view type and currentFragment are updated.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        updateActionBar(type);
        fileTransferViewModel.setViewType(type);
        currentFragment = fragment;

        log.trace("-");
        return fragment;
    }

    /**
     * While a target is being selected, type 1 shows the local title and type 2 the server name.
     * Outside selection, the server name is always shown.
     */
    private void updateActionBar(int type) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Boolean selecting = fileTransferViewModel.getSelectionEnabled().getValue();
            if (Boolean.TRUE == selecting) {
                if (type == 1) {
                    actionBar.setTitle(R.string.bottom_nav_local_title);
                } else if (type == 2) {
                    actionBar.setTitle(serverBean.getMacName());
                }
            } else {
                actionBar.setTitle(serverBean.getMacName());
            }
        }
    }

    /**
     * Defaults to 1, the local tab, when nothing was saved.
     */
    private int lastSelectedTab() {
        return sessionSettings.getFileTabType(1);
    }

    /**
     * Throws when the intent or its extras are missing, and FileTransferArgs.fromBundle throws
     * when the server or option is absent. onCreate catches both and finishes. Only the server and
     * option are kept.
     */
    private void parseIntent(Intent intent) throws IllegalArgumentException {
        log.trace("intent:{}", intent);
        if (intent == null || intent.getExtras() == null) {
            throw new IllegalArgumentException("argument intent or bundle should not be null");
        }

        FileTransferArgs args = FileTransferArgs.fromBundle(intent.getExtras());

        serverBean = args.server;
        sessionOption = args.option;
    }

    /**
     * Shows the session's initial message once, using an autoStart flag stored on the session
     * info, then schedules the duration warning. Example: with maxDuration 3600, warnTime 300 and
     * a start 1,000,000 ms ago on the uptime clock, the warning is due at 3,300,000 ms and fires
     * in 2,300,000 ms. A negative remainder schedules nothing.
     */
    private void startTipTimer() {
        BaseSession session = getSession();
        if (session == null || session.getSessionInfo() == null) {
            return;
        }
        SessionControlInfo sessionControlInfo = session.getSessionInfo();
        if (!sessionControlInfo.autoStart) {
            sessionControlInfo.autoStart = true;
            showSessionControlTip(sessionControlInfo.initMsg);
        }

        if (sessionControlInfo.warned) {
            // skip warning notice
            return;
        }

        long warnTimeMillis = TimeUnit.SECONDS.toMillis((long) sessionControlInfo.maxDuration - sessionControlInfo.warnTime);
        // startTimeMillis is compared with SystemClock.uptimeMillis, so it must come from the same
        // clock.
        long remainingMillis = warnTimeMillis - (SystemClock.uptimeMillis() - sessionControlInfo.startTimeMillis);
        if (remainingMillis >= 0) {
            Message msg = mHandler.obtainMessage(701, sessionControlInfo.warnMsg);
            mHandler.sendMessageDelayed(msg, remainingMillis);
        }
    }

    // 700: start the session duration tip timer, 701: show the duration warning
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 700: {
                startTipTimer();
                break;
            }
            // Setting warned before showing the tip stops a later startTipTimer, for example after
            // the posted 700 runs again, from scheduling the same warning twice.
            case 701: {
                BaseSession session = getSession();
                if (session != null && session.getSessionInfo() != null) {
                    session.getSessionInfo().warned = true;
                }
                String content = (String) msg.obj;
                showSessionControlTip(content);
            }
            break;
        }
        return true;
    }

    private void finishActivity() {
        log.trace("");
        finish();
    }

    /**
     * Removing the observer is deferred to mHandler. The field session is left as it is.
     */
    private void onSessionPaused(@Nullable FileTransferSession session) {
        log.trace("");
        mHandler.post(() -> unobserveRecords(session));
    }

    /**
     * Converts the record map to an array for ProgressController. A null map is ignored.
     */
    private void updateRecords(Map map) {
        if (null == map) {
            return;
        }
        log.trace("map' size:{}, {}", map.size(), map);
        Collection<FileResource<FileTransferRecord>> _values = map.values();
        mProgressController.applyRecords(_values.toArray(new FileResource[_values.size()]));
    }

    private void observeRecords(FileTransferSession session) {
        if (session != null) {
            session.transferViewModel.get().observeForever(mRecordsObserver);
        }
    }

    /**
     * The session is stored at once and the records observer is attached through mHandler.
     * Re-adding the same forever observer on RESUME is accepted silently by LiveData.
     */
    private void onSessionStart(@Nullable FileTransferSession session) {
        log.trace("");
        this.session = session;
        mHandler.post(() -> observeRecords(session));
    }

    /**
     * Opens the transfer progress dialog, and ProgressController resets its own state first.
     */
    private void onProgressClick(View view) {
        mProgressController.showProgressDialog();
    }


    /**
     * Lets the fragment confirm the source selection, then shows the opposite side so the user can
     * pick a destination.
     */
    private void onConfirmClick(View view) {
        if (currentFragment instanceof FragmentActions) {
            ((FragmentActions) currentFragment).onConfirmTargetPath();
        }
        showTargetPathFragment();
    }

    /**
     * Clearing upload and selection and setting download moves ViewStateManager to transfer mode,
     * which shows ConnectedViewState.
     */
    private void onTransferClick(View view) {
        if (currentFragment instanceof FragmentActions) {
            ((FragmentActions) currentFragment).dismissTargetPath();
        }
        fileTransferViewModel.setUploadEnabled(false);
        fileTransferViewModel.setSelectionEnabled(false);
        fileTransferViewModel.setDownloadEnabled(true);
    }

    /**
     * Lets the fragment drop the target choice, then returns to the source side.
     */
    private void onCancelClick(View view) {
        if (currentFragment instanceof FragmentActions) {
            ((FragmentActions) currentFragment).onCancelTargetPath();
        }
        dismissTargetPathFragment();
    }

    /**
     * Must run after binding is inflated. The ProgressController created last starts in
     * InitialState, which hides the progress bar.
     */
    private void setupViews() {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Keeps the up arrow but hides the home icon.
            actionBar.setDisplayShowHomeEnabled(false);
        }
        binding.outsideProgressBar.setOnClickListener(this::onProgressClick);
        binding.transferToButton.setOnClickListener(this::onConfirmClick);
        binding.transferStartButton.setOnClickListener(this::onTransferClick);
        binding.transferCancelButton.setOnClickListener(this::onCancelClick);

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Comparing with the current view type avoids repeating a fragment transaction
                // when the selected tab's fragment is already shown.
                Integer type = fileTransferViewModel.getViewType().getValue();
                switch (tab.getPosition()) {
                    case 0:
                        if (!ObjectUtils.isEqual(type, 1)) {
                            switchFragment(1);
                        }
                        break;
                    case 1:
                        if (!ObjectUtils.isEqual(type, 2)) {
                            switchFragment(2);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        mProgressController = new ProgressController(binding.outsideProgressBar);
    }

    /**
     * Shows the destination side. For example, file type 1 (upload, button labelled upload_to)
     * switches to the remote fragment 2 and enables selection, which brings up EditModeViewState.
     * File type 2 switches to the local fragment 1. A null or other type leaves everything
     * unchanged.
     */
    @androidx.annotation.UiThread
    private void showTargetPathFragment() {
        log.trace("");
        Integer fileType = fileTransferViewModel.getFileType().getValue();
        if (null == fileType) {
            log.warn("null actionType, no need to show targetPath fragment");
            return;
        }
        int type = 0;
        switch (fileType) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
        }

        if (type == 0) {
            log.warn("no need to show targetPath fragment for {}", type);
            return;
        }
        switchFragment(type);
        fileTransferViewModel.setSelectionEnabled(true);
    }

    /**
     * The reverse of showTargetPathFragment: it returns to the fragment the files came from (1 to
     * 1, 2 to 2) and clears the selection and download flags first. A null or other file type does
     * nothing.
     */
    private void dismissTargetPathFragment() {
        log.trace("");
        Integer fileType = fileTransferViewModel.getFileType().getValue();
        if (null == fileType) {
            log.warn("null actionType, no need to dismiss targetPath fragment");
            return;
        }
        int type = 0;
        switch (fileType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
        }

        if (type == 0) {
            log.warn("no need to dismiss targetPath fragment for {}", type);
            return;
        }
        fileTransferViewModel.setSelectionEnabled(false);
        fileTransferViewModel.setDownloadEnabled(false);
        switchFragment(type);

    }

    /**
     * These three handlers drop null values from LiveData and pass the rest to ViewStateManager.
     * They are registered in onCreate.
     */
    private void onEditModeChanged(Boolean editMode) {
        if (null == editMode) {
            return;
        }
        mViewStateManager.setEditMode(editMode);
    }

    private void onSelectTargetChanged(Boolean inSelectTarget) {
        if (null == inSelectTarget) {
            return;
        }
        mViewStateManager.setSelectTargetMode(inSelectTarget);
    }

    private void onTransferChanged(Boolean isTransferring) {
        if (null == isTransferring) {
            return;
        }
        mViewStateManager.setTransferMode(isTransferring);
    }

    /**
     * One listener instance, so the same object can be registered and unregistered on the binder.
     */
    private final SessionStatusListener sessionListener = new SessionStatusListener();
    /**
     * Bound in onStart and unbound in onStop. The unbinding and unbound callbacks both unregister
     * the listener, each guarded against a null binder.
     */
    private final ClientServiceConnection serviceConnector = new ClientServiceConnection() {
        @Override
        public void onServiceBound(ClientServiceApi binder) {
            log.trace("");
            binder.registerSessionListener(sessionListener);
        }

        @Override
        public void onServiceUnbound(ClientServiceApi binder) {
            log.trace("");
            if (null != binder) {
                binder.unregisterSessionListener(sessionListener);
            }
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi binder) {
            log.trace("");
            if (null != binder) {
                binder.unregisterSessionListener(sessionListener);
            }
        }
    };


    /**
     * Receives session events from the bound service. Status changes are filtered by server uid
     * and session type, and feature changes by session id.
     */
    private class SessionStatusListener extends NoopSessionStateBinder {

        /**
         * types and values are parallel arrays, and values must be at least as long as types. Each
         * entry of 16 or 17 re-evaluates the current view state through notifyExit.
         */
        private void onFeatureChanged(int[] types, boolean[] values) {
            for (int x = 0; x < types.length; x++) {
                int type = types[x];
                boolean value = values[x];
                switch (type) {
                    case 16:
                    case 17: {
                        mViewStateManager.notifyExit();
                    }
                    break;
                }
            }
        }

        /**
         * A null session means it was removed, and the activity finishes only if it was this
         * session id. Other sessions are skipped unless they are file-transfer sessions for the
         * same server uid. START and RESUME attach the records observer, PAUSED and STOP detach
         * it, and STOP also finishes the activity.
         */
        @Override
        public void onSessionStatusChanged(final long sid, final BaseSession.SessionStatus sessionStatus, final BaseSession session) {
            log.trace("sessionId:{}, sessionStatus:{}", sid, sessionStatus);
            if (null == session) {
                if (sessionId == sid) {
                    finishActivity();
                }
                log.warn("onSessionUpdate session had removed, sessionId:{}", sid);
                return;
            }
            final boolean isFileTransfer = session instanceof FileTransferSession;
            // serverBean and the session's server need non-null mac uids for this comparison.
            final boolean sameUuid = serverBean.getMacUid().equals(session.server.getMacUid());
            if (!isFileTransfer || (isFileTransfer && !sameUuid)) {
                log.warn("onSessionUpdate isFileTransfer:{}, isSameUuid:{} SKIP unsupport different session or different session type:{}", isFileTransfer, sameUuid, session.mode);
                return;
            }

            switch (sessionStatus) {
                case STATUS_SESSION_START:
                case STATUS_SESSION_RESUME:
                    onSessionStart((FileTransferSession) session);
                    break;
                case STATUS_SESSION_PAUSED:
                case STATUS_SESSION_STOP:
                    onSessionPaused((FileTransferSession) session);
                    if (BaseSession.SessionStatus.STATUS_SESSION_STOP == sessionStatus) {
                        finishActivity();
                    }
                    break;
                default:
                    break;
            }


        }


        /**
         * Only events for the current sessionId are handled, and the work is posted to mHandler
         * before touching views.
         */
        @Override
        public void onIndicesChanged(long sid, int[] types, boolean[] values) {
            log.trace("ASP changed, sessionId:{} ,type:{} -> {}", sid, types, values);
            if (sid != sessionId) {
                return;
            }
            mHandler.post(() -> onFeatureChanged(types, values));
        }
    }

    /**
     * Steps run in a fixed order, and each early return finishes the activity. The account is
     * checked first, then preferences and database view models, the account hash, the intent, the
     * views and the task registration. Next come the connector view model, the restored-session
     * check, then the permission and file view models, the initial empty state and the mode
     * observers.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        log.trace("this:{}", this);
        super.onCreate(savedInstanceState);
        binding = ActivityFileTransferBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        appSession = ((AppComponent) getApplication()).getAccount();
        if (appSession == null) {
            ((RemoteApp) getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            finishActivity();
            return;
        }
        sessionSettings = new UserPreferences(getApplicationContext(), appSession);

        connectorView = new ResultDispatcher(new ConnectViewImpl(connector));

        mConnectorDeviceCredentialViewModel = new ViewModelProvider(FileTransferActivity.this,
                new DeviceViewModelFactory(FileTransferActivity.this))
                .get(DeviceViewModel.class);

        mConnectionServerViewModel = new ViewModelProvider(this,
                new MergeServerViewModelFactory(this))
                .get(MergeServerViewModel.class);
        // The hash needs sessionSettings, so it must follow the UserPreferences setup above.
        mUuid = EndpointHasher.hash(sessionSettings.isEnabled(), sessionSettings.getAccountName(), sessionSettings.getAccountDomain());
        try {
            parseIntent(getIntent());
        } catch (IllegalArgumentException e) {
            log.warn("FileTransferActivity onCreate exception:\n", e);
            finishActivity();
            return;
        }
        setupViews();

        // start() sets MULTIPLE_TASK only on the standaloneChat path. Only such instances register
        // their task with the media session, and onDestroy uses the same test to remove it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) == Intent.FLAG_ACTIVITY_MULTIPLE_TASK) {
            ((RemoteApp) getApplication()).getSessionTaskRegistry().register(getTaskId(), serverBean.getMacUid(), ServerIdentity.fromBean(serverBean).get(), sessionOption.bitrate);
        }

        mConnectorViewModel = new ViewModelProvider(this,
                new ActivityViewModelFactory(this.getApplicationContext()))
                .get(ConnectorViewModel.class);

        // finish the activity and show toast tip if the session did not start.
        if (mConnectorViewModel.getSession() == null && savedInstanceState != null
                && savedInstanceState.getLong("mSessionId") != 0L) {
            // getLong returns 0 for a missing key, so a fresh launch never takes this branch. Only
            // recreated state that carries a session id with no live session does.
            Toast.makeText(this, getString(R.string.session_disconnect_title), Toast.LENGTH_LONG).show();
            finishActivity();
            return;
        }

        // The view model gets the application's session holder before any connect can start.
        mConnectorViewModel.setParam(((RemoteApp) getApplication()).getSessionHolder());
        mPermissionViewModel = new ViewModelProvider(this,
                new PermissionViewModelFactory())
                .get(PermissionViewModel.class);
        fileTransferViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory())
                .get(FileTransferViewModel.class);


        // The empty state is shown before the observers are attached, so the no-permission layout
        // is visible until a grant arrives.
        mViewStateManager.showEmptyState();
        // Upload maps to edit mode, selection to target selection, and download to transfer mode.
        // Bound to this activity, these observers receive values only while it is started.
        fileTransferViewModel.getUploadEnabled().observe(this, this::onEditModeChanged);
        fileTransferViewModel.getSelectionEnabled().observe(this, this::onSelectTargetChanged);
        fileTransferViewModel.getDownloadEnabled().observe(this, this::onTransferChanged);

    }

    /**
     * Uses the same flag test as onCreate, so only instances that registered their task unregister
     * it.
     */
    @Override
    protected void onDestroy() {
        log.trace("this:{}", this);
        super.onDestroy();
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) == Intent.FLAG_ACTIVITY_MULTIPLE_TASK) {
            ((RemoteApp) getApplication()).getSessionTaskRegistry().unregister(getTaskId());
        }
    }

    /**
     * Home goes through handleNavigateUp. Minimize sends a session event and closes the activity
     * without stopping the session. The remote and chat items send the event and then defer to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            handleNavigateUp();
            return true;
        } else if (itemId == R.id.menu_minimize) {
            serviceConnector.onSessionEvent(sessionId);
            finishActivity();
            return true;
        } else if (itemId == R.id.menu_remote_session || itemId == R.id.menu_chat_session) {
            serviceConnector.onSessionEvent(sessionId);
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the session on the service with the current id, which is 0 if none, and stops
     * handling connect results until onResume.
     */
    @Override
    protected void onPause() {
        log.trace("");
        serviceConnector.pauseSession(sessionId);
        unobserveSession();
        super.onPause();
    }

    /**
     * Counts the active transfers still in the session's record map, which must hold a non-null
     * value. Any active transfer brings back the progress bar, and none finishes the transfer
     * cycle.
     */
    @Override
    public void onProgressDismissed() {
        log.trace("");
        if (session != null) {
            Collection<FileResource<FileTransferRecord>> _values = (Collection<FileResource<FileTransferRecord>>) session.transferViewModel.get().getValue().values();
            int activeCount = FileTransferStats.countActive(_values.toArray(new FileResource[_values.size()]));
            if (activeCount > 0) {
                mProgressController.showActiveState();
            } else {
                mProgressController.onAllTransfersDone();
            }
        }

    }

    /**
     * The fragment's select toggle drives edit mode directly, without the view model.
     */
    @Override
    public void onSelect(boolean enable) {
        log.trace("enable:{}", enable);
        mViewStateManager.setEditMode(enable);
    }

    /**
     * Brings the progress bar back and enters transfer mode.
     */
    @Override
    public void onFinish() {
        mProgressController.showActiveState();
    }


    /**
     * Only the storage request code is forwarded to the view model, whose result then reaches
     * onPermissionResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            mPermissionViewModel.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /**
     * After a permanent denial of a runtime permission, the app settings screen opens. In every
     * other case the request is repeated with force false.
     */
    private void onPermissionAction(PermissionResource.PermissionStatus permission, View v) {
        PermissionRequester requester = mStoragePermissions.get();
        if (permission == PermissionResource.PermissionStatus.DENY_NEVER_ASK
                && requester instanceof RuntimePermissionRequester) {
            PermissionViewModel.openAppSettings(this, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else {
            requestStoragePermission(false);
        }
    }

    /**
     * Ignores results other than STORAGE_PERMISSION_REQUEST. A grant shows the granted layout,
     * connects, then asks for media management. A denial wires the grant button with the received
     * status and keeps the empty layout.
     */
    private void onPermissionResult(@Nullable PermissionResource<Integer> resource) {
        if (null == resource) {
            return;
        }
        log.trace("resource:{}", resource);
        final int requestCode = (Integer) resource.data;
        final PermissionResource.PermissionStatus permission = resource.status;
        if (requestCode != STORAGE_PERMISSION_REQUEST) {
            return;
        }
        switch (permission) {
            case REQUEST:
                mViewStateManager.setPermissionGranted(false);
                break;
            case GRANT:
                mViewStateManager.setPermissionGranted(true);
                connectServer();

                requestManageMediaPermission();
                break;
            case DENY_NEVER_ASK:
            case DENY:
                binding.permissionGrantButton.setOnClickListener((view) -> onPermissionAction(permission, view));
                mViewStateManager.setPermissionGranted(false);
                break;
            default:
                break;
        }


    }

    /**
     * Connect results are observed again before the superclass resumes.
     */
    @Override
    protected void onResume() {
        log.trace("");
        observeSession();
        super.onResume();
    }

    /**
     * Runs after onStart. serverBean and sessionId are restored together when the server key
     * exists, sessionOption separately, then the connector's dialogs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        log.trace("");
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(ServerBean.class.getCanonicalName())) {
            serverBean = (ServerBean) savedInstanceState.getSerializable(ServerBean.class.getCanonicalName());
            sessionId = savedInstanceState.getLong("mSessionId");
        }
        if (savedInstanceState.containsKey(SessionConfig.class.getCanonicalName())) {
            sessionOption = (SessionConfig) savedInstanceState.getSerializable(SessionConfig.class.getCanonicalName());
        }
        connector.restoreDialogs(savedInstanceState);
        restoreTransferDialog(savedInstanceState);

    }

    /**
     * These keys must match onRestoreInstanceState, and "mSessionId" is also read in onCreate to
     * detect a lost session.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log.trace("");
        if (outState == null) {
            return;
        }
        outState.putSerializable(ServerBean.class.getCanonicalName(), serverBean);
        outState.putLong("mSessionId", sessionId);
        outState.putSerializable(SessionConfig.class.getCanonicalName(), sessionOption);
    }

    /**
     * Storage permission is requested with force true on every start, so a change made in system
     * settings is picked up when the user returns.
     */
    @Override
    protected void onStart() {
        log.trace("");
        super.onStart();
        serviceConnector.bindService(this);
        serviceConnector.startPendingCapture();
        requestStoragePermission(true);
    }

    /**
     * Clears the stored permission result, unbinds the service (an unbound connection raises
     * IllegalArgumentException, which is logged), and removes all handler messages and runnables,
     * including pending tip timers and queued observer changes.
     */
    @Override
    protected void onStop() {
        log.trace("");
        super.onStop();
        if (mPermissionViewModel != null) {
            mPermissionViewModel.clearResult();
        }
        try {
            serviceConnector.unbindService(this);
        } catch (IllegalArgumentException e) {
            log.warn("Exception:\n", e);
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The current fragment gets the first chance. Then an active session asks for confirmation,
     * and otherwise any connect is cancelled and the default back action runs.
     */
    @Override
    public void onBackPressed() {
        log.trace("");
        if (currentFragment instanceof FragmentActions && ((FragmentActions) currentFragment).isBackHandled()) {
            log.warn("ActivityBack press action handled by fragment");
            return;
        }
        if (sessionActive) {
            showQuitDialog();
        } else {
            if (mConnectorViewModel != null) {
                mConnectorViewModel.cancelConnect();
            }
            super.onBackPressed();
        }
    }

    /**
     * The three permission codes trigger a fresh permission check. Codes 201 to 204 are forwarded
     * only when the local fragment is current, and all other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        log.trace("requestCode:{}, resultCode:{}, data:{}", requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST:
            case MANAGE_STORAGE_REQUEST:
            case MEDIA_PERMISSION_REQUEST:
                mPermissionViewModel.checkPermission(this, requestCode);
                break;
            case 201:
            case 202:
            case 203:
            case 204:
                if (currentFragment instanceof LocalFileFragment) {
                    ((LocalFileFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the list in the current fragment with false as the argument. It is called on each
     * new completed transfer and when all transfers finish.
     */
    void resetFragmentMode() {
        log.trace("");
        if (currentFragment instanceof RemoteFileFragment) {
            ((RemoteFileFragment) currentFragment).refreshFileList(false);
        } else {
            ((LocalFileFragment) currentFragment).loadFiles(false);
        }
    }

    /**
     * Connect step shared by the three branches of connectServer.
     */
    private interface ConnectCallback {
        void connect(@NonNull ServerBean serverBean, @NonNull SessionConfig builderOption);
    }

    /**
     * Picks requesters by API level. API 33 and up asks for READ_MEDIA_IMAGES, READ_MEDIA_AUDIO
     * and READ_MEDIA_VIDEO plus all-files access. API 30 to 32 asks for READ_EXTERNAL_STORAGE plus
     * all-files access. Older levels ask for READ and WRITE_EXTERNAL_STORAGE with no all-files
     * requester.
     */
    private static final class StoragePermissions implements PermissionRequester.PermissionProvider {

        private final PermissionRequester storagePermission;
        private final PermissionRequester manageStoragePermission;
        private final PermissionRequester mediaPermission;

        public StoragePermissions() {
            PermissionRequester rp;
            PermissionRequester mp = null;
            PermissionRequester smp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                rp = new RuntimePermissionRequester(
                        new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_VIDEO,
                        },
                        STORAGE_PERMISSION_REQUEST
                );
                smp = new AllFilesPermissionRequester(
                        new String[]{
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                        },
                        MANAGE_STORAGE_REQUEST
                );

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                rp = new RuntimePermissionRequester(
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        },
                        STORAGE_PERMISSION_REQUEST);
                smp = new AllFilesPermissionRequester(
                        new String[]{
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                        },
                        MANAGE_STORAGE_REQUEST
                );
            } else {
                rp = new RuntimePermissionRequester(
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        },
                        STORAGE_PERMISSION_REQUEST);
                smp = null;

            }
            // MANAGE_MEDIA is requested from API 31 on. Below that mediaPermission stays null,
            // which requestManageMediaPermission checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mp = new MediaManagePermissionRequester(new String[]{
                        Manifest.permission.MANAGE_MEDIA
                }, MEDIA_PERMISSION_REQUEST);
            }

            storagePermission = rp;
            manageStoragePermission = smp;
            mediaPermission = mp;

        }

        public PermissionRequester getMediaPermission() {
            return mediaPermission;
        }

        public PermissionRequester getManageStoragePermission() {
            return manageStoragePermission;
        }

        @Override
        public PermissionRequester get() {
            return storagePermission;
        }
    }

    /**
     * A small state machine for the outside progress bar. InitialState moves to ActiveState or
     * IdleState2 on the first records. IdleState2 moves to ActiveState only on activation, and
     * ActiveState moves to IdleState2 on reset. lastCompletedCount remembers the success count so
     * the file list refreshes once per new completion.
     */
    private class ProgressController {
        private ProgressState state;
        private int lastCompletedCount = 0;
        private final ProgressBar progressBar;

        ProgressController(ProgressBar progressBar) {
            this.progressBar = progressBar;
            setState(new InitialState());
        }

        private abstract class ProgressState {

            public void onEnter(ProgressController ctx) {

            }

            public void onRecordsChanged(ProgressController ctx, FileResource<FileTransferRecord>[] _values) {

            }

            public void onReset(ProgressController ctx) {

            }

            public void onActivate(ProgressController ctx) {

            }
        }

        /**
         * The first record update decides between showing progress and staying idle.
         */
        private class InitialState extends ProgressState {

            @Override
            public void onEnter(ProgressController ctx) {
                ctx.setVisibility(View.GONE);
            }

            @Override
            public void onRecordsChanged(ProgressController ctx, FileResource<FileTransferRecord>[] _values) {
                if (FileTransferStats.countActive(_values) > 0) {
                    ctx.setState(new ActiveState());
                } else {
                    ctx.setState(new IdleState2());
                }
            }

            @Override
            public void onReset(ProgressController ctx) {
                ctx.setState(new IdleState2());
            }

            @Override
            public void onActivate(ProgressController ctx) {
                ctx.setState(new ActiveState());
            }
        }

        /**
         * Ignores record updates, so new transfers show the bar only after onActivate, which is
         * reached through showActiveState from onFinish or onProgressDismissed.
         */
        private class IdleState2 extends ProgressState {

            @Override
            public void onEnter(ProgressController ctx) {
                ctx.setVisibility(View.GONE);
            }

            @Override
            public void onActivate(ProgressController ctx) {
                ctx.setState(new ActiveState());
            }
        }

        /**
         * On entry it shows the bar and pulls the current records from the session, whose record
         * map value must be non-null. Later updates redraw the progress.
         */
        private class ActiveState extends ProgressState {

            @Override
            public void onEnter(ProgressController ctx) {
                ctx.setVisibility(View.VISIBLE);
                if (session != null) {
                    Collection<FileResource<FileTransferRecord>> _values = (Collection<FileResource<FileTransferRecord>>) session.transferViewModel.get().getValue().values();
                    ctx.updateProgress(_values.toArray(new FileResource[_values.size()]));
                }
            }

            @Override
            public void onRecordsChanged(ProgressController ctx, FileResource<FileTransferRecord>[] _values) {
                log.trace("");
                ctx.updateProgress(_values);
            }


            @Override
            public void onReset(ProgressController ctx) {
                log.trace("");
                ctx.setState(new IdleState2());
            }
        }

        /**
         * Hands the records to the current state, which decides whether they are drawn.
         */
        private void applyRecords(FileResource<FileTransferRecord>[] array) {
            state.onRecordsChanged(this, array);
        }

        /**
         * Moves to idle and clears download mode, which leaves the transfer view state. It then
         * refreshes the file list, clears the session's tasks and resets the completion counter.
         */
        private void onAllTransfersDone() {
            log.trace("");
            state.onReset(this);
            fileTransferViewModel.setDownloadEnabled(false);
            resetFragmentMode();
            if (session != null) {
                session.transferViewModel.clearTasks();
            }
            lastCompletedCount = 0;
        }

        /**
         * Activating before setting download mode lets the bar show while ViewStateManager
         * switches to ConnectedViewState.
         */
        private void showActiveState() {
            log.trace("");

            state.onActivate(this);
            fileTransferViewModel.setDownloadEnabled(true);
        }

        private void setVisibility(int progressVisible) {
            progressBar.setVisibility(progressVisible);
        }

        /**
         * The field is assigned before onEnter on purpose. ActiveState.onEnter can reach
         * onAllTransfersDone, whose state.onReset must find the ActiveState in order to move to
         * IdleState2.
         */
        private void setState(ProgressState newState) {
            this.state = newState;
            newState.onEnter(this);
        }

        /**
         * The state is reset before the tag check, so the bar is hidden even when a dialog is
         * already open. A new dialog gets the session id and the server bean under its simple
         * class name.
         */
        private void showProgressDialog() {
            log.trace("");
            state.onReset(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment prev = fragmentManager.findFragmentByTag("FileTransferProgressDialog");
            if (prev != null) {
                return;
            }
            FileTransferProgressDialog progressDialog = new FileTransferProgressDialog();
            progressDialog.setSessionId(sessionId);
            Bundle args = new Bundle();

            args.putSerializable(ServerBean.class.getSimpleName(), serverBean);
            progressDialog.setArguments(args);
            progressDialog.show(fragmentManager, "FileTransferProgressDialog");
        }

        /**
         * Tints drawable layer 1 with the fail colour when any record has an error. The percent is
         * computed over records that were not cancelled and truncated, so 42.9 shows as 42. Zero
         * active transfers ends the cycle. For example, with two active and one finished, the
         * count going from 0 to 1 refreshes the list once, and later updates still at 1 do not.
         */
        private void updateProgress(FileResource<FileTransferRecord>[] array) {
            log.trace("");

            boolean error = FileTransferStats.hasError(array);
            List<FileTransferRecord> noCancelRecords = FileTransferStats.collectNotCancelled(array);
            float totalPercent = 0;
            if (noCancelRecords != null) {
                totalPercent = FileTransferStats.computePercent(noCancelRecords.toArray(new FileTransferRecord[noCancelRecords.size()]));
            }
            int count = FileTransferStats.countActive(array);
            LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            Drawable drawable = layerDrawable.getDrawable(1);
            drawable.setColorFilter(getResources().getColor(error ? R.color.progress_fail_color : R.color.progress_color), PorterDuff.Mode.SRC_IN);

            progressBar.setProgress((int) totalPercent);
            final int completedCount = FileTransferStats.countSuccess(array);

            if (count == 0) {
                onAllTransfersDone();
            } else if (lastCompletedCount != completedCount) {
                lastCompletedCount = completedCount;
                resetFragmentMode();
            }
        }


    }

    /**
     * Actions the activity forwards to the current file fragment.
     */
    public static interface FragmentActions {

        /**
         * Checked first in onBackPressed, where true stops any further back handling.
         */
        boolean isBackHandled();

        /**
         * Called by the "transfer to" button before the destination side is shown.
         */
        void onConfirmTargetPath();

        /**
         * Called by the cancel button before returning to the source side.
         */
        void onCancelTargetPath();

        /**
         * Called by the start button before the activity enters transfer mode.
         */
        void dismissTargetPath();
    }

    /**
     * Carries the server, the options and an optional chat credential through the launch bundle
     * under the two fixed keys below.
     */
    private static class FileTransferArgs {
        private static final String SERVER_KEY = "KEY_8";
        private static final String OPTION_KEY = "KEY_9";
        @NonNull
        public final ServerBean server;
        @NonNull
        public final SessionConfig option;
        /**
         * Null when no standalone chat was requested, in which case saveTo writes nothing for it.
         */
        public final ChatCredential chrome;

        /**
         * A missing chat credential is tolerated by catching its IllegalArgumentException. A
         * missing server or option makes the constructor throw.
         */
        public static FileTransferArgs fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            ChatCredential chat = null;
            try {
                chat = ChatCredential.fromBundle(bundle);
            } catch (IllegalArgumentException e) {
                // no chat credential in the bundle
            }
            ServerBean server = (ServerBean) bundle.getSerializable(SERVER_KEY);
            SessionConfig option = (SessionConfig) bundle.getSerializable(OPTION_KEY);
            return new FileTransferArgs(server, option, chat);
        }

        public void saveTo(@NonNull Bundle bundle) {
            if (null != chrome) {
                chrome.saveToBundle(bundle);
            }
            bundle.putSerializable(SERVER_KEY, server);
            bundle.putSerializable(OPTION_KEY, option);
        }

        /**
         * The fields are set before the checks, but a failed check throws, so no instance with a
         * null server or option is returned.
         */
        private FileTransferArgs(ServerBean server, SessionConfig option, ChatCredential chat) throws IllegalArgumentException {
            this.server = server;
            this.option = option;
            this.chrome = chat;
            if (null == server) {
                throw new IllegalArgumentException("ServerBean should not be empty");
            }
            if (null == option) {
                throw new IllegalArgumentException("SessionBuilderOption should not be empty");
            }
        }
    }

    /**
     * The resource goes to connectorView first so the connector dialogs update. SUCCESS then marks
     * the session active, and any other status marks it inactive, which moves the view back to the
     * tabs.
     */
    private void handleConnectResource(ConnectResource<ConnectResult> resource) {
        if (null == resource) {
            return;
        }
        if (connectorView == null) {
            return;
        }
        connectorView.dispatch(resource);

        switch (resource.status) {
            case SUCCESS: {
                sessionActive = true;
                mViewStateManager.setInSession(true);
            }
            break;
            default: {
                sessionActive = false;
                mViewStateManager.setInSession(false);
            }
            break;
        }
    }


}
