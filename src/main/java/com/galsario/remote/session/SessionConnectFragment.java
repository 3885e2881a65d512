/*
 * Runs the connect stage of a remote session for a host activity. When the delegate reports
 * onSessionEnded, it builds SessionFragment arguments and asks the host SessionSingleActivity to
 * show them. Arguments arrive as a serialized SessionArgs. onCreate reads them and sets up
 * activity-scoped view models and a user key, and onCreateView then starts one connect after
 * merging stored server data. Connect progress flows from the connector view model through
 * resourceObserver and a ResultDispatcher into connectingDelegate. Dialog answers come back
 * through connectingListener, which edits the server or config and calls disconnect. OS account
 * changes wait in pendingCredential until onSessionEnded writes them.
 */
package com.galsario.remote.session;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.ConnectionEmptyBinding;
import v4.ActivityViewModelFactory;

import com.galsario.remote.AccountItem;
import com.galsario.remote.AppComponent;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.LoginFailedDialog.ConnectionInfo;
import com.galsario.remote.LoginFailedDialog.CredentialInfo;
import com.galsario.remote.LoginFailedDialog.CredentialUpdate;
import com.galsario.remote.LoginFailedDialog.PasswordChange;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.Credential;
import com.galsario.remote.database.MergeServer;
import com.galsario.remote.database.viewmodel.DeviceViewModel;
import com.galsario.remote.database.viewmodel.DeviceViewModelFactory;
import com.galsario.remote.database.viewmodel.MergeServerViewModel;
import com.galsario.remote.database.viewmodel.MergeServerViewModelFactory;
import com.galsario.remote.dialog.SessionNoteDialog;
import com.galsario.remote.dialog.SessionProxyAuthDialog;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionState;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorCallbacks;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorDialogDelegate;
import com.galsario.remote.session.connector.mvvm.model.ConnectResource;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.session.connector.mvvm.view.ConnectViewImpl;
import com.galsario.remote.session.connector.mvvm.view.ResultDispatcher;
import com.galsario.remote.session.connector.mvvm.viewmodel.ConnectorViewModel;
import com.galsario.remote.session.note.NoteDispatcher;
import com.galsario.remote.session.note.SessionNote;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.StringUtils;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RemoteSession(Connect Stage)
 */
public class SessionConnectFragment extends Fragment {

    private final        Logger            logger         = LoggerFactory.getLogger("ST-Remote");
    public static final  String            TAG            = "SessionConnectFragment";
    /**
     * Starts true and is set false after the first onCreateView. It is saved in the instance
     * state, so a recreated fragment does not start a second connect.
     */
    private              boolean           autoConnectEnabled = true;
    private              boolean           mainWindow;
    private              boolean           multiSession;
    private              UserPreferences   userPreference = null;
    /**
     * Reads and writes stored Credential rows keyed by userKey plus a gateway or mac uid.
     */
    private              DeviceViewModel credentialViewModel;
    private              MergeServerViewModel  serverViewModel;
    /**
     * Hash of the account enabled flag, name and domain, computed in onCreate. It scopes every
     * credential and merge-server query.
     */
    private              String            userKey;

    private ConnectorViewModel    connectorViewModel;
    private ResultDispatcher      connectorView;
    /**
     * Filled by the dialog callbacks and written only in onSessionEnded, and only while an
     * activity is attached. It is then cleared, so each credential is written once.
     */
    private Credential            pendingCredential;
    /**
     * Taken from the arguments. It is also the key used to look up the session note in
     * SessionDataStore.
     */
    private long                  sessionId;
    /**
     * Nullable. It is saved to the instance state only when set, so restoring never forces a 0
     * into an unset display.
     */
    private Integer               displayId;

    private static final String INTENT_KEY_DISPLAY_ID = "INTENT_KEY_DISPLAY_ID";
    private              ServerBean     serverBean;
    private              SessionConfig sessionOption;

    /**
     * Receives the server and option after the optional stored-server merge in connectWithServer,
     * and passes them on to applyConnectResult.
     */
    private interface ServerConnectCallback {
        void onSessionOptionReady(ServerBean serverBean, @NonNull SessionConfig sessionOption);

    }

