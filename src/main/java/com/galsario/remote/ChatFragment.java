/*
 * Runs one chat session with a remote server. When the view is created it reads a stored server
 * record once to set the QUIC option, then asks ConnectorViewModel to connect. Connection progress
 * reaches statusObserver, and session lifecycle events arrive through the bound service's
 * listener. Both paths post messages to one Handler, which updates the input box, the send button,
 * the sessionConnected flag and the options menu. mSessionId is the shared state: it is zero until
 * the delegate reports a session and again after close, and it filters service callbacks and
 * chooses what back and close do.
 */
package com.galsario.remote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FragmentMainChatBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.ChatMessageAdapter;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.EventRecord;
import com.galsario.remote.database.MergeServer;
import com.galsario.remote.database.viewmodel.ServerViewModel;
import com.galsario.remote.database.viewmodel.MergeServerViewModel;
import com.galsario.remote.database.viewmodel.ServerViewModelFactory;
import com.galsario.remote.database.viewmodel.MergeServerViewModelFactory;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.SessionControlTipDialog;
import com.galsario.remote.dialog.SessionProxyAuthDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.ChatPreferenceFragment;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.service.ChatHistoryConnection;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionStateBinder;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.ServiceStatus;
import com.galsario.remote.session.SessionBase;
import com.galsario.remote.session.SessionSingleActivity;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.SessionControlInfo;
import com.galsario.remote.session.connector.mvvm.delegate.ChatPermissionDelegate;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorCallbacks;
import com.galsario.remote.session.connector.mvvm.model.ConnectResource;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.session.connector.mvvm.view.ConnectViewImpl;
import com.galsario.remote.session.connector.mvvm.view.ResultDispatcher;
import com.galsario.remote.session.connector.mvvm.viewmodel.ConnectorViewModel;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import v4.ActivityViewModelFactory;

/**
 * Implements Observer so it can receive the event records for the server with uuid2. onChanged
 * hands each list to the message adapter.
 */
public class ChatFragment extends Fragment implements Observer<List<EventRecord>> {

    private final Logger log = LoggerFactory.getLogger("ST-Chat");

    public static final String MAIN_FRAGMENT_TAG = "MainFragmentChat";
    /**
     * What-codes for messageCallback. Codes 1 to 3 track connection state, and 700 and 701 below
     * drive the control tip, so the two sets never overlap.
     */
    private static final int MSG_CONNECTING = 1;
    private static final int MSG_CONNECTED = 2;
    private static final int MSG_CLOSED = 3;

    /**
     * Listener handed to ChatPermissionDelegate. onStart sends the app back to login, onStop hides
     * the delegate's dialogs and through that cancels the connect, and getSession supplies the
     * proxy-auth handler.
     */
    private final RemoteActionListener controlCallback = new NoOpDialogEventListener() {

        // On the positive button the connector gets the app's session holder again before
        // cancelConnect runs. cancelConnect runs for every result, positive or not.
        private void onProxyAuthResult(int result, long sessionId) {
            if (result == DialogInterface.BUTTON_POSITIVE) {
                RemoteApp ctx = (RemoteApp) getActivity().getApplication();
                sessionViewModel.setParam(ctx.getSessionHolder());
            }
            sessionViewModel.cancelConnect();
        }

        @Override
        public void onStart() {
            // Restarts to login with auto login turned off, then closes the host activity.
            RemoteApp ctx = (RemoteApp) getActivity().getApplicationContext();
            ctx.restartToLogin(LogoutMode.LOGOUT_AND_NO_AUTO_LOGIN);
            finishActivity();
        }

        @Override
        public void onStop() {
            log.trace("");
            delegate.hideAllDialogs();
        }

        @Override
        public SessionProxyAuthDialog.ProxyAuthListener getSession() {
            // Adapts onProxyAuthResult to ProxyAuthListener. The result is the dialog button code
            // and is compared against BUTTON_POSITIVE.
            return this::onProxyAuthResult;
        }
    };

