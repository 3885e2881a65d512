/*
 * Hosts one remote-desktop session window. The static launchers pack a server and a session config
 * into intent extras through SessionArguments. onCreate checks that an account is signed in,
 * unpacks those extras and shows a connect fragment in the session layout. The connect fragment
 * later gives way to a session fragment through showSessionFragment, or a new connect fragment is
 * shown again through reconnect. The activity remembers whichever of the two fragments attached
 * last and forwards touch, back, focus and leave-hint events to it. Disconnects are posted to a
 * main-thread handler that bumps a counter in preferences and closes the task, and windows
 * launched with the multiple-task flag register their task id on create and unregister it on
 * destroy.
 */
package com.galsario.remote.session;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.ChatCredential;
import com.galsario.remote.ExitActivity;
import com.galsario.remote.IdleTimeoutActivity;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.Marker;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.SessionCallback;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.permission.PermissionViewModel;
import com.galsario.remote.permission.PermissionViewModelFactory;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.session.builder.ServerIdentity;
import com.galsario.remote.session.builder.SessionTicketHolder;
import com.galsario.remote.session.connector.mvvm.viewmodel.ConnectorViewModel;
import com.galsario.remote.session.tracking.SessionContext;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.ViewUtils;
import v4.ActivityViewModelFactory;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most fields are filled by parseIntent during onCreate and are then read by the fragment
 * launchers, by reconnect and by onNewIntent.
 */
public class SessionSingleActivity extends IdleTimeoutActivity implements Marker {
    private static final Logger LOG = LoggerFactory.getLogger("ST-RemoteView");

    /**
     * Message codes handled by messageCallback; MSG_EVENT_OTHER is accepted and does nothing.
     */
    private static final int MSG_SESSION_DISCONNECTED = 1;
    private static final int MSG_EVENT_OTHER = 2;


    public static final String EXTRA_DISPLAY_ID = "INTENT_KEY_DISPLAY_ID";
    public static final String EXTRA_SESSION_ID = "INTENT_KEY_SESSION_ID";
    /**
     * Set only by onAttachFragment and null until the first fragment attaches; every forwarding
     * method checks the type first, so null simply means no forwarding.
     */
    private Fragment currentFragment;
    /**
     * Kept so onNewIntent can tell whether a new launch asks for the same session.
     */
    private SessionArguments currentArguments;

    private PermissionViewModel permissionViewModel;
    private ConnectorViewModel sessionViewModel;
    private TextView sessionInfo;
    /**
     * Never null once onCreate has passed parseIntent, because SessionArguments rejects a null
     * server; reconnect changes this same object in place.
     */
    @NonNull
    private ServerBean serverBean;
    @NonNull
    private SessionConfig sessionOption;

    /**
     * Null when the extras carry no display key, as with startSession.
     */
    private Integer displayId;
    private boolean mainWindow;
    private boolean multiSession;


    /**
     * Null until onCreate creates it. notifyDisconnected drops its message while it is null, and
     * volatile makes the assignment visible to callers on other threads.
     */
    private volatile Handler uiHandler = null;