    public SessionConnectFragment() {
        // connectingListener is a field initializer, so it is already built when this constructor
        // body runs. getHostActivity is passed as a method reference, so the activity is looked up
        // when the delegate needs it, not here, where no activity is attached yet.
        connectingDelegate = new ConnectorDialogDelegate(this::getHostActivity, connectingListener) {
            @Override
            public void onSessionEnded(final long sessionId) {
                logger.trace("sessionId:{}", sessionId);
                super.onSessionEnded(sessionId);

                // If getActivity() is null, stop before writing pendingCredential, so the deferred
                // credential is kept and not persisted.
                if (getActivity() == null) {
                    return;
                }

                if (pendingCredential != null) {
                    credentialViewModel.write(pendingCredential);
                    pendingCredential = null;
                }

                ServerBean batchServer;
                ServerInfoBean serverInfo;
                SessionState sessionOptions;

                // When the view model holds no session, empty defaults are used instead, so
                // arguments can still be built. The cast assumes every session here is a
                // RemoteSession.
                final BaseSession session = connectorViewModel.getSession();
                if (session != null) {
                    final RemoteSession remoteSession = (RemoteSession) session;
                    batchServer = remoteSession.server;
                    serverInfo = remoteSession.serverInfo;
                    sessionOptions = remoteSession.sessionOptions;
                } else {
                    batchServer = new ServerBean();
                    serverInfo = new ServerInfoBean();
                    sessionOptions = new SessionState.SessionStateBuilder().build();
                }

                // replace the mac password with the new one
                if (!StringUtils.isEmpty(batchServer.getMacOsNewPwd())) {
                    batchServer.setMacOsPwd(batchServer.getMacOsNewPwd());
                    batchServer.setMacOsNewPwd(null);
                }

                // The key is the display name of the fragment's own serverBean. The value comes
                // from batchServer, which is an empty ServerBean when no session exists.
                if (serverBean.getCategory() == 34 || serverBean.getCategory() == 35 || serverBean.getCategory() == 42) {
                    SessionDataStore.INSTANCE.putString(serverBean.getDisplayName(), batchServer.getMacUid());
                }

                // A failure while building the arguments, or a host that is not a
                // SessionSingleActivity, ends in finishing the activity instead of leaving an
                // empty connect screen.
                try {
                    final SessionFragment.SessionArgs args = new SessionFragment.SessionArgs.SessionArgsBuilder().withSessionId(sessionId)
                            .withServerBean(batchServer)
                            .withServerInfo(serverInfo)
                            .withSessionConfig(sessionOption)
                            .withSessionState(sessionOptions)
                            .withDisplayId(displayId)
                            .withAutoConnect(mainWindow)
                            .withGestureEnabled(multiSession)
                            .build();
                    SessionSingleActivity activity = (SessionSingleActivity) getActivity();
                    activity.showSessionFragment(args);

                } catch (Exception e) {
                    logger.warn("SessionFragment Creator error exception\n", e);
                    Activity a = getActivity();
                    if (a != null) {
                        a.finish();
                    }
                }
            }

            @Override
            public void showElevationWait() {
                logger.trace("");
                super.showElevationWait();

                if (shouldShowSessionNote()) {
                    showSessionNoteDialog();
                } else {
                    Activity a = getActivity();
                    if (a != null) {
                        a.finish();
                    }
                }
            }

            @Override
            public void hideAllDialogs() {
                logger.trace("");
                super.hideAllDialogs();
                connectorViewModel.cancelConnect();
            }
        };
    }

    /**
     * Stores the args as one serialized value under the SessionArgs canonical name. handleIntent
     * reads it back from getArguments in onCreate.
     */
    public static Fragment newInstance(@NonNull SessionArgs args) {
        final Fragment fragment = new SessionConnectFragment();
        final Bundle bundle = new Bundle();
        args.saveToBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Finds the dialog in the activity's support fragment manager and dismisses it. If it is still
     * added, it is also removed with commitAllowingStateLoss, which works even after state has
     * been saved. Any failure, including a detached activity, is only logged.
     */
    private void dismissDialog(String tag) {
        logger.trace("tag:{}", tag);
        try {

            DialogFragment d = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (d != null) {

                d.dismiss();
                if (d.isAdded()) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(d).commitAllowingStateLoss();
                }
            } else {
                logger.trace("can't find fragment tag:{}", tag);
            }

        } catch (Exception e) {
            logger.error("dismissDialog exception:\n", e);
        }
    }