    /**
     * Takes hostActivity as a supplier, so the activity is read when each call runs rather than
     * once. The overrides below attach this fragment's session handling to the connector's
     * callbacks.
     */
    private final ConnectorCallbacks delegate = new ChatPermissionDelegate(this::hostActivity, controlCallback) {
        @Override
        public void onSessionEnded(long sid) {
            logger.trace("sessionId:{}", sid);

            super.onSessionEnded(sid);
            // sessionListener drops every callback whose id differs from mSessionId. The id is
            // therefore stored before startSession and resumeSession, so status changes they
            // trigger are not discarded.
            mSessionId = sid;

            serviceConnection.startSession(mSessionId);
            serviceConnection.resumeSession(mSessionId);
            // Posted instead of called directly, so showControlTipIfNeeded runs from the handler
            // after this callback returns.
            ChatFragment.this.handler.sendEmptyMessageDelayed(MSG_CHECK_CONTROL_TIP, 50);
        }

        @Override
        public void showElevationWait() {
            logger.trace("");
            super.showElevationWait();
            // Once the elevation wait is shown, the chat activity closes.
            finishActivity();
        }

        @Override
        public void hideAllDialogs() {
            logger.trace("");
            super.hideAllDialogs();
            // Also cancels any pending connect. controlCallback.onStop reaches this, so stopping
            // there cancels the connection attempt.
            sessionViewModel.cancelConnect();
        }
    };

    /**
     * Assigned in onCreateView. The back handler, the menu handlers and the delegate callbacks all
     * use it after that point.
     */
    private ConnectorViewModel sessionViewModel;
    // viewModel and ui handling
    private ResultDispatcher statusPresenter;


    private static final int MSG_CHECK_CONTROL_TIP = 700;
    private static final int MSG_CONTROL_TIP = 701;
    /**
     * Holds every UI change tied to session state, so view updates happen on the handler's looper.
     * Returning true marks each message handled, including codes that no case matches.
     */
    private final Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // While connecting, input is disabled and the send button is hidden.
                case MSG_CONNECTING:
                    binding.inputReply.setEnabled(false);
                    binding.btnSend.setVisibility(View.GONE);
                    binding.inputReply.setHint(ChatFragment.this.getString(R.string.chat_session_connecting));
                    break;
                case MSG_CONNECTED:
                    // obj carries the server's MacUid only when the message comes from
                    // STATUS_SESSION_RESUME. uuid2 is adopted only while it is empty, so the
                    // history observer is attached once. Example: uuid2 is empty and obj is "A",
                    // so uuid2 becomes "A" and records for "A" start flowing into onChanged.
                    if (TextUtils.isEmpty(uuid2) && null != msg.obj) {
                        String serverUuid = (String) msg.obj;
                        if (!TextUtils.isEmpty(serverUuid)) {
                            uuid2 = serverUuid;
                            chatViewModel.removeServerByUuid(userId2, uuid2);
                            chatViewModel.getServersByUuidLive(userId2, uuid2).observe(getViewLifecycleOwner(),
                                    ChatFragment.this);
                        }
                    }

                    binding.inputReply.setEnabled(true);
                    binding.btnSend.setVisibility(View.VISIBLE);
                    binding.inputReply.setHint(ChatFragment.this.getString(R.string.chat_input_hint));

                    // onPrepareOptionsMenu reads this flag. invalidateOptionsMenu makes it run
                    // again so the minimize and session items appear.
                    sessionConnected = true;
                    if (getActivity() != null)
                        getActivity().invalidateOptionsMenu();
                    break;
                case MSG_CLOSED:
                    binding.inputReply.setEnabled(false);
                    binding.btnSend.setVisibility(View.GONE);
                    binding.inputReply.setHint(ChatFragment.this.getString(R.string.chat_session_closed));
                    // Resetting to zero makes back and close cancel and finish instead of asking
                    // to quit. Later service callbacks for the old id then fail the id check in
                    // sessionListener.
                    mSessionId = 0;