    /**
     * Runs on the main thread because the handler is created in onCreate; it returns true for
     * every code, so each message counts as handled.
     */
    private final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = true;
            switch (msg.what) {
                case MSG_EVENT_OTHER:
                    break;
                case MSG_SESSION_DISCONNECTED:
                    LOG.info("Session disconnected");
                    AppPreferences2 appPrefs = ((RemoteApp) getApplicationContext()).getAppPrefs();
                    // Adds one to the stored counter for each disconnect handled, for example 3
                    // becomes 4.
                    appPrefs.setTimes(appPrefs.getTimes() + 1);
                    ((RemoteApp) getApplicationContext()).getLoginClient().removeAccountListener(exitListener);
                    // Clears any further queued messages, so a second disconnect posted before the
                    // task closes is not counted or handled again.
                    uiHandler.removeCallbacksAndMessages(null);
                    finishAndRemoveTask();
                    break;
                default:
                    LOG.warn("Unsupported UI event " + msg.what);
                    break;
            }
            return ret;
        }
    };

    /**
     * Registered in onResume and removed in onPause and on disconnect, so only a resumed window
     * reacts. runOnUiThread runs the start right away on the main thread and posts it otherwise.
     */
    private final LoginService.AccountListener exitListener = new LoginService.AccountListener() {
        @Override
        public void onAccountChanged(String from, boolean result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExitActivity.start(SessionSingleActivity.this, from, result);
                }
            });
        }
    };

    /**
     * Throws IllegalArgumentException when the intent or its extras are missing, or when
     * SessionArguments.fromBundle finds no server or config; onCreate catches this and finishes.
     * The fields are assigned only after the arguments are fully built.
     */
    private void parseIntent(Intent intent) throws IllegalArgumentException {
        LOG.trace("intent:{}", intent);

        if (intent == null || intent.getExtras() == null) {
            throw new IllegalArgumentException("argument intent or bundle should not be null");
        }

        Bundle bundle = intent.getExtras();
        SessionArguments args = SessionArguments.fromBundle(bundle);
        this.serverBean = args.serverBean;
        this.sessionOption = args.option;
        this.displayId = args.displayId;
        this.mainWindow = args.mainWindow;
        this.multiSession = args.multiSession;
        this.currentArguments = args;
    }

    /**
     * Passes session id 0 for a fresh connect. The tag check only skips when a connect fragment is
     * already present; a SessionFragment in the container is replaced. A failing commit, for
     * example after the state has been saved, is logged and swallowed, and then no fragment
     * appears.
     */
    private void startConnectFragment(@NonNull ServerBean serverBean, @NonNull SessionConfig option) {
        LOG.trace("");
        try {
            FragmentManager mgr = getSupportFragmentManager();
            if (mgr.findFragmentByTag("SessionConnectFragment") != null) {
                LOG.trace("still show, go skip");
                return;
            }

            Fragment fragment = SessionConnectFragment.newInstance(new SessionConnectFragment.SessionArgs(serverBean, option, mainWindow, multiSession, displayId, 0L));
            FragmentTransaction trx = mgr.beginTransaction();
            trx.replace(R.id.session_layout, fragment, "SessionConnectFragment")
                    .commit();
        } catch (Exception e) {
            LOG.warn("startConnectFragment show fragment exception :\n", e);
        }
    }

    /**
     * Same as startConnectFragment, but it carries the session id from a reconnect context instead
     * of 0.
     */
    private void startConnectFragmentWithSession(@NonNull ServerBean serverBean, @NonNull SessionConfig option, long sessionId) {
        LOG.trace("");
        try {
            FragmentManager mgr = getSupportFragmentManager();
            if (mgr.findFragmentByTag("SessionConnectFragment") != null) {
                LOG.trace("still show, go skip");
                return;
            }

            Fragment fragment = SessionConnectFragment.newInstance(new SessionConnectFragment.SessionArgs(serverBean, option, mainWindow, multiSession, displayId, sessionId));
            FragmentTransaction trx = mgr.beginTransaction();
            trx.replace(R.id.session_layout, fragment, "SessionConnectFragment")
                    .commit();
        } catch (Exception e) {
            LOG.warn("startConnectFragment show fragment exception :\n", e);
        }
    }

    /**
     * Always launches as the main window, without multi-session and with no display id. A chat
     * credential is built from the server's mac uid, display name and the config bitrate only when
     * chat is enabled.
     */
    public static void startSession(@NonNull Context context, @NonNull ServerBean serverBean, @NonNull SessionConfig sessionConfig) {
        RemoteApp app = (RemoteApp) context.getApplicationContext();
        app.getAppPrefs();

        Intent intent = new Intent(context, SessionSingleActivity.class);
        Bundle bundle = new Bundle();

        ChatCredential chrome = sessionConfig.chatEnabled ?
                new ChatCredential(serverBean.getMacUid(), serverBean.getDisplayName(), sessionConfig.bitrate) : null;
        new SessionArguments(serverBean, sessionConfig, true, false, null, chrome).toBundle(bundle);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Chat launches open adjacent in a separate task aimed at the alias component, and because
        // they carry MULTIPLE_TASK, onCreate registers that task. Other launches use SINGLE_TOP,
        // so a running instance on top gets onNewIntent, and NO_USER_ACTION keeps the current
        // front activity from receiving onUserLeaveHint.
        if (sessionConfig.chatEnabled) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            String targetPackage = context.getPackageName();
            intent.setComponent(new ComponentName(targetPackage, targetPackage + ".SessionSingleActivityAlias"));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        intent.putExtras(bundle);
        // A failed start is only logged; the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.error("start SessionSingleActivity error :\n", e);
        } catch (Exception e) {
            LOG.error("start SessionSingleActivity error :\n", e);
        }
    }

    /**
     * Like startSession, but the caller chooses mainWindow, multiSession and displayId. The intent
     * first targets the SessionSingleActivityAlias class; with chat enabled the component is reset
     * to the alias name under the app's package name.
     */
    public static void startSessionWindow(@NonNull Context context, @NonNull ServerBean serverBean, @NonNull SessionConfig sessionConfig,
                                          boolean mainWindow, boolean multiSession, int displayId) {
        RemoteApp app = (RemoteApp) context.getApplicationContext();
        app.getAppPrefs();

        Intent intent = new Intent(context, SessionSingleActivityAlias.class);
        Bundle bundle = new Bundle();

        ChatCredential chrome = sessionConfig.chatEnabled ?
                new ChatCredential(serverBean.getMacUid(), serverBean.getDisplayName(), sessionConfig.bitrate) : null;
        // displayId is boxed from an int, so the display key is always written here, even for 0.
        new SessionArguments(serverBean, sessionConfig, mainWindow, multiSession, displayId, chrome).toBundle(bundle);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (sessionConfig.chatEnabled) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            String targetPackage = context.getPackageName();
            intent.setComponent(new ComponentName(targetPackage, targetPackage + ".SessionSingleActivityAlias"));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.error("start SessionSingleActivity error :\n", e);
        } catch (Exception e) {
            LOG.error("start SessionSingleActivity error :\n", e);
        }
    }

    /**
     * Only SessionFragment and SessionConnectFragment are tracked; any other fragment leaves
     * currentFragment unchanged.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SessionFragment || fragment instanceof SessionConnectFragment)
            currentFragment = fragment;
    }

    /**
     * Every touch event reaches the session fragment before normal dispatch, whether or not a view
     * later consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (currentFragment instanceof SessionFragment) {
            ((SessionFragment) this.currentFragment).handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 101 go to the permission model, which rechecks using that
        // same code.
        if (requestCode == 101)
            permissionViewModel.checkPermission(this, requestCode);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * super is never called, so back never finishes the activity directly. With no tracked
     * fragment the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof SessionFragment) {
            ((SessionFragment) currentFragment).onBackPressed();
            return;
        }

        if (currentFragment instanceof SessionConnectFragment) {
            ((SessionConnectFragment) currentFragment).quitSession();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("");

        LoginService loginService = ((RemoteApp) getApplicationContext()).getLoginClient();
        // Without an account the app restarts to login and this activity finishes before any
        // window setup; the return skips the rest of onCreate.
        if (loginService.getAccount() == null) {
            ((RemoteApp) getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            finish();
            return;
        }

        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is kept on only when the auto-lock preference is off.
        if(!((RemoteApp) getApplicationContext()).getAppPrefs().getAutoLock()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            LOG.info("ALLOW LOCK SCREEN");
        }

        //add FLAG_FULLSCREEN
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_session);
        // Created on the main thread, so disconnect handling always runs there whatever thread
        // posts it.
        uiHandler = new Handler(messageCallback);
        sessionInfo = findViewById(R.id.session_info);
        sessionInfo.setVisibility(View.GONE);
        try {
            parseIntent(getIntent());
        } catch (IllegalArgumentException e) {
            LOG.warn("SessionSingleActivity onCreate exception:\n", e);
            finish();
            return;
        }

        ActivityViewModelFactory sessionFactory = new ActivityViewModelFactory(getApplicationContext());
        // Both view models come from activity-scoped providers, so they survive configuration
        // changes.
        this.sessionViewModel = new ViewModelProvider(this, sessionFactory).get(ConnectorViewModel.class);

        PermissionViewModelFactory permissionFactory = new PermissionViewModelFactory();
        this.permissionViewModel = new ViewModelProvider(this, permissionFactory).get(PermissionViewModel.class);

        // Only on first creation; after recreation the fragment manager restores whichever
        // fragment was showing.
        if (savedInstanceState == null) {
            startConnectFragment(serverBean, sessionOption);
        }

        // The registry is keyed by task id, and onDestroy unregisters it under the same flag test.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) == Intent.FLAG_ACTIVITY_MULTIPLE_TASK) {
            ((RemoteApp) getApplication()).getSessionTaskRegistry().register(
                    getTaskId(),
                    serverBean.getMacUid(),
                    ServerIdentity.fromBean(serverBean).get(),
                    sessionOption.bitrate);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.trace("");
        // uiHandler is still null when onCreate returned early because of a missing account.
        if(uiHandler != null)
            this.uiHandler.removeCallbacksAndMessages(null);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) == Intent.FLAG_ACTIVITY_MULTIPLE_TASK) {
            ((RemoteApp) getApplication()).getSessionTaskRegistry().unregister(getTaskId());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new arguments compare equal to the current ones when server, config, window flags,
        // display id and credential match, and in that case nothing happens. Otherwise this window
        // finishes and relaunches through startSession, which uses main-window defaults and no
        // display id.
        SessionArguments args = SessionArguments.fromBundle(intent.getExtras());
        if (!ObjectUtils.equal(args, this.currentArguments)) {
            // TODO: support to switch session
            LOG.warn("TODO: Support to switch session");
            finish();
            startSession(getApplicationContext(), args.serverBean, args.option);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so account changes are handled only while this window is resumed.
        LOG.trace("");
        ((RemoteApp) getApplicationContext()).getLoginClient().removeAccountListener(exitListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the shared permission model together with this
        // activity.
        permissionViewModel.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LOG.trace("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.trace("");
        ((RemoteApp) getApplicationContext()).getLoginClient().addAccountListener(exitListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.trace("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOG.trace("");
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);

        // Top-resumed changes, as seen in multi-window mode, are passed on only to a live session
        // fragment.
        if (currentFragment instanceof SessionFragment)
            ((SessionFragment) currentFragment).onTopResumedActivityChanged(isTopResumedActivity);
    }

    @Override
    public void onUserInteraction() {
        // A null event signals interaction without a specific touch, alongside the events
        // forwarded in dispatchTouchEvent.
        if (currentFragment instanceof SessionFragment)
            ((SessionFragment) currentFragment).handleTouchEvent(null);
        super.onUserInteraction();

        // The session manager may be null, and then it is skipped.
        SessionCallback sessionCallback = ((RemoteApp) getApplication()).getSessionManager();
        if(sessionCallback != null)
            sessionCallback.onAttach(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        LOG.trace("");
        SessionCallback sessionCallback = ((RemoteApp) getApplication()).getSessionManager();
        if(sessionCallback != null)
            sessionCallback.onAttach(this);

        if (currentFragment instanceof SessionFragment)
            ((SessionFragment) currentFragment).onUserLeaveHint();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LOG.trace("hasFocus:{}", hasFocus);
        // super is not called. Immersive mode is reapplied whenever the window regains focus, and
        // losing focus does nothing.
        if (hasFocus)
            ViewUtils.enterImmersiveMode(getWindow().getDecorView());
    }

    /**
     * Resets the connector view model and copies ticket, key, session id, cookie and payload into
     * the shared serverBean, so they persist into later reconnects. A pool target id replaces the
     * mac uid and raises the retry limit from 1 to 5. Retry flags 1 and 3 choose the switch-user
     * message with limit 2, and flag 2 the reboot message with limit 3; other flags keep 1 or 5.
     */
    public void reconnect(SessionTicketHolder session, @NonNull SessionContext context) {
        LOG.trace("SessionContext:{}", context);
        if (sessionViewModel != null)
            sessionViewModel.reset();

        if (session != null) {
            serverBean.setMacOsAcct(session.getTicket());
            serverBean.setMacOsPwd(session.getKey());
            serverBean.setMacOsDomain(session.getSessionId());
            serverBean.setMacPersonalCode(session.getCookie());
            serverBean.setPayload(session.getPayload());
        }

        String importantMessage = null;
        int retryLimit = 1;

        if (!StringUtils.isEmpty(context.connPoolTargetId)) {
            serverBean.setMacUid(context.connPoolTargetId);
            retryLimit = 5;
        }

        int retryFlag = context.getRetryFlag();
        // The switch overrides the pool limit; for example a pool target with flag 2 ends at 3,
        // and a pool target with flag 0 stays at 5.
        switch (retryFlag) {
            case 1:
                importantMessage = getString(R.string.connect_wait_remoet_switch_user);
                retryLimit = 2;
                break;
            case 2:
                importantMessage = getString(R.string.connect_wait_remoet_device_reboot);
                retryLimit = 3;
                break;
            case 3:
                importantMessage = getString(R.string.connect_wait_remoet_switch_user);
                retryLimit = 2;
                break;
        }

        context.setFlagged(true);

        // Built from the config given at launch, not from an earlier reconnect's config, so
        // earlier retry settings never carry over.
        SessionConfig option = SessionConfig.Builder
                .from(this.sessionOption)
                .setReconnect(true)
                .setRetryFlag(retryFlag)
                .setRetryLimit(retryLimit)
                .setMessage(importantMessage)
                .setPermissionToken(context.permissionToken)
                .build();

        // Skipped if a connect fragment is still shown, in which case this reconnect has no
        // visible effect.
        startConnectFragmentWithSession(serverBean, option, context.sessionId);
    }

    /**
     * The bundle travels as the message object but messageCallback does not read it. Posting keeps
     * teardown on the main thread, in order with other UI work.
     */
    public void notifyDisconnected(Bundle bundle) {
        if (sessionViewModel != null)
            sessionViewModel.reset();
        if (this.uiHandler != null) {
            LOG.trace("");
            this.uiHandler.obtainMessage(MSG_SESSION_DISCONNECTED, bundle).sendToTarget();
        }
    }

    /**
     * Replaces the connect fragment in the same container; onAttachFragment then makes the session
     * fragment the one that receives forwarded events. A fragment already tagged SessionFragment
     * blocks a second one.
     */
    public void showSessionFragment(@NonNull SessionFragment.SessionArgs sessionArgs) {
        LOG.trace("");
        try {
            FragmentManager mgr = getSupportFragmentManager();
            if (mgr.findFragmentByTag("SessionFragment") != null) {
                LOG.trace("still show, go skip");
                return;
            }

            Fragment sessionFragment = SessionFragment.newInstance(sessionArgs);
            mgr
                    .beginTransaction()
                    .replace(R.id.session_layout, sessionFragment, "SessionFragment")
                    .commit();
        } catch (Exception e) {
            LOG.warn("showSessionFragment show fragment exception :\n", e);
        }
    }

    /**
     * Value object that carries launch arguments through intent extras via toBundle and
     * fromBundle. sessionId is neither set by the constructor nor written to the bundle, so it is
     * 0 after fromBundle unless code sets it later.
     */
    public static class SessionArguments implements Serializable {
        public final @NonNull
        ServerBean serverBean;
        public final @NonNull
        SessionConfig option;
        public final boolean mainWindow;
        public final Integer displayId;
        public final boolean multiSession;
        public final ChatCredential chrome;
        public long sessionId;

        /**
         * Keys for the fields stored directly; the chat credential writes its own keys through
         * saveToBundle.
         */
        private static final String KEY_SERVER = "KEY_8";
        private static final String KEY_OPTION = "KEY_9";

        private static final String KEY_MAIN_WINDOW = "KEY_2";
        private static final String KEY_DISPLAY_ID = "KEY_1";
        private static final String KEY_MULTI_SESSION = "KEY_3";

        /**
         * The parameters are nullable so that fromBundle can pass unchecked values, but a null
         * server or config throws, and no instance is returned.
         */
        @VisibleForTesting
        public SessionArguments(@Nullable ServerBean serverBean,
                                @Nullable SessionConfig option,
                                boolean mainWindow,
                                boolean multiSession,
                                Integer displayId,
                                @Nullable ChatCredential credential) throws IllegalArgumentException {
            this.serverBean = serverBean;
            this.option = option;
            this.mainWindow = mainWindow;
            this.displayId = displayId;
            this.multiSession = multiSession;
            this.chrome = credential;

            if (this.serverBean == null) {
                throw new IllegalArgumentException("ServerBean should not be empty");
            }

            if (this.option == null) {
                throw new IllegalArgumentException("SessionBuilderOption should not be empty");
            }
        }

        static public SessionArguments fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            // An absent display key gives null, while a present one gives the boxed int; missing
            // booleans default to false.
            Integer displayId = bundle.containsKey(KEY_DISPLAY_ID) ?
                    bundle.getInt(KEY_DISPLAY_ID) : null;
            boolean mainWindow = bundle.getBoolean(KEY_MAIN_WINDOW, false);
            boolean multiSession = bundle.getBoolean(KEY_MULTI_SESSION, false);
            ChatCredential credential = null;
            try {
                // ChatCredential.fromBundle signals a missing credential by throwing, which leaves
                // credential null.
                credential = ChatCredential.fromBundle(bundle);
            } catch (IllegalArgumentException e) {
                // no chat credential in the bundle
            }

            ServerBean serverBean = (ServerBean) bundle.getSerializable(KEY_SERVER);
            SessionConfig option = (SessionConfig) bundle.getSerializable(KEY_OPTION);
            return new SessionArguments(serverBean, option, mainWindow, multiSession,
                    displayId, credential);
        }

        public void toBundle(@NonNull Bundle bundle) {
            // A null displayId is written as an absent key, so it round-trips as null;
            // startSession, for example, writes no display key and fromBundle returns null.
            if (displayId != null)
                bundle.putInt(KEY_DISPLAY_ID, displayId);
            bundle.putBoolean(KEY_MAIN_WINDOW, mainWindow);
            bundle.putBoolean(KEY_MULTI_SESSION, multiSession);
            if (chrome != null)
                chrome.saveToBundle(bundle);
            bundle.putSerializable(KEY_SERVER, serverBean);
            bundle.putSerializable(KEY_OPTION, option);
        }

        /**
         * Compares every field, sessionId included. Server and config use their own equals, and
         * the nullable display id and credential use the null-tolerant ObjectUtils.equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SessionArguments that = (SessionArguments) o;
            return sessionId == that.sessionId
                    && mainWindow == that.mainWindow
                    && multiSession == that.multiSession
                    && serverBean.equals(that.serverBean)
                    && option.equals(that.option)
                    && ObjectUtils.equal(displayId, that.displayId)
                    && ObjectUtils.equal(chrome, that.chrome);
        }

        @Override
        public int hashCode() {
            // Hashes the same seven fields that equals compares, which keeps the two consistent.
            return ObjectUtils.hash(serverBean, option, sessionId, mainWindow, displayId, multiSession, chrome);
        }
    }

}