    /**
     * option.bitrate is captured as the mode passed to applyConnectResult. Merged options connect
     * at once. Otherwise the stored MergeServer for the gateway, or the mac uid when there is no
     * gateway, is applied to server and option before connecting.
     */
    private void connectWithServer(@NonNull final ServerBean server, @NonNull final SessionConfig option) {
        logger.trace("");

        final int connectEntryMode = option.bitrate;
        ServerConnectCallback callback = (serverBean1, sessionOption) -> applyConnectResult(connectEntryMode, serverBean1, sessionOption);

        if (!option.merged) {
            // Both policy flags are read before the query, so their values at this moment decide
            // what the asynchronous merge may copy.
            boolean allowSaveCred = PolicyManager.getInstance().isSaveCredentialAllowed();
            boolean allowSaveCode = PolicyManager.getInstance().isSaveSecurityCodeAllowed();

            final String uuid = (server.hasGateway()) ? server.getGateway() : server.getMacUid();
            final LiveData<MergeServer> mergeServerLive = serverViewModel.queryFirstLive(new BaseQuery(userKey, uuid));
            if (mergeServerLive != null) {
                // observeForever with removal on the first change turns the LiveData into a
                // one-shot read. The connect runs exactly once, whether or not a row was found.
                mergeServerLive.observeForever(new Observer<MergeServer>() {
                    @Override
                    public void onChanged(MergeServer mergeServer) {
                        logger.trace("mergeServer:{}", mergeServer);

                        mergeServerLive.removeObserver(this);

                        if (mergeServer != null) {
                            if (allowSaveCred) {
                                server.setMacOsAcct(mergeServer.getOsAccount())
                                        .setMacOsPwd(mergeServer.getOsPassword())
                                        .setMacOsDomain(mergeServer.getOsDomain());
                            }
                            if (allowSaveCode)
                                server.setPayload(mergeServer.getSha1());

                            server.setResolutionName(mergeServer.getResolution());
                            // keepLocal keeps the option's own timeout and QUIC setting; otherwise
                            // the stored values override them.
                            if (!option.keepLocal) {
                                Boolean oldProtocol = mergeServer.getPpLegacy();
                                if (oldProtocol != null) {
                                    int timeout = option.getTimeout();
                                    // A true legacy flag clears the lowest timeout bit. For
                                    // example, 5 (binary 101) becomes 4, while an even value stays
                                    // the same. A false or null flag leaves the timeout unchanged.
                                    if (oldProtocol) {
                                        option.setTimeout(timeout & (~1));
                                    }
                                }

                                Boolean quic = mergeServer.getQuic();
                                // Passed as stored, which may be null.
                                option.updateQuic(quic);
                            }

                        }

                        callback.onSessionOptionReady(server, option);
                    }
                });
            } else {
                // No LiveData to observe means connecting with the server and option exactly as
                // given.
                callback.onSessionOptionReady(server, option);
            }
        } else {
            callback.onSessionOptionReady(server, option);
        }

    }

    /**
     * Copies every SessionArgs field into the fragment. A null bundle or a missing option or
     * server throws, and onCreate responds by finishing the activity.
     */
    private void handleIntent(Bundle bundle) throws IllegalArgumentException {
        if (bundle == null) {
            throw new IllegalArgumentException("argument bundle should not be null");
        }
        final SessionArgs args = SessionArgs.fromBundle(bundle);
        serverBean = args.serverBean;
        sessionOption = args.option;
        mainWindow = args.mainWindow;
        multiSession = args.multiSession;
        displayId = args.displayId;
        sessionId = args.sessionId;

        if (sessionOption == null) {
            logger.warn("SessionConnectFragment handleIntent missing SessionBuilderOption");
            throw new IllegalArgumentException("SessionBuilderOption should not be empty");
        }
        if (serverBean == null) {
            logger.warn("SessionConnectFragment handleIntent missing ServerBean");
            throw new IllegalArgumentException("ServerBean should not be empty");
        }
    }