                    sessionConnected = false;
                    if (getActivity() != null)
                        getActivity().invalidateOptionsMenu();
                    break;
                case MSG_CHECK_CONTROL_TIP:
                    showControlTipIfNeeded();
                    break;
                // Marks the session info as warned so showControlTipIfNeeded will not schedule the
                // warning again. obj is the warning text.
                case MSG_CONTROL_TIP:
                    BaseSession session2 = serviceConnection.getSessionById(mSessionId);
                    if (session2 != null && session2.getSessionInfo() != null)
                        session2.getSessionInfo().warned = true;
                    showControlTip((String) msg.obj);
                    break;
            }
            return true;
        }
    };

    /**
     * Uses the looper of the thread that builds the fragment. onStop clears all of its pending
     * messages.
     */
    private final Handler handler = new Handler(this.messageCallback);

    /**
     * Maps connector status to UI and notifier updates. RUNNING posts MSG_CONNECTING and reports
     * the start only once the result has a non-zero id. CANCELLED and ERROR report the stop. Other
     * statuses only reach statusPresenter.
     */
    private final Observer<ConnectResource<ConnectResult>> statusObserver = new Observer<ConnectResource<ConnectResult>>() {
        @Override
        public void onChanged(final ConnectResource<ConnectResult> status) {
            if (status == null)
                return;

            log.trace("status:{}", status.status);

            if (statusPresenter != null)
                statusPresenter.dispatch(status);

            switch (status.status) {
                case RUNNING:
                    handler.obtainMessage(MSG_CONNECTING).sendToTarget();
                    if (status.data != null && status.data.id != 0)
                        notifier.connect(serverBean, NOTIFY_ID, getString(R.string.chat_session_transcript_starting), false);
                    break;
                case CANCELLED:
                case ERROR:
                    notifier.connect(serverBean, NOTIFY_ID, getString(R.string.chat_session_transcript_stopped), false);
                    break;
            }
        }
    };

    /**
     * Registers sessionListener when the service binds and unregisters it on unbinding or unbind.
     * The api can be null on those two paths, so it is checked there.
     */
    private final ClientServiceConnection serviceConnection = new ClientServiceConnection() {
        @Override
        public void onServiceBound(ClientServiceApi api) {
            log.trace("");
            api.registerSessionListener(sessionListener);
        }

        @Override
        public void onServiceUnbound(ClientServiceApi api) {
            log.trace("");
            if (null != api)
                api.unregisterSessionListener(sessionListener);
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi api) {
            log.trace("");
            if (null != api)
                api.unregisterSessionListener(sessionListener);
        }
    };

    /**
     * Reacts only to the session in mSessionId. Every other id is logged and ignored.
     */
    private final ClientService.SessionStateListener sessionListener = new NoopSessionStateBinder() {

        @Override
        public void onSessionRemoved(long sid) {
            log.trace("sessionId:{}", sid);

            if (mSessionId != sid) {
                log.trace("discard unknown sessionId:{}, mSessionId:{}", sid, mSessionId);
                return;
            }

            notifier.connect(serverBean, NOTIFY_ID, getString(R.string.chat_session_transcript_save_log), false);
        }

        @Override
        public void onSessionStatusChanged(long sid, BaseSession.SessionStatus status, BaseSession session) {
            log.trace("sessionId:{}, mSessionId:{}, sessionStatus:{}", sid, mSessionId, status);

            if (mSessionId != sid) {
                log.trace("discard unknown sessionId:{}, mSessionId:{}", sid, mSessionId);
                return;
            }

            // A null session means the service no longer holds it, so the chat screen closes.
            if (session == null) {
                if (mSessionId == sid)
                    finishActivity();
                log.warn("onSessionUpdate session had removed, sessionId:{}", sid);
                return;
            }

            switch (status) {
                case STATUS_SESSION_START: {
                    // No MacUid is attached here, so MSG_CONNECTED leaves uuid2 as it is.
                    handler.obtainMessage(MSG_CONNECTED).sendToTarget();
                    notifier.connect(serverBean, NOTIFY_ID, getString(R.string.chat_session_transcript_started), false);
                    break;
                }
                case STATUS_SESSION_RESUME: {
                    // On resume the session's own server replaces serverBean. Later notifier calls
                    // and the adapter then use it, and its MacUid lets the handler attach chat
                    // history.
                    serverBean = session.server;
                    messageAdapter.setServerBean(session.server);
                    Message msg = handler.obtainMessage(MSG_CONNECTED);
                    msg.obj = session.server.getMacUid();
                    msg.sendToTarget();
                    break;
                }
                case STATUS_SESSION_STOP: {
                    handler.obtainMessage(MSG_CLOSED).sendToTarget();
                    notifier.connect(serverBean, NOTIFY_ID, getString(R.string.chat_session_transcript_stopped), false);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Positive button of the quit dialog. It stops the session in the service before closing the
     * activity.
     */
    private final DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            serviceConnection.stopSession(mSessionId);
            finishActivity();
        }
    };
    public final static String SESSION_QUIT_TAG = "SessionQuitTag";

    /**
     * userId2, serverBean and sessionOption come from ChatArguments in onCreate. uuid2 may start
     * null or empty and is then filled from a resumed session's server.
     */
    private String userId2;
    private String uuid2;
    private ServerBean serverBean;
    private SessionConfig sessionOption;
    /**
     * Taken from the app's getRemoteService. It is started in onStart, stopped in onStop, and
     * receives transcript status updates.
     */
    private ServiceStatus notifier;
    private FragmentMainChatBinding binding;
    /**
     * Zero means no session yet, or one that has closed.
     */
    private long mSessionId;
    private ServerViewModel chatViewModel;
    private MergeServerViewModel serverViewModel;

    private ChatMessageAdapter messageAdapter = null;
    private ChatHistoryConnection chatSender;

    private boolean sessionConnected;

    /**
     * Every notifier.connect call in this fragment passes this same id.
     */
    private final static int NOTIFY_ID = 2;

    /**
     * The bundle must already hold ChatArguments under its canonical class name, as toBundle
     * writes it.
     */
    public static Fragment newInstance(@NonNull Bundle args) {
        Fragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstanceFromArguments(@NonNull ChatArguments args) {
        Fragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        args.toBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a new session config of the given type from app prefs, per-account user prefs, the
     * current features and the policy. Policy is null when PolicyManager has none. Only display
     * name and quality are copied from the chat options, and offline and sos are forced off. The
     * menu calls it with 0 for remote control and 3 for file transfer.
     */
    private SessionConfig buildSessionOption(int sessionType, SessionConfig chatSessionOption) {
        RemoteApp activity = (RemoteApp) getActivity().getApplicationContext();
        AppPreferences2 prefs = activity.getAppPrefs();
        AccountItem account = activity.getLoginClient().getAccount();
        UserPreferences userPref = new UserPreferences(getActivity().getApplicationContext(), account);

        FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
        SessionBase.Builder sessionOptionBuilder = new SessionBase.Builder(sessionType).setFeature(featureManager)
                .setPrefs(prefs).setUserPrefs(userPref)
                .setPolicy(PolicyManager.getInstance().getPolicy() != null ? PolicyManager.getInstance().getPolicy().policy : null)
                .setDisplayName(chatSessionOption.displayName).setOffline(false).setSos(false)
                .setStrategy(chatSessionOption.quality);

        return sessionOptionBuilder.build().createSessionBean(getActivity().getApplicationContext());
    }

    /**
     * Removes the fragment with the tag if present. executePendingTransactions makes the removal
     * take effect at once, so showControlTip can add a new dialog under the same tag right after.
     * Failures are logged, not thrown.
     */
    private void removeFragment(String tag) {
        log.trace("tag:{}", tag);
        if (getActivity() == null) {
            log.warn("Fragment:{} not attached to a context.", this);
            return;
        }
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment showingFragment = fragmentManager.findFragmentByTag(tag);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (null != showingFragment) {
                log.trace("remove");
                transaction.remove(showingFragment).commit();
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception ex) {
            log.warn("Exception:\n", ex);
        }
    }


    private void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Shows the initial tip once per session info, using autoStart as the flag, and schedules the
     * warning unless it was already shown. The delay counts maxDuration minus warnTime in seconds
     * from startTimeMillis on the uptime clock. Example: maxDuration 600, warnTime 60, start at
     * 100000 ms, now 130000 ms gives 540000 - 30000 = 510000 ms. A negative result means that
     * point has passed, and nothing is scheduled.
     */
    private void showControlTipIfNeeded() {
        BaseSession session = serviceConnection.getSessionById(mSessionId);
        if (session == null || (session.getSessionInfo() == null))
            return;

        SessionControlInfo info = session.getSessionInfo();
        if (!info.autoStart) {
            info.autoStart = true;
            showControlTip(info.initMsg);
        }

        if (!info.warned) {
            long triggerTime = TimeUnit.SECONDS.toMillis((long) info.maxDuration - info.warnTime) - (SystemClock.uptimeMillis() - info.startTimeMillis);
            if (triggerTime >= 0) {
                Message msg = handler.obtainMessage(MSG_CONTROL_TIP, info.warnMsg);
                handler.sendMessageDelayed(msg, triggerTime);
            }
        }
    }

    private FragmentActivity hostActivity() {
        return getActivity();
    }

    /**
     * Empty text is ignored. The field is cleared before sending, and the text goes to mSessionId
     * through chatSender, which onStart creates.
     */
    private void sendMessage(View v) {
        CharSequence e = binding.inputReply.getText();
        if (e.length() == 0)
            return;
        String content = e.toString();
        binding.inputReply.setText("");
        chatSender.sendChatMessage(mSessionId, content);
    }

    /**
     * Tells the service about the session through onSessionEvent and closes only the activity. The
     * session itself is not stopped here.
     */
    private void minimizeSession() {
        serviceConnection.onSessionEvent(mSessionId);
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Does nothing if a fragment with the tag is already in the manager. Errors from show, such as
     * a commit after state is saved, are logged instead of thrown.
     */
    private void showDialog(DialogFragment dialogFragment, final String tag) {
        log.trace("tag:{}", tag);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (null != dialog) {
            log.trace("tag:{} already in stack", tag);
            return;
        }
        try {
            dialogFragment.show(fragmentManager, tag);
        } catch (Exception ex) {
            log.warn("Exception:\n", ex);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.chat_option_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        log.trace("");
        binding = FragmentMainChatBinding.inflate(layoutInflater, container, false);
        setHasOptionsMenu(true);

        messageAdapter = new ChatMessageAdapter();
        binding.msgList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.msgList.setAdapter(messageAdapter);

        // Starts disabled. The text watcher below enables it once the input holds non-blank text.
        binding.btnSend.setEnabled(false);
        binding.btnSend.setOnClickListener((btn) -> sendMessage(btn));

        if (!TextUtils.isEmpty(uuid2)) {
            chatViewModel.getServersByUuidLive(userId2, uuid2).observe(getViewLifecycleOwner(), this);
        }

        messageAdapter.setServerBean(serverBean);

        binding.inputReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims before testing, so input that is only spaces keeps the button disabled.
                if (editable.toString().trim().isEmpty())
                    binding.btnSend.setEnabled(false);
                else
                    binding.btnSend.setEnabled(true);
            }
        });

        binding.msgList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private void scrollToLast() {
                binding.msgList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom, as when the keyboard opens, scrolls the list to its last item.
                // It is posted so the scroll runs after the current layout pass.
                if (bottom < oldBottom) {
                    binding.msgList.post(this::scrollToLast);
                }
            }
        });

        ChatActivity activity = (ChatActivity) getActivity();
        activity.setBackPressedListener(new PortalActivity.BackPressedListener() {
            @Override
            public void handleBackPressed() {
                // Before a session exists, back cancels the connect and leaves. Once a session
                // exists, back asks for confirmation first.
                if (mSessionId == 0) {
                    sessionViewModel.cancelConnect();
                    finishActivity();
                } else {
                    showQuitDialog();
                }
            }
        });

        // The view model is scoped to this fragment. Its param is set from the app's session
        // holder before connect is called.
        sessionViewModel = new ViewModelProvider(this,
                new ActivityViewModelFactory(getContext())).get(ConnectorViewModel.class);
        sessionViewModel.get().observe(getViewLifecycleOwner(), statusObserver);
        RemoteApp ctx = (RemoteApp) getActivity().getApplication();
        sessionViewModel.setParam(ctx.getSessionHolder());

        // Looks up the stored server record by userId2 and the server's MacUid. The observer
        // removes itself on its first value, so only one connect happens even if the record
        // changes later. A null record connects with sessionOption unchanged.
        final LiveData<MergeServer> liveData = serverViewModel.queryFirstLive(new BaseQuery(userId2, serverBean.getMacUid()));
        if (null != liveData) {
            liveData.observeForever(new Observer<MergeServer>() {
                @Override
                public void onChanged(MergeServer server) {
                    liveData.removeObserver(this);
                    if (server != null) {
                        Boolean bQuic = server.getQuic();
                        sessionOption.updateQuic(bQuic);
                    }

                    sessionViewModel.connect(serverBean, sessionOption);
                }
            });
        } else {
            // With no LiveData to wait on, connect runs at once with the options as given.
            sessionViewModel.connect(serverBean, sessionOption);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.trace("");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Each branch runs its action, and all of them still fall through to the super call at the
        // end.
        if (id == R.id.menu_minimize) {
            minimizeSession();
        } else if (id == R.id.menu_close) {
            if (mSessionId == 0) {
                sessionViewModel.cancelConnect();
                finishActivity();
            } else {
                showQuitDialog();
            }
        } else if (id == R.id.menu_settings) {
            // If the settings fragment is already shown, nothing is added. Otherwise it is added
            // over R.id.content on the back stack and this fragment is hidden. Request code 100
            // lets onActivityResult show this fragment again.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ChatPreferenceFragment preferenceFragment =
                    (ChatPreferenceFragment) fragmentManager.findFragmentByTag("CHAT_PREFERENCE_SETTING");
            if (null != preferenceFragment)
                return super.onOptionsItemSelected(item);
            Fragment fragment = ChatPreferenceFragment.newInstance(new ChatPreferenceFragment.ChatArguments.ChatArgumentsBuilder()
                    .setUserId(userId2).setUuid(uuid2).build());
            fragment.setTargetFragment(this, 100);
            if (getContext() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    try {
                        // Hides the keyboard before the settings screen appears. Any failure is
                        // logged.
                        imm.hideSoftInputFromWindow((getView()).getWindowToken(), 0);
                    } catch (Exception ex) {
                        log.error("hideSoftInputFromWindow Exception:\n", ex);
                    }
                }
            }
            fragmentManager.beginTransaction()
                    .add(R.id.content, fragment, "CHAT_PREFERENCE_SETTING")
                    .addToBackStack(null)
                    .hide(this)
                    .commit();
        } else if (id == R.id.menu_remote_control) {
            // Starts remote control with a config built from the chat options, then minimizes, so
            // the chat session stays in the service.
            SessionConfig remoteSessionOption = buildSessionOption(0, sessionOption);
            SessionSingleActivity.startSession(getContext(), serverBean, remoteSessionOption);
            minimizeSession();
        } else if (id == R.id.menu_file_transfer) {
            SessionConfig fileSessionOption = buildSessionOption(3, sessionOption);
            FileTransferActivity.start(getContext(), serverBean, fileSessionOption);
            minimizeSession();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        log.trace("");
        super.onPause();
        // Also called when mSessionId is zero.
        serviceConnection.pauseSession(mSessionId);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Minimize and session items appear only while sessionConnected is true. The file transfer
        // item, when present, is always hidden.
        menu.findItem(R.id.menu_minimize).setVisible(sessionConnected);
        menu.findItem(R.id.menu_session).setVisible(sessionConnected);

        MenuItem fileTransferMenu = menu.findItem(R.id.menu_file_transfer);
        if (null != fileTransferMenu)
            fileTransferMenu.setVisible(false);
    }

    @Override
    public void onResume() {
        log.trace("");
        super.onResume();
        // Also called when mSessionId is zero, for example before the session is reported.
        serviceConnection.resumeSession(mSessionId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binding registers sessionListener through serviceConnection's callbacks.
        serviceConnection.bindService(getContext());
        serviceConnection.startPendingCapture();

        // Created on each start and unbound in onStop.
        chatSender = new ChatHistoryConnection(getActivity()) {
            @Override
            protected void onChatMessage(long sessionId, String content) {
                // Pauses and mutes the notifier for messages from another session. Example:
                // mSessionId 5 and a message for 7 give true; a message for 5 gives false.
                notifier.setPaused(sessionId != mSessionId);
                notifier.setMuted(sessionId != mSessionId);
            }
        };

        notifier.setMuted(false);
        notifier.start();
        notifier.setPaused(false);

        // Only runs when uuid2 is already known. The handler does the same when it first adopts a
        // uuid.
        if (!TextUtils.isEmpty(uuid2)) {
            chatViewModel.removeServerByUuid(userId2, uuid2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // unbindService throws IllegalArgumentException if the connection is not registered,
            // so that case is logged.
            serviceConnection.unbindService(getContext());
        } catch (IllegalArgumentException e) {
            log.warn("Exception:\n", e);
        }

        chatSender.unbind();
        notifier.stop();

        // Drops every pending handler message, including a scheduled control-tip warning. After
        // this no UI update runs while stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onChanged(List<EventRecord> eventRecords) {
        messageAdapter.setMessages(eventRecords);
        if (eventRecords.size() > 0)
            binding.msgList.scrollToPosition(eventRecords.size() - 1);
    }

    /**
     * Non-cancelable. OK runs quitListener and Cancel only closes the dialog. An already shown
     * quit dialog is left as it is.
     */
    public void showQuitDialog() {
        log.trace("");
        DialogFragment dialogFragment =
                (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(SESSION_QUIT_TAG);
        if (null != dialogFragment)
            return;

        showDialog(new MessageDialogFragment.Builder().setTitle(getString(R.string.session_quit_title))
                .setMessage(getString(R.string.session_quit_message))
                .setPositiveButton(getString(R.string.ok_button), quitListener)
                .setNegativeButton(getString(R.string.cancel_button), null)
                .setCancelable(false).build(), SESSION_QUIT_TAG);
    }

    /**
     * Any existing tip dialog is removed first, so only the newest message is shown. Errors from
     * show are logged.
     */
    public void showControlTip(String message) {
        log.trace("");
        if (getActivity() == null) {
            log.warn("Fragment:{} not attached to a context.", this);
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogFragment controlTipDialog =
                (DialogFragment) fragmentManager.findFragmentByTag("SessionControlTipDialog");
        if (null != controlTipDialog) {
            removeFragment("SessionControlTipDialog");
        }

        try {
            controlTipDialog = SessionControlTipDialog.newInstance(new SessionControlTipDialog.SessionControlTipArgs(message));
            controlTipDialog.show(fragmentManager, "SessionControlTipDialog");
        } catch (Exception ex) {
            log.warn("Exception:\n", ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from the settings fragment's target. It shows this fragment again
        // after the settings screen hid it.
        if (requestCode == 100) {
            getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.trace("");

        Bundle bundle = getArguments();
        if (null != bundle) {
            final ChatArguments param = ChatArguments.fromBundle(bundle);
            userId2 = param.userId;
            uuid2 = param.uuid;
            serverBean = param.server;
            sessionOption = param.option;
        }

        statusPresenter = new ResultDispatcher(new ConnectViewImpl(delegate));

        notifier = ((RemoteApp) getContext().getApplicationContext()).getRemoteService();

        chatViewModel = new ViewModelProvider(this, new ServerViewModelFactory(getContext())).get(ServerViewModel.class);
        serverViewModel = new ViewModelProvider(this, new MergeServerViewModelFactory(getContext())).get(MergeServerViewModel.class);
    }

    /**
     * Carries the fragment's inputs in its Bundle as one Serializable under the class's canonical
     * name.
     */
    public static class ChatArguments implements Serializable {
        private final String userId;
        private final String uuid;
        private final ServerBean server;
        private final SessionConfig option;

        public static ChatArguments fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            // Bundle.getSerializable returns null when the key is missing, so this can return
            // null.
            return (ChatArguments) bundle.getSerializable(ChatArguments.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(ChatArguments.class.getCanonicalName(), this);
        }

        /**
         * Requires server, option and userId to be non-null and throws IllegalArgumentException
         * otherwise. uuid may be null. Example: a builder without setOption fails with the
         * SessionBuilderOption message.
         */
        private ChatArguments(ChatArgumentsBuilder builder) throws IllegalArgumentException {
            server = builder.server;
            option = builder.option;
            uuid = builder.uuid;
            userId = builder.userId;

            if (null == server)
                throw new IllegalArgumentException("ServerBean should not be empty");
            if (null == option)
                throw new IllegalArgumentException("SessionBuilderOption should not be empty");
            if (null == userId)
                throw new IllegalArgumentException("userId should not be empty");
        }

        /**
         * Each setter returns the builder for chaining. Validation happens only in build.
         */
        public static class ChatArgumentsBuilder {
            private String userId;
            private String uuid;
            private ServerBean server;
            private SessionConfig option;

            public ChatArguments build() throws IllegalArgumentException {
                return new ChatArguments(this);
            }

            public ChatArgumentsBuilder setUuid(String uuid) {
                this.uuid = uuid;
                return this;
            }

            public ChatArgumentsBuilder setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            public ChatArgumentsBuilder setServer(ServerBean server) {
                this.server = server;
                return this;
            }

            public ChatArgumentsBuilder setOption(SessionConfig option) {
                this.option = option;
                return this;
            }
        }
    }

}