    /**
     * Starts the connect first. Mode 0 also records the server's mac uid as the auto-connect uuid
     * in the user preferences.
     */
    private void applyConnectResult(int connectMode, ServerBean serverBean, SessionConfig sessionOption) {
        connectorViewModel.connect(serverBean, sessionOption);
        if (connectMode == 0) {
            userPreference.setAutoConnectUuid(serverBean.getMacUid());
        }
    }

    private FragmentActivity getHostActivity() {
        return getActivity();
    }


    /**
     * Drops null resources, and any that arrive before onCreate built connectorView, such as when
     * onCreate returned early for a missing account.
     */
    private final Observer<ConnectResource<ConnectResult>> resourceObserver = new Observer<ConnectResource<ConnectResult>>() {
        @Override
        public void onChanged(ConnectResource<ConnectResult> resource) {
            if (resource == null) {
                return;
            }
            if (connectorView == null) {
                return;
            }
            connectorView.dispatch(resource);
        }
    };

    /**
     * Receives dialog answers during connecting. Most handlers update the view model's server or
     * config and then call disconnect. A missing server is logged, and the handler returns before
     * disconnecting.
     */
    private final RemoteActionListener connectingListener = new RemoteActionListener() {

        private void handleProxyAuth(int event, long sessionId) {
            // Only a positive result re-applies the session holder as the connect parameter.
            // Cancelling happens in every case.
            if (event == Activity.RESULT_OK) {
                connectorViewModel.setParam(((RemoteApp) getActivity().getApplication()).getSessionHolder());
            }
            connectorViewModel.cancelConnect();
        }

        @Override
        public void onStart() {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_NO_AUTO_LOGIN);
            getActivity().finish();
        }

        @Override
        public void onCredentialLoaded(@NonNull CredentialInfo info) {
            logger.trace("");
            ServerBean serverBean = connectorViewModel.getServer();
            if (serverBean == null) {
                logger.error("CONNECTING_EVENT_PSC_CONFIRM handleConnectingEventMessage error ServerBean is null");
                return;
            }
            // Uses the confirmed sha1 as the personal code for the server.
            serverBean.setMacPersonalCode(info.sha1);
            connectorViewModel.disconnect();
        }

        @Override
        public void onStop() {
            logger.trace("");
            // Goes through the overridden hideAllDialogs, which also cancels the connect.
            connectingDelegate.dismissProgress();
            connectingDelegate.hideAllDialogs();
        }

        @Override
        public void onConnectionInfoSaved(@NonNull ConnectionInfo info) {
            logger.trace("");
            ServerBean serverBean = connectorViewModel.getServer();
            if (serverBean == null) {
                logger.error("CONNECTING_EVENT_OSC_CONFIRM handleConnectingEventMessage error mServerListItem is null");
                return;
            }

            // Cleared first, so only this answer's save choice decides what is persisted later.
            pendingCredential = null;
            // saving this for future use
            if (info.save != null) {
                // A null save flag skips the store entirely. The lookup is asynchronous, but the
                // server fields below are set right away.
                final String tmpUuid = (serverBean.hasGateway()) ? serverBean.getGateway() : serverBean.getMacUid();
                final LiveData<Credential> tmpLive = credentialViewModel.queryFirstLive(new BaseQuery(userKey, tmpUuid));
                if (tmpLive != null) {
                    tmpLive.observeForever(new Observer<Credential>() {
                        @Override
                        public void onChanged(Credential credential) {
                            tmpLive.removeObserver(this);
                            // When saving, the entered account, password and domain are staged in
                            // pendingCredential. A new Credential is created if none is stored.
                            // The row is written later in onSessionEnded.
                            if (info.save) {
                                if (credential == null) {
                                    credential = new Credential(userKey, tmpUuid);
                                    pendingCredential = credential.setOsAccount(info.user)
                                            .setOsPassword(info.pwd)
                                            .setOsDomain(info.domain);

                                } else {
                                    pendingCredential = credential.setOsAccount(info.user)
                                            .setOsPassword(info.pwd)
                                            .setOsDomain(info.domain);
                                }
                            } else if (credential != null) {
                                // Declining to save clears the stored OS account fields at once
                                // instead of waiting for the session to end.
                                credentialViewModel.write(credential.setOsAccount(null)
                                        .setOsPassword(null)
                                        .setOsDomain(null));
                            }
                        }
                    });
                }
            }
            serverBean.setMacOsAcct(info.user);
            serverBean.setMacOsPwd(info.pwd);
            serverBean.setMacOsDomain(info.domain);
            // Clears the personal code and any new password, so answers from earlier dialogs do
            // not carry over into this attempt.
            serverBean.setMacPersonalCode(null);
            serverBean.setRdpAddress(info.ip);
            serverBean.setMacOsNewPwd(null);
            connectorViewModel.disconnect();
        }

        @Override
        public SessionProxyAuthDialog.ProxyAuthListener getSession() {
            // return proxy auth dialog listener
            return (result, sessionId) -> handleProxyAuth(result, sessionId);
        }

        @Override
        public void onChangePassword(@NonNull PasswordChange info) {
            ServerBean serverBean = connectorViewModel.getServer();
            if (serverBean == null) {
                logger.error("CONNECTING_EVENT_PSC_CONFIRM handleConnectingEventMessage error ServerBean is null");
                return;
            }

            // persist the new password into store
            final String uuid = (serverBean.hasGateway()) ? serverBean.getGateway() : serverBean.getMacUid();
            final LiveData<Credential> resultLive = credentialViewModel.queryFirstLive(new BaseQuery(userKey, uuid));
            if (resultLive != null) {
                resultLive.observeForever(new Observer<Credential>() {
                    @Override
                    public void onChanged(Credential credential) {
                        resultLive.removeObserver(this);
                        // A credential staged earlier in this connect only gets its password
                        // replaced. Otherwise a stored credential is staged only when it already
                        // has a non-empty password. It takes the new password and user, and keeps
                        // the stored domain.
                        if (pendingCredential != null) {
                            pendingCredential.setOsPassword(info.newPwd);
                        } else {
                            if (credential != null && !StringUtils.isEmpty(credential.getOsPassword())) {
                                pendingCredential = credential.setOsAccount(info.user)
                                        .setOsPassword(info.newPwd)
                                        .setOsDomain(credential.getOsDomain());
                            }
                        }
                    }
                });
            }
            // for connection used
            serverBean.setMacOsNewPwd(info.newPwd);
            connectorViewModel.disconnect();
        }

        @Override
        public void setMode(int modeState) {
            logger.trace("");
            SessionConfig config = connectorViewModel.getConnectInfo();
            if (config != null) {
                if (modeState == 1) {
                    config.setAudio(true);
                    config.setMouseEnabled(true);
                } else if (modeState == 2) {
                    config.setAudio(true);
                    config.setMouseEnabled(false);
                }
                config.setSessionId(modeState);
            }

            connectorViewModel.disconnect();
        }

        @Override
        public void onCredentialUpdated(@NonNull CredentialUpdate info) {
            logger.trace("");
            ServerBean serverBean = connectorViewModel.getServer();
            if (serverBean == null) {
                logger.error("CONNECTING_EVENT_PASSWORD_CONFIRM error ServerBean is null");
                return;
            }
            if (info.save != null) {
                final String uuid = (serverBean.hasGateway()) ? serverBean.getGateway() : serverBean.getMacUid();
                final LiveData<Credential> tmpLive = credentialViewModel.queryFirstLive(new BaseQuery(userKey, uuid));
                if (tmpLive != null) {
                    tmpLive.observeForever(new Observer<Credential>() {
                        @Override
                        public void onChanged(Credential credential) {
                            tmpLive.removeObserver(this);
                            // An existing row keeps the sha1 only when saving, and is otherwise
                            // cleared to null. A new row is created only when saving. A null save
                            // flag was already filtered out above.
                            if (credential != null) {
                                credentialViewModel.write(credential.setSha1(info.save ? info.sha1 : null));
                            } else if (info.save) {
                                credentialViewModel.write(new Credential(userKey, uuid).setSha1(info.sha1));
                            }
                        }
                    });
                }
            }
            // The server always carries the new sha1 for the next attempt, whether or not it was
            // saved.
            serverBean.setPayload(info.sha1);
            connectorViewModel.disconnect();
        }

        @Override
        public void onSelectBuilder(long builder) {
            logger.trace("");
            SessionConfig config = connectorViewModel.getConnectInfo();
            if (config != null) {
                // Marks the config encrypted whatever builder value arrives.
                config.setEncrypted(true);
            }
            connectorViewModel.disconnect();
        }
    };

    /**
     * Assigned in the constructor. Its activity-dependent work relies on the supplier, not on an
     * activity captured at construction.
     */
    private final ConnectorCallbacks connectingDelegate;

    /**
     * Saved values override those handleIntent just read from the arguments. autoConnectEnabled
     * defaults to true when the key is absent. The key string must match the one used in
     * onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        logger.trace("");
        if (null == savedInstanceState) {
            return;
        }

        if (savedInstanceState.containsKey(ServerBean.class.getCanonicalName())) {
            serverBean = (ServerBean) savedInstanceState.getSerializable(ServerBean.class.getCanonicalName());
        }
        if (savedInstanceState.containsKey(SessionConfig.class.getCanonicalName())) {
            sessionOption = (SessionConfig) savedInstanceState.getSerializable(SessionConfig.class.getCanonicalName());
        }
        if (savedInstanceState.containsKey(INTENT_KEY_DISPLAY_ID)) {
            displayId = savedInstanceState.getInt(INTENT_KEY_DISPLAY_ID, 0);
        }
        autoConnectEnabled = savedInstanceState.getBoolean("mAutoConnectModeEnable", true);
    }

    private void restoreDelegateState(Bundle savedInstanceState) {
        logger.trace("");
        if (null == savedInstanceState) {
            return;
        }

        // Lets the delegate bring back the dialogs it showed before recreation.
        connectingDelegate.restoreDialogs(savedInstanceState);
    }

    /**
     * Listener for the note dialog. The activity is finished only when the dialog reports true.
     */
    private void finishIfNeeded(boolean didTriggerNextSession) {
        if (didTriggerNextSession) {
            Activity a = getActivity();
            if (a != null) {
                a.finish();
            }
        }
    }

    /**
     * True only when a note exists for this session id and the app preference enables the note
     * popup.
     */
    private boolean shouldShowSessionNote() {
        SessionNote note = SessionDataStore.INSTANCE.getNote(sessionId);
        return note != null && ((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getPop_up_session_note();
    }

    private void showSessionNoteDialog() {
        if (getActivity() == null) {
            return;
        }

        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        SessionNote note = SessionDataStore.INSTANCE.getNote(sessionId);
        // Builds the note dialog in quit mode. Its result goes to finishIfNeeded, so closing it
        // can end the activity.
        SessionNoteDialog dialog = new SessionNoteDialog.SessionNoteDialogBuilder(note)
                .setQuit(true)
                .build();

        dialog.setDelegate(new NoteDispatcher(((RemoteApp) getActivity().getApplication()).getDeviceInfo()));
        dialog.setListener(SessionConnectFragment.this::finishIfNeeded);
        try {
            // showNow adds the dialog synchronously. If that throws, the error is only logged, and
            // nothing in this method finishes the activity.
            dialog.showNow(fragmentManager, "SessionNoteDialog");
        } catch (Exception e) {
            logger.warn("showSessionNoteDialogThenQuit Exception:\n", e);
        }
    }


    // [Component infrastructure]
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is only an empty layout. The work here is linking the activity-scoped
        // connector view model to resourceObserver for this view's lifecycle.
        ConnectionEmptyBinding binding = ConnectionEmptyBinding.inflate(inflater, container, false);

        final ActivityViewModelFactory factory = new ActivityViewModelFactory(getContext());
        final ViewModelProvider provider = new ViewModelProvider(getActivity(), factory);
        connectorViewModel = provider.get(ConnectorViewModel.class);
        // The view model is scoped to getActivity(), so its state and the pending connect are shared with
        // the activity.
        connectorViewModel.get().observe(getViewLifecycleOwner(), resourceObserver);

        // Connects only on the first view creation after fresh arguments. The session holder is
        // set before connecting. Setting the flag false afterwards means a recreated view, or a
        // restore that saved false, only re-observes the view model.
        if (autoConnectEnabled && serverBean != null && sessionOption != null) {
            connectorViewModel.setParam(((RemoteApp) getActivity().getApplication()).getSessionHolder());
            connectWithServer(serverBean, sessionOption);
        }
        autoConnectEnabled = false;
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.trace("");
    }

    /**
     * Dismisses the progress dialog by its tag before finishing. A failure to finish is logged,
     * not thrown.
     */
    public void quitSession() {
        // And close the connection dialog
        dismissDialog("DIALOG_CONNECTION_PROGRESS_TAG");
        try {
            getActivity().finish();
        } catch (Exception e) {
            logger.warn("Exception:\n", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable(ServerBean.class.getCanonicalName(), serverBean);
            outState.putSerializable(SessionConfig.class.getCanonicalName(), sessionOption);
            outState.putBoolean("mAutoConnectModeEnable", autoConnectEnabled);
            if (null != displayId)
                outState.putInt(INTENT_KEY_DISPLAY_ID, displayId);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onCreate(savedInstanceState);
        final AppComponent component = (AppComponent) getActivity().getApplication();

        final AccountItem user = component.getAccount();
        if (user == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }
        connectorView = new ResultDispatcher(new ConnectViewImpl(connectingDelegate));
        userPreference = new UserPreferences(getActivity().getApplicationContext(), user);

        final DeviceViewModelFactory credentialModelFactory = new DeviceViewModelFactory(getActivity());
        final ViewModelProvider credentialModelProvider = new ViewModelProvider(getActivity(), credentialModelFactory);
        credentialViewModel = credentialModelProvider.get(DeviceViewModel.class);

        final MergeServerViewModelFactory serverModelFactory = new MergeServerViewModelFactory(getActivity());
        final ViewModelProvider serverModelProvider = new ViewModelProvider(getActivity(), serverModelFactory);
        serverViewModel = serverModelProvider.get(MergeServerViewModel.class);

        // Must run after userPreference is created, and before any query in connectWithServer or
        // the listener uses userKey.
        userKey = EndpointHasher.hash(userPreference.isEnabled(), userPreference.getAccountName(), userPreference.getAccountDomain());
        try {
            // Bad arguments finish the activity and return, so no saved state is restored.
            handleIntent(getArguments());
        } catch (IllegalArgumentException e) {
            logger.warn("SessionConnectFragment onCreate exception:\n", e);
            getActivity().finish();
            return;
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            restoreDelegateState(savedInstanceState);
        }

    }

    /**
     * Serializable payload for the fragment arguments. displayId may be null. The constructor
     * assigns every field first and then rejects a null server or option with
     * IllegalArgumentException.
     */
    public static class SessionArgs implements Serializable {

        @NonNull
        public final ServerBean serverBean;
        @NonNull
        public final SessionConfig option;

        public final Integer displayId;

        public final boolean mainWindow;
        public final boolean multiSession;
        public final long sessionId;

        public SessionArgs(ServerBean serverBean,
                           SessionConfig option,
                           boolean mainWindow,
                           boolean multiSession, Integer displayId, long sessionId) {
            this.serverBean = serverBean;
            this.option = option;
            this.mainWindow = mainWindow;
            this.displayId = displayId;
            this.multiSession = multiSession;
            this.sessionId = sessionId;
            if (serverBean == null) {
                throw new IllegalArgumentException("ServerBean should not be empty");
            }
            if (option == null) {
                throw new IllegalArgumentException("SessionBuilderOption should not be empty");
            }

        }

        /**
         * Reads the value stored by saveToBundle. It returns null when the bundle has no entry
         * under that key.
         */
        public static SessionArgs fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            return (SessionArgs) bundle.getSerializable(SessionArgs.class.getCanonicalName());
        }

        /**
         * Stores this instance under its class's canonical name, the key fromBundle reads.
         */
        public void saveToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(SessionArgs.class.getCanonicalName(), this);
        }
    }

}
