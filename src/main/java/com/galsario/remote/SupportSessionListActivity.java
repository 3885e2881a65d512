/*
 * Shows the support sessions of one service-desk channel, or of every channel when the channel id
 * is "home", and lets the user act on them. initData reads the launch extras, wires the list
 * adapter and two view models, and requests the list. Results come back through LiveData observers
 * into onSessionListResult and the action and permission handlers. The loaded ServiceDeskLookup in
 * sessionList is the shared state. Pushed ServiceDeskManager events, action JSON from dialogs, and
 * search, filter and sort changes all edit or re-filter sessionList.items and give the adapter a
 * filtered, sorted copy. Starting a session checks permission first, then builds a SessionConfig
 * and either brings an existing task to the front or launches an activity chosen by the config's
 * bitrate.
 */
package com.galsario.remote;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongPermissionResultJson;
import com.galsario.fulong.json.FulongRequestPermissionJson;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.remote.adapters.RecyclerViewAdapters.SupportSessionListAdapter;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.bean.ServerBeanMapper;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.dialog.CallingCardListDialog;
import com.galsario.remote.dialog.CreateSupportSessionDialog;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.dialog.SessionSortPopupWindow;
import com.galsario.remote.dialog.SupportSessionTransferDialog;
import com.galsario.remote.dialog.SupportSessionDetailDialog;
import com.galsario.remote.dialog.ServiceDeskFilterWindow;
import com.galsario.remote.dialog.SupportSessionActionDialog;
import com.galsario.remote.dialog.SupportSessionAssignDialog;
import com.galsario.remote.dialog.SupportSessionAssignDialog2;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.servicedesk.ChannelViewModel;
import com.galsario.remote.servicedesk.ChannelViewModelFactory;
import com.galsario.remote.servicedesk.SessionFilter;
import com.galsario.remote.servicedesk.ServiceDeskListUtils;
import com.galsario.remote.servicedesk.ServiceDeskLookup;
import com.galsario.remote.servicedesk.ServiceDeskManager;
import com.galsario.remote.servicedesk.ServiceDeskUtils;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.servicedesk.SortSettings;
import com.galsario.remote.session.SessionSingleActivity;
import com.galsario.remote.session.SessionBase;
import com.galsario.remote.session.builder.ServerIdentity;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ViewUtils;

import app.ui.binding.ActivitySupportSessionListBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives pushed session and channel events as a ServiceDeskManager listener, but only while
 * registered between onStart and onStop.
 */
public class SupportSessionListActivity extends IdleTimeoutActivity implements ServiceDeskManager.ServiceDeskListener, Marker {
    private final Logger      logger12                  = LoggerFactory.getLogger("ST-ServiceDesk");
    /**
     * Channel id that means every channel. Sessions are not limited to one channel, the adapter
     * gets a home flag, and channel events carry a numeric id, which never equals this string.
     */
    public static final String HOME_CHANNEL = "home";
    /**
     * Sent to the action dialog in place of "home". refreshList and onCreateOptionsMenu skip the
     * per-channel create permission for this id as well as for "home".
     */
    public static final String ZERO_CHANNEL_ID = "0";

    /**
     * Each show method looks its dialog up by tag and returns early if one is already open, so
     * repeated taps never stack copies.
     */
    private static final String TIP_DIALOG_TAG = "tip_dialog";
    private static final String ERROR_TIP_DIALOG_TAG = "error_tip_dialog";

    private ActivitySupportSessionListBinding binding;
    
    /**
     * Either HOME_CHANNEL or a numeric id in string form. Code outside a home check runs it
     * through Integer.parseInt, so any other text there would throw NumberFormatException.
     */
    private String channelId;
    private String channelName;
    /**
     * Comes from the "card" launch extra, default false, and only controls whether the
     * calling-card menu item is visible.
     */
    private boolean                  hasCallingCard;
    
    private FeatureManager         featureConfig;
    private LoginService loginInfo;
    private AppPreferences2        serverBeanFactory = null;
    private UserPreferences sessionBuilderFactory = null;
    
    private ChannelViewModel serviceDeskViewModel;
    private ServiceDeskDataViewModel sessionViewModel;

    /**
     * Null until the first successful list load, and the search, filter and event paths check for
     * that. Its items list always holds the full, unfiltered set that every filter pass starts
     * from.
     */
    private ServiceDeskLookup sessionList;
    private int                      selfId, selfTabId;
    /**
     * Kept so refreshList can show or hide create once channel permissions are known. It stays
     * null until the options menu has been built.
     */
    private MenuItem                createMenuItem;

    /**
     * Sort settings that notify observers. initData attaches onSessionListChanged, so any change
     * re-sorts what the adapter shows.
     */
    private SortSettings                     sessionObservable;
    private SupportSessionListAdapter    sessionAdapter;
    private SearchView                mSearchView;
    private ServiceDeskFilterWindow filterPopup;
    private SessionSortPopupWindow moreMenuPopup;

    private SessionFilter                sessionFilter;
    private SessionSupplier                accountHolder;
    private PageState stateLayoutHelper;
    /**
     * Answers the per-session action dialog. Each callback either opens a follow-up dialog or
     * shows a confirm tip whose OK button sends one view-model request for the session. The list
     * itself changes only when the resulting action JSON comes back through onActionResult and
     * handleActionJson.
     */
    private SupportSessionActionDialog.SessionActionListener sessionActionListener =  new SupportSessionActionDialog.SessionActionListener() {
        @Override
        public void onRestart(SupportSession session) {
            showPermissionAssignDialog(session);
        }

        @Override
        public void onLock(SupportSession session) {
            showTipDialog(getString(R.string.ss_release_dialog_title),
                          getString(R.string.ss_release_dialog_tip, session.getName()),
                          getString(R.string.ss_ok_release),
                          (dialog, which) -> confirmRelease(session, dialog, which));
        }

        @Override
        public void onSendFile(SupportSession session) {
            showTipDialog(getString(R.string.ss_close_dialog_title),
                          getString(R.string.ss_close_dialog_tip, session.getName()),
                          getString(R.string.ss_ok_close),
                          (dialog, which) -> confirmClose(session, dialog, which));
        }

        @Override
        public void onChat(SupportSession session) {
            showAssignDialog(session);
        }

        @Override
        public void onMute(SupportSession session) {
            showTipDialog(getString(R.string.ss_delete_dialog_title),
                          getString(R.string.ss_delete_dialog_tip, session.getName()),
                          getString(R.string.ss_ok_delete),
                          (dialog, which) -> confirmDelete(session, dialog, which));
        }

        @Override
        public void onInvite(SupportSession session) {
            showCreateDialog(session, 0);
        }

        @Override
        public void onRecord(SupportSession session) {
            showDetailDialog(session, selfTabId, 2);
        }

        @Override
        public void onShare(SupportSession session) {
            showTransferDialog(session);
        }

        @Override
        public void onEnd(SupportSession session) {
            showCreateDialog(session, 1);
        }

        @Override
        public void onStart(SupportSession session) {
            // Stored first because the permission handlers read the session from this field. Those
            // handlers run later, when the view model delivers its results.
            pendingSession = session;

            // If permission 3 is already held, the session connects at once and no permission
            // dialog is shown.
            if (ServiceDeskUtils.hasAcquiredPermission(session.getAcquiredPermission(), 3)) {
                connectToSession(session);
                return;
            }

            // A zero request id means no earlier request is stored, so the user confirms before
            // fetchRequestPermission runs. A stored id, set in onRequestPermissionResult, is sent
            // straight to requestPermission.
            if (session.getRequestingPermissionId() == 0) {
                showTipDialog(getString(R.string.ss_request_permission_dialog_title),
                              getString(R.string.ss_request_permision_dialog_tip, session.getName()),
                              getString(R.string.ss_ok_request),
                              (dialog, which) -> confirmRequest(session, dialog, which));
            } else {
                sessionViewModel.requestPermission(accountHolder.get(), selfId, session.getId(), session.getRequestingPermissionId());
            }
        }

        @Override
        public void onNotes(SupportSession session) {
            showDetailDialog(session, selfTabId, 0);
        }

        @Override
        public void onPause(SupportSession session) {
            sessionViewModel.fetchSessionJoin(accountHolder.get(), selfId, session.getId());
        }

        // Each confirm helper runs from the OK button of a tip dialog. It sends one request for
        // the session id together with the account and team id, and the outcome arrives through
        // the observers registered in initData.
        private void confirmDelete(SupportSession session, DialogInterface dialog, int which) {
            sessionViewModel.startSession(accountHolder.get(), selfId, session.getId());
        }

        private void confirmRelease(SupportSession session, DialogInterface dialog, int which) {
            sessionViewModel.fetchSessionInfo(accountHolder.get(), selfId, session.getId());
        }

        private void confirmClose(SupportSession session, DialogInterface dialog, int which) {
            sessionViewModel.closeSession(accountHolder.get(), selfId, session.getId());
        }

        private void confirmRequest(SupportSession session, DialogInterface dialog, int which) {
            sessionViewModel.fetchRequestPermission(accountHolder.get(), selfId, session.getId());
        }
    };

    private void showSessionActionDialog(View view,
                                         final SupportSession support) {
        // Only one action dialog at a time: a tap while one is open is logged and ignored.
        if (getSupportFragmentManager().findFragmentByTag("SupportSessionActionDialog") != null) {
            logger12.warn("dialog has shown");
            return;
        }

        // Looks up the key of the session's own channel, so in the home view each session gets the
        // key of the channel it belongs to.
        long channelKey = sessionList.findChannelKey(support.getChannelId());
        // For example, channelId "home" is sent as "0", and channelId "12" is sent unchanged as
        // "12".
        String channelId = HOME_CHANNEL.equals(this.channelId)?ZERO_CHANNEL_ID: this.channelId;

        SupportSessionActionDialog dialog = SupportSessionActionDialog.newInstance(support, channelKey, selfTabId, channelId);
        dialog.setCallback(sessionActionListener);
        dialog.show(getSupportFragmentManager(), "SupportSessionActionDialog");
    }

    private void showAssignDialog(SupportSession session) {
        FragmentManager fm = getSupportFragmentManager();
        // If a dialog with this tag already exists, the method returns without opening a second
        // one.
        SupportSessionAssignDialog2 dlg = (SupportSessionAssignDialog2) fm.findFragmentByTag("SupportSessionAssignDialog");
        if (dlg != null) {
            return;
        }

        SupportSessionAssignDialog2 dialog = SupportSessionAssignDialog2.newInstance(selfId, session);
        // Whatever the assign dialog produces goes into handleActionJson, the same path used for
        // view-model action results.
        dialog.setAssignListener(json -> handleActionJson(json));
        dialog.show(fm, "SupportSessionAssignDialog");
    }

    private void showCallingCardDialog() {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dlg = (DialogFragment) fm.findFragmentByTag("CallingCardListDialog");
        if (dlg != null) {
            return;
        }

        CallingCardListDialog dialog = new CallingCardListDialog();
        dialog.show(getSupportFragmentManager(), "CallingCardListDialog");
    }

    /**
     * type becomes the dialog's "tab" argument. The action callbacks pass 0 or 1 with a session,
     * and the create button and menu item pass a null session with 0.
     */
    private void showCreateDialog(SupportSession session, int type) {
        FragmentManager             fm     = getSupportFragmentManager();
        CreateSupportSessionDialog dialog = (CreateSupportSessionDialog) fm.findFragmentByTag("CreateSupportSessionDialog");
        if (dialog != null) {
            return;
        }

        dialog = new CreateSupportSessionDialog();
        Bundle args = new Bundle();
        args.putSerializable("session", session);
        args.putInt("tab", type);

        dialog.setArguments(args);
        // The created or changed session comes back as action JSON. For example, a "create" action
        // ends in addSessionFromJson.
        dialog.setCallback(json -> handleActionJson(json));
        dialog.show(fm, "CreateSupportSessionDialog");
    }

    /**
     * The selfId parameter shadows the field. Callers pass selfTabId here, while this.selfId, the
     * team id, is the first dialog argument.
     */
    private void showDetailDialog(SupportSession session,
                                  int selfId,
                                  int tab) {
        // Resets the unsolved-event count on the stored session before the duplicate check. The
        // count is therefore cleared even when the detail dialog is already open.
        for (SupportSession old : sessionList.items) {
            if (old.getId() == session.getId()) {
                old.setUnsolvedEvents(0);
                break;
            }
        }

        if (getSupportFragmentManager().findFragmentByTag("SupportSessionDetailDialog") != null) {
            logger12.warn("dialog has shown");
            return;
        }

        long channelKey = sessionList.findChannelKey(session.getChannelId());
        SupportSessionDetailDialog detail = SupportSessionDetailDialog.newInstance(this.selfId, channelKey, session, selfId, tab);
        detail.show(getSupportFragmentManager(), "SupportSessionDetailDialog");
    }

    private void toggleFilterPopup() {
        if (filterPopup == null) {
            // Fills the list area below the filter bar. For example, a 1600 px list container with
            // a 120 px filter toolbar gives a 1480 px popup.
            int height = binding.llList.getHeight() - binding.filterToolbarLayout.getHeight();
            // The popup is built once and keeps these channels. refreshList pushes later channel
            // lists through updateChannels.
            filterPopup = new ServiceDeskFilterWindow(this, sessionFilter, HOME_CHANNEL.equalsIgnoreCase(channelId), sessionList == null ? null:sessionList.channels, height);
            filterPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pop_window_half_transparent));
            filterPopup.setElevation(0);
            // onFilterChanged re-filters when the popup reports a change and always refreshes the
            // filter icon.
            filterPopup.setCallback(changed -> onFilterChanged(changed));
        }

        // Tapping the filter button while the popup is open closes it instead of reopening it.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
            return;
        }

        filterPopup.showBelow(binding.sessionFilter);
    }

    private void showPermissionAssignDialog(SupportSession session) {
        FragmentManager fm = getSupportFragmentManager();
        SupportSessionAssignDialog dlg = (SupportSessionAssignDialog) fm.findFragmentByTag("SupportSessionAssignDialog");
        if (dlg != null) {
            return;
        }

        SupportSessionAssignDialog dialog = SupportSessionAssignDialog.newInstance(selfId, session);
        dialog.setCallback(json -> handleActionJson(json));
        dialog.show(fm, "SupportSessionAssignDialog");
    }

    private void toggleMoreMenuPopup() {
        if (moreMenuPopup == null) {
            // Built once around the shared SortSettings, so choices made in the popup notify
            // onSessionListChanged.
            moreMenuPopup = new SessionSortPopupWindow(this, sessionObservable);
            moreMenuPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.popup_window));
            moreMenuPopup.setElevation(40);
        }

        if (moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
            return;
        }

        int[] location = {0, 0};
        binding.sessionSort.getLocationInWindow(location);
        // Places the popup's right edge under the sort button's right edge. For example, a 1080 px
        // decor view and a 96 px button at x 960 give a right offset of 1080 − 96 − 960 = 24, and
        // the top offset is the button height plus its y.
        moreMenuPopup.showAtLocation(binding.sessionSort, Gravity.TOP | Gravity.RIGHT, getWindow().getDecorView().getWidth() - binding.sessionSort.getWidth() - location[0], binding.sessionSort.getHeight() + location[1]);
        moreMenuPopup.showAsDropDown(binding.sessionSort);
    }

    private void showTransferDialog(SupportSession session) {
        FragmentManager fm = getSupportFragmentManager();
        SupportSessionTransferDialog dlg = (SupportSessionTransferDialog) fm.findFragmentByTag("SupportSessionTransferDialog");
        if (dlg != null) {
            return;
        }

        SupportSessionTransferDialog dialog = SupportSessionTransferDialog.newInstance(selfId, selfTabId, session);
        dialog.setCallback(json -> handleActionJson(json));
        dialog.show(fm, "SupportSessionTransferDialog");
    }

    /**
     * Launch entry point. The three extras are read back under the same keys in initData.
     */
    public static void start(@NonNull Context context, @NonNull String channelId, String channelName, boolean hasCallingCard) {
        Intent intent = new Intent(context, SupportSessionListActivity.class);
        intent.putExtra("channel", channelId);
        intent.putExtra("name", channelName);
        intent.putExtra("card", hasCallingCard);
        context.startActivity(intent);
    }

    /**
     * Connects with the session's code and category, using builder type 0.
     */
    private void connectToSession(SupportSession session) {
        int        category = session.getCategory();
        connectWithToken(session.getCode(), category, 0);
    }

    private void connectToServerBean(@NonNull ServerBean2 serverBean2, @NonNull SessionConfig option) {
        logger12.trace("");

        // Returns with a log entry when either argument is null, so nothing is launched.
        if (serverBean2 == null) {
            logger12.error("No target ServerBean to start connecting");
            return;
        }

        if (option == null) {
            logger12.error("No BuilderOption to start connecting");
            return;
        }

        ServerBean serverBean = ServerBeanMapper.toServerBean(serverBean2);
        Integer       taskId     = null;
        // With reuseTask set, a task already registered for this server uuid, identity and bitrate
        // is looked up. If one is found it is brought to the front instead of a new activity being
        // launched.
        if (option.reuseTask) {
            RemoteApp app   = (RemoteApp) getApplicationContext();
            taskId = app.getSessionTaskRegistry().findTaskId(serverBean2.getUuid(), ServerIdentity.fromBean(serverBean).get(), option.bitrate);
        }
        if (taskId != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            logger12.trace("moveTaskToFront, id:{}", taskId);
            am.moveTaskToFront(taskId, 0);
        } else {
            // The bitrate picks the screen: 2 opens ChatActivity, 3 FileTransferActivity, 4
            // ChatActivity2, and any other value a full SessionSingleActivity session.
            switch (option.bitrate) {
                case 2:
                    ChatActivity.start(this, serverBean, option);
                    break;
                case 3:
                    FileTransferActivity.start(this, serverBean, option);
                    break;
                case 4:
                    ChatActivity2.start(this, serverBean, option);
                    break;
                default:
                    SessionSingleActivity.startSession(this, serverBean, option);
                    break;
            }
        }
    }

    /**
     * Formats the name with the count in the default locale. For example, "Home" with 3 sessions
     * shows "Home(3)".
     */
    private void updateTitle(String name, int count) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(String.format(Locale.getDefault(), "%s(%d)", name, count));
        }
    }

    /**
     * Both pushed create events and "create" action results arrive here. A session whose id is
     * already in the list is ignored, so the same session is never added twice.
     */
    private void addSessionFromJson(FulongSupportSessionJson json) {
        for (SupportSession session : sessionList.items) {
            if (session.getId() == json.getId()) {
                return;
            }
        }

        SupportSession support = ServiceDeskListUtils.toSupportSession(json);
        // Fills in the channel name from the loaded channel data, because the incoming JSON is
        // converted without one.
        String cName = sessionList.findChannelName(support.getChannelId());
        support.setChannelName(cName);

        sessionList.addItem(support);

        // refreshList re-filters and re-sorts the whole list and updates the page state, so the
        // new item shows up in its sorted place or not at all if the filter excludes it.
        refreshList();
        updateTitle(channelName, sessionList.items.size());
    }

    /**
     * Wraps the token and category in a ServerBean2 and the builder option in a ServerListItem.
     * doConnectToServer then null-checks and unwraps them before connectToServerBean.
     */
    private void connectWithToken(String token, int category, int type) {
        ServerBean2 serverBean = new ServerBean2();
        serverBean.setCategory(token, category);
        SessionConfig option     = createBuilderOption(type);
        doConnectToServer(new ServerListItem(serverBean), option);
    }

    private void removeSession(int id) {
        // The adapter's shown copy is updated first, and the full backing list next.
        sessionAdapter.removeById(id);

        // The loop stops right after the removal, so the for-each iterator is never advanced over
        // the changed list.
        for (SupportSession session : sessionList.items) {
            if (session.getId() == id) {
                sessionList.items.remove(session);
                break;
            }
        }

        // A full refresh is needed only when the list becomes empty, so the empty page state
        // appears. Otherwise the adapter was already updated above.
        if (sessionList.items.size() == 0) {
            refreshList();
        }
        updateTitle(channelName, sessionList.items.size());
    }

    /**
     * Set by the action dialog's start callback. It is the session that later permission results
     * and request ids apply to.
     */
    private SupportSession pendingSession;

    private void handlePermissionResult(FulongPermissionResultJson json) {
        if (json == null) {
            logger12.error("result is null");
            return;
        }

        // 1: granted, -1: request still pending, 0: not requested yet
        switch (json.getResult()) {
            case 1:
                connectToSession(pendingSession);
                break;
            case -1:
                // The pending dialog shows the session name and the time returned as requestedAt.
                // Its OK button asks again.
                showTipDialog(getString(R.string.ss_request_pending_dialog_title),
                              getString(R.string.ss_request_pending_dialog_tip, pendingSession.getName(), json.getRequestedAt()),
                              getString(R.string.ss_ok_request),
                              (dialog, which) -> onPendingRequestOk(dialog, which));
                break;
            case 0:
                showTipDialog(getString(R.string.ss_request_permission_dialog_title),
                              getString(R.string.ss_request_permision_dialog_tip, pendingSession.getName()),
                              getString(R.string.ss_ok_request),
                              (dialog, which) -> onPermissionRequestOk(dialog, which));
                break;
        }
    }

    /**
     * Sends fetchRequestPermission again for the stored pending session, exactly as
     * onPermissionRequestOk does.
     */
    private void onPendingRequestOk(DialogInterface dialog, int which) {
        sessionViewModel.fetchRequestPermission(accountHolder.get(), selfId, pendingSession.getId());
    }

    private void onPermissionRequestOk(DialogInterface dialog, int which) {
        sessionViewModel.fetchRequestPermission(accountHolder.get(), selfId, pendingSession.getId());
    }

    private void onSessionListChanged(Observable observable, Object o) {
        // This runs when SortSettings notifies its observers. Lists of one or no items are not
        // re-sorted.
        if (sessionAdapter != null && sessionAdapter.getItemCount() > 1) {
            ServiceDeskListUtils.sortSessions(sessionAdapter.getItems(), sessionObservable);
            sessionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single entry point for action JSON from view-model results, dialog callbacks and the detail
     * dialog on Up. A null JSON, null action or null session is dropped.
     */
    private void handleActionJson(FulongActionSSJson json) {
        if (json == null) {
            return;
        }

        if (json.getAction() == null || json.getSupportSession() == null) {
            logger12.error("action is null or support session is null");
            return;
        }

        String action = json.getAction();
        int id = json.getSupportSession().getId();
        int cId = json.getSupportSession().getChannelId();
        // Unknown action strings fall through with no effect.
        switch (action) {
            // These five actions change an existing session in place. A null channel name keeps
            // the session's current one.
            case "assist":
            case "update":
            case "take":
            case "close":
            case "release":
                updateSession(json.getSupportSession(), null);
                break;
            case "create":
                addSessionFromJson(json.getSupportSession());
                break;
            case "delete":
                removeSession(id);
                break;
            case "transfer":
                // In the home view, or when the session moved into the channel being shown, it
                // stays and gets its new channel name. Otherwise it left this view, e.g. channelId
                // "5" with cId 7, and is removed.
                if (HOME_CHANNEL.equals(channelId) || channelId.equals(String.valueOf(cId))) {
                    String name = sessionList.findChannelName(cId);
                    updateSession(json.getSupportSession(), name);
                } else {
                    removeSession(id);
                }
                break;
        }
    }

    /**
     * Order matters: the launch extras are read before the adapter is built, because the adapter
     * needs the home flag, and the observers are attached before fetchSSList runs.
     */
    private void initData() {
        loginInfo = ((AppComponent) (getApplication())).getLoginClient();
        serverBeanFactory = ((RemoteApp) getApplicationContext()).getAppPrefs();
        sessionBuilderFactory =  new com.galsario.remote.preference.UserPreferences(getApplicationContext(), loginInfo.getAccount());
        accountHolder = ((AppComponent) getApplication()).getDeviceInfo();
        featureConfig = FeatureViewModel.getInstance().getCurrentFeatures();
        sessionObservable = new SortSettings();
        // Any change to the sort settings now reaches onSessionListChanged.
        sessionObservable.addObserver((o, arg) -> onSessionListChanged(o, arg));

        sessionFilter = new SessionFilter();

        Intent intent = getIntent();
        // selfId is the support team's id and selfTabId the user's member id in it. Both are
        // passed on with every view-model request and to several dialogs.
        selfId = ServiceDeskListUtils.getSupportTeamType(featureConfig);
        selfTabId = ServiceDeskListUtils.getSupportTeamCode(featureConfig);
        // Extras written by start(). channelName is replaced by the loaded channel's name once a
        // non-home list arrives.
        channelId = intent.getStringExtra("channel");
        channelName = intent.getStringExtra("name");
        hasCallingCard = intent.getBooleanExtra("card", false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Shows a count of 0 until the first list is loaded.
        updateTitle(channelName, 0);

        // The adapter is told whether this is the home view and is given the login session key.
        sessionAdapter = new SupportSessionListAdapter(this, HOME_CHANNEL.equalsIgnoreCase(channelId), loginInfo.getSessionKey());
        sessionAdapter.setListener((view,support) -> showSessionActionDialog(view,support));

        // Only the full-change callback is overridden, so the swap between list and empty-search
        // view follows notifyDataSetChanged-style updates.
        sessionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (sessionAdapter.getItemCount() > 0) {
                    binding.ssList.setVisibility(View.VISIBLE);
                    binding.searchEmptyView.setVisibility(View.GONE);
                } else {
                    binding.ssList.setVisibility(View.GONE);
                    binding.searchEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        binding.ssList.setAdapter(sessionAdapter);

        // Gives ChannelViewModel the team id, channel id and member id. refreshList later
        // publishes the loaded channel into its channelInfo.
        serviceDeskViewModel = new ViewModelProvider(this, new ChannelViewModelFactory()).get(ChannelViewModel.class);
        serviceDeskViewModel.setParams(selfId, channelId, selfTabId);

        ServiceDeskDataViewModelFactory superBowlViewModelFactory = new ServiceDeskDataViewModelFactory(getResources());
        sessionViewModel = new ViewModelProvider(this, superBowlViewModelFactory).get(ServiceDeskDataViewModel.class);
        // Each LiveData feeds one handler, and each handler switches on LOADING, SUCCESS and
        // ERROR.
        sessionViewModel.ssListData.observe(this, resource -> onSessionListResult(resource));
        sessionViewModel.sessionActionData.observe(this, resource -> onActionResult(resource));
        sessionViewModel.requestPermissionData.observe(this, resource -> onRequestPermissionResult(resource));
        sessionViewModel.permissionResultData.observe(this, resource -> onPermissionResultReceived(resource));

        // First load. The refresh button and swipe-to-refresh repeat this same call.
        sessionViewModel.fetchSSList(accountHolder.get(), selfId, channelId);
    }

    /**
     * Runs before initData because initData needs the toolbar installed as action bar and the
     * result handlers use stateLayoutHelper.
     */
    private void initViews() {
        setSupportActionBar(binding.toolbar);
        // Maps the page states set with setState onto views in this layout.
        stateLayoutHelper = new PageState(new PageState.NullStateViews() {
            @Override
            public View getEmptyView() {
                return binding.empty.getRoot();
            }

            @Override
            public View getLoadingView() {
                return binding.llList;
            }

            @Override
            public View getContentView() {
                return binding.refreshingHint;
            }

            @Override
            public View getErrorView() {
                return binding.noNetwork.getRoot();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.ssList.setLayoutManager(layoutManager);

        binding.sessionFilter.setOnClickListener(view -> onFilterClick(view));
        binding.sessionSort.setOnClickListener(view -> onMoreClick(view));
        // The refresh button and swipe-to-refresh both refetch the whole list for the same team
        // and channel.
        binding.serversRefresh.setOnClickListener(view -> onRefreshClick(view));
        binding.empty.btEmptyCreate.setOnClickListener(view -> onCreateClick(view));

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        binding.swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());
    }

    /**
     * Drives the swipe spinner and the page state from the list request. Only SUCCESS replaces
     * sessionList.
     */
    private void onSessionListResult(Resource<ServiceDeskLookup> resource) {
        if (resource == null) return;
        switch (resource.status) {
            case SUCCESS:
                binding.swipeRefreshLayout.setRefreshing(false);
                sessionList = resource.data;
                // Outside the home view the channel id is parsed and the title name comes from the
                // loaded channel data, not from the launch extra.
                if (!HOME_CHANNEL.equals(channelId)) {
                    channelName = sessionList.findChannelName(Integer.parseInt(channelId));
                }
                refreshList();
                break;
            case ERROR:
                // Picks state 1 when a network is available and state 3 otherwise, then also shows
                // the error message in a dialog.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    stateLayoutHelper.setState(1);
                } else {
                    stateLayoutHelper.setState(3);
                }
                binding.swipeRefreshLayout.setRefreshing(false);
                showError(resource.message);
                break;
            case LOADING:
                binding.swipeRefreshLayout.setRefreshing(true);
                break;
            default:
                binding.swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Shows a progress dialog while the action runs and hands a successful result to
     * handleActionJson.
     */
    private void onActionResult(Resource<FulongActionSSJson> resource) {
        if (resource == null) return;
        switch (resource.status) {
        case SUCCESS:
            dismissProgress();
            handleActionJson(resource.data);
            break;
        case ERROR:
            dismissProgress();
            showError(resource.message);
            break;
        case LOADING:
            showProgress(getString(R.string.execute_on_progress));
            break;
        }
    }

    private void onRequestPermissionResult(Resource<FulongRequestPermissionJson> resource) {
        if (resource == null) return;
        switch (resource.status) {
        case SUCCESS:
            dismissProgress();
            if (resource.data != null) {
                // Storing the returned request id makes the next start tap on this session use
                // requestPermission instead of asking the user again.
                pendingSession.setRequestingPermissionId(resource.data.getRequestPermissionId());
            }
            break;
        case ERROR:
            dismissProgress();
            showError(resource.message);
            break;
        case LOADING:
            showProgress(getString(R.string.execute_on_progress));
            break;
        }
    }

    /**
     * A successful permission check goes to handlePermissionResult, which connects or shows a
     * request dialog.
     */
    private void onPermissionResultReceived(Resource<FulongPermissionResultJson> resource) {
        if (resource == null) return;
        switch (resource.status) {
        case SUCCESS:
            dismissProgress();
            handlePermissionResult(resource.data);
            break;
        case ERROR:
            dismissProgress();
            showError(resource.message);
            break;
        case LOADING:
            showProgress(getString(R.string.execute_on_progress));
            break;
        }
    }

    private void onFilterClick(View view) {
        toggleFilterPopup();
    }

    private void onMoreClick(View view) {
        toggleMoreMenuPopup();
    }

    private void onRefreshClick(View view) {
        sessionViewModel.fetchSSList(accountHolder.get(), selfId, channelId);
    }

    private void onCreateClick(View view) {
        showCreateDialog(null, 0);
    }

    private void onSwipeRefresh() {
        sessionViewModel.fetchSSList(accountHolder.get(), selfId, channelId);
    }

    /**
     * Closes the activity only when the error dialog was opened with finish set, as for a removed
     * channel.
     */
    private void onErrorDialogOk(boolean needFinish, DialogInterface dialog, int which) {
        if (needFinish) {
            finish();
        }
    }

    /**
     * Re-filters a copy of the full list only when the popup reports a change and a list is
     * loaded.
     */
    private void onFilterChanged(boolean changed) {
        if (changed && sessionList != null) {
            LinkedList<SupportSession> list = new LinkedList<>(sessionList.items);
            ServiceDeskListUtils.filterAndSort(list, sessionFilter, loginInfo.getSessionKey(), sessionObservable);
            sessionAdapter.setItems(list);
        }

        // The icon reflects whether any filter is active. It is updated even when nothing changed.
        binding.sessionFilter.setImageResource(sessionFilter.isEmpty() ? R.drawable.ic_filter : R.drawable.ic_filter_effect);
    }

    /**
     * Rebuilds the screen from sessionList: page state, title, create permission and the adapter's
     * filtered, sorted copy. A null list shows state 2.
     */
    private void refreshList() {
        if (sessionList == null) {
            logger12.warn("support session list is null");
            stateLayoutHelper.setState(2);
            return;
        }

        // Only a real channel has its own create permission (2). The home view and channel "0"
        // leave the create controls as they are.
        if (!HOME_CHANNEL.equals(channelId) && !ZERO_CHANNEL_ID.equals(channelId)) {
            long channelKey = sessionList.findChannelKey(Integer.parseInt(channelId));
            serviceDeskViewModel.channelInfo.setValue(sessionList.findChannel(Integer.parseInt(channelId)));
            boolean isEnabled = ServiceDeskUtils.hasChannelPermission(channelKey, 2);
            if (createMenuItem != null) {
                createMenuItem.setVisible(isEnabled);
            }
            // INVISIBLE rather than GONE keeps the empty page's layout unchanged when create is
            // not allowed.
            binding.empty.btEmptyCreate.setVisibility(isEnabled ? View.VISIBLE:View.INVISIBLE);
        }

        updateTitle(channelName, sessionList.items.size());
        if (sessionList.items.size() > 0) {
            stateLayoutHelper.setState(1);
            // Works on a copy, so sessionList.items keeps every session for later filter, search
            // and event passes.
            LinkedList<SupportSession> list = new LinkedList<>(sessionList.items);
            ServiceDeskListUtils.filterAndSort(list, sessionFilter, loginInfo.getSessionKey(), sessionObservable);
            sessionAdapter.setItems(list);
            // Keeps an already-built filter popup in step with the channels of the newest list.
            if (filterPopup != null) {
                filterPopup.updateChannels(HOME_CHANNEL.equalsIgnoreCase(channelId), sessionList.channels);
            }
        } else {
            stateLayoutHelper.setState(2);
        }
    }

    public void showError(String message) {
        showErrorAndMaybeFinish(message, false);
    }

    /**
     * Only one error dialog at a time: a second error while one is open is dropped, including its
     * finish flag.
     */
    public void showErrorAndMaybeFinish(String message,
                                        boolean finish) {
        FragmentManager           fm     = getSupportFragmentManager();
        DialogFragment    dialog = (DialogFragment) fm.findFragmentByTag(ERROR_TIP_DIALOG_TAG);
        if (dialog != null) return;

        dialog = new MessageDialogFragment.Builder()
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok_button),
                                   (dialog1, which) -> onErrorDialogOk(finish, dialog1, which))
                .build();
        dialog.show(getSupportFragmentManager(), ERROR_TIP_DIALOG_TAG);
    }

    /**
     * At most one progress dialog is open. executePendingTransactions lets a dismissProgress that
     * follows right away find it by tag.
     */
    public void showProgress(String message) {
        FragmentManager       fm       = getSupportFragmentManager();
        DialogFragment dialog   = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
        if (dialog != null) return;

        dialog = ProgressDialogFragment.newInstance(message);
        try {
            dialog.show(fm, "ProgressDialogFragment");
            fm.executePendingTransactions();
        } catch (Exception e) {
            logger12.warn("Exception:\n", e);
        }
    }

    /**
     * Shared confirm dialog for the session actions and permission prompts.
     */
    public void showTipDialog(String title, String message, String okText, DialogInterface.OnClickListener okListener) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TIP_DIALOG_TAG);
        // If a tip is already open, only its title and message are replaced. Its button text and
        // OK listener stay those of the first tip.
        if (fragment != null) {
            logger12.warn("dialog has show");
            MessageDialogFragment dialogFragment = (MessageDialogFragment) fragment;
            dialogFragment.setTitle(title);
            dialogFragment.setMessage(message);
            return;
        }

        MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder()
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener);
        // A Cancel button is added only when there is an OK action to cancel.
        if (okListener != null) {
            builder.setNegativeButton(getString(R.string.cancel_button), null);
        }
        MessageDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), TIP_DIALOG_TAG);
    }

    @Override
    public void onSessionLogUpdated(int id, String time) {

    }

    /**
     * Pushed events are filtered to this view: the home view takes every channel, and a channel
     * view only events whose cId matches its own id.
     */
    @Override
    public void onSupportSessionUpdated(int id, int event, int cId, int oCId, @Nullable FulongSupportSessionJson json) {
        // Until the first list has loaded there is nothing to apply the event to, and the loaded
        // list already reflects it.
        if (sessionList == null) {
            return;
        }
        // event 0: created, 1: deleted, 2: updated
        switch (event) {
            case 0:
                if (HOME_CHANNEL.equals(channelId) || channelId.equals(String.valueOf(cId))) {
                    addSessionFromJson(json);
                }
                break;
            case 2:
                // An update without JSON has nothing to copy, so it is skipped. The channel name
                // is looked up from the JSON's channel id.
                if ((HOME_CHANNEL.equals(channelId) || channelId.equals(String.valueOf(cId))) && json != null) {
                    updateSession(json, sessionList.findChannelName(json.getChannelId()));
                }
                break;
            case 1:
                if (HOME_CHANNEL.equals(channelId) || channelId.equals(String.valueOf(cId))) {
                    removeSession(id);
                }
                break;
        }
    }

    /**
     * Changes only sessions already in the list. An unknown id leaves everything as is, so updates
     * never add sessions.
     */
    public void updateSession(@NonNull FulongSupportSessionJson json, String channelName) {
        boolean needUpdate = false;

        for (Iterator<SupportSession> it = sessionList.items.iterator(); it.hasNext(); ) {
            SupportSession old = it.next();
            if (old.getId() == json.getId()) {
                // Drops stale data. If the stored session was updated at or after the incoming
                // time, nothing changes and the adapter is not reset.
                if (old.isUpdatedAtOrAfter(json.getUpdatedAt())) {
                    return;
                }
                old.updateFrom(json);
                // A null or empty name keeps the session's current channel name.
                if (!StringUtils.isEmpty(channelName)) {
                    old.setChannelName(channelName);
                }
                needUpdate = true;
                break;
            }
        }

        // The adapter gets a new filtered, sorted copy only when a session actually changed.
        if (needUpdate) {
            ArrayList<SupportSession> list = new ArrayList<>(sessionList.items);
            ServiceDeskListUtils.filterAndSort(list, sessionFilter, loginInfo.getSessionKey(), sessionObservable);
            sessionAdapter.setItems(list);
        }
    }

    /**
     * Reacts only to events for the channel being shown. In the home view no numeric id matches
     * "home", so these are ignored there.
     */
    @Override
    public void onChannelUpdated(int id, String event, @Nullable FulongChannelJson json) {
        switch (event) {
            case "update":
            case "permission":
                if (channelId.equals(String.valueOf(id))) {
                    // Channel details or permissions changed, so the whole list is fetched again
                    // to pick up new permissions and names.
                    sessionViewModel.fetchSSList(accountHolder.get(), selfId, channelId);
                }
                break;
            case "remove":
                if (channelId.equals(String.valueOf(id))) {
                    String tip = getString(R.string.ss_channel_remove_tip, channelName);
                    // The channel no longer exists: an error dialog names it, and its OK button
                    // finishes the activity.
                    showErrorAndMaybeFinish(tip, true);
                }
                break;
        }
    }

    /**
     * Builds the connection settings for a session of the given builder type from the current
     * features, preferences, policy and login state.
     */
    SessionConfig createBuilderOption(int type) {
        FulongVerifyJson.FulongUserJson userInfo = loginInfo.getUserInfo();
        FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();

        String userAlias = null;
        if (userInfo != null) {
            // Takes the user's alias for whichever team is active. Without user info the alias
            // stays null.
            if (features.isTeamActive("support_team")) {
                userAlias = userInfo.getSosAlias();
            } else {
                userAlias = userInfo.getStbAlias();
            }
        }
        // A null or empty alias falls back to the login session key, so the display name is never
        // empty.
        if (TextUtils.isEmpty(userAlias)) {
            userAlias = loginInfo.getSessionKey();
        }

        // Strategy is 0 when any feature is enabled and 1 otherwise.
        int strategy = features.hasAnyFeatureEnabled() ? 0 : 1;
        return new SessionBase.Builder(type)
                .setFeature(features)
                .setPrefs(serverBeanFactory)
                .setUserPrefs(sessionBuilderFactory)
                .setPolicy(PolicyManager.getInstance().getPolicy() != null ? PolicyManager.getInstance().getPolicy().policy: null)
                .setDisplayName(userAlias)
                .setOffline(loginInfo.isVerified())
                .setSos(true)
                .setStrategy(strategy)
                .build().createSessionBean(getApplicationContext());
    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused EditText. The event is always
     * passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && isTouchOutsideEditText(view, ev)) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Dismisses allowing state loss and also removes the fragment by transaction, so a later
     * showProgress does not find an old one by tag.
     */
    public void dismissProgress() {
        FragmentManager        fm          = getSupportFragmentManager();
        DialogFragment         dialog      = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            fm.beginTransaction().remove(dialog).commit();
        }
    }

    /**
     * Returns true only for an EditText touched outside its bounds. Edges count as outside: a
     * field at x 100 and 200 px wide spans 100–300, so x 300 is outside, while x 150 with a y
     * inside is inside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left  = location[0];
            int top   = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // 判断触摸点是否在EditText区域内
            return !((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top) && (ev.getY() < bottom));
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are held in portrait. Tablets keep whatever orientation they had.
        if (!ViewUtils.isTablet(this) && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        binding = ActivitySupportSessionListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Views first, data second; see initViews for why the order matters.
        initViews();
        initData();
    }

    /**
     * Runs again after invalidateOptionsMenu, so call-card visibility and create permission are
     * reapplied each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.service_desk_session_list_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);

        if (searchItem != null) {
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    logger12.trace("");
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    logger12.trace("");
                    return true;
                }
            });

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            mSearchView = (SearchView) searchItem.getActionView();
            try {
                // A missing searchable configuration is only logged; the search view still filters
                // through the query listener below.
                mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            } catch (Exception e) {
                logger12.error("mSearchView setSearchableInfo error:\n", e);
            }
            mSearchView.setIconifiedByDefault(true);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    mSearchView.clearFocus();
                    return true;
                }

                // Each keystroke sets the filter query and re-filters a copy of the full list.
                // Input before the first load is ignored.
                @Override
                public boolean onQueryTextChange(String newText) {
                    logger12.trace("{}", newText);
                    if (sessionList == null) {
                        return true;
                    }

                    sessionFilter.setQuery(newText);
                    LinkedList<SupportSession> list = new LinkedList<>(sessionList.items);
                    ServiceDeskListUtils.filterAndSort(list, sessionFilter, loginInfo.getSessionKey(), sessionObservable);
                    sessionAdapter.setItems(list);
                    return true;
                }
            });
            // A MenuItem keeps a single expand listener, so this is the one in effect. It hides
            // create and calling card while searching, and on collapse rebuilds the menu so their
            // visibility rules run again.
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    menu.findItem(R.id.menu_create).setVisible(false);
                    menu.findItem(R.id.menu_call_card).setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    logger12.trace("");
                    SupportSessionListActivity.this.invalidateOptionsMenu();
                    menu.findItem(R.id.menu_create).setVisible(true);
                    menu.findItem(R.id.menu_call_card).setVisible(true);
                    return true;
                }
            });
        }
        MenuItem callCard =menu.findItem(R.id.menu_call_card);
        // Visibility follows the "card" launch extra.
        callCard.setVisible(hasCallingCard);
        createMenuItem = menu.findItem(R.id.menu_create);
        // Inside a specific channel, create needs the channel's permission 2: hidden until the list
        // has loaded (refreshList shows it then), and on a menu built later, as the list allows.
        if (!HOME_CHANNEL.equals(channelId) && !ZERO_CHANNEL_ID.equals(channelId)) {
            boolean isEnabled = sessionList != null && ServiceDeskUtils.hasChannelPermission(sessionList.findChannelKey(Integer.parseInt(channelId)), 2);
            createMenuItem.setVisible(isEnabled);
            binding.empty.btEmptyCreate.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
        }
        return true;
    }

    /**
     * Up/home closes the topmost layer first: the detail dialog, then the calling-card dialog,
     * then an expanded search, and only then goes back.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        logger12.trace("");
        int id = item.getItemId();
        if (id == R.id.menu_create) {
            showCreateDialog(null, 0);
            return true;
        }
        if (id == R.id.menu_call_card) {
            showCallingCardDialog();
            return true;
        }
        if (id == R.id.menu_search) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            DialogFragment dlg = (DialogFragment) getSupportFragmentManager().findFragmentByTag("SupportSessionDetailDialog");
            if (dlg != null) {
                SupportSessionDetailDialog detailDialog = (SupportSessionDetailDialog) dlg;
                // An action made inside the detail dialog is applied to the list before the dialog
                // closes.
                if (detailDialog.getActionJson() != null) {
                    FulongActionSSJson json = detailDialog.getActionJson();
                    handleActionJson(json);
                }
                dlg.dismiss();
                return false;
            }

            dlg = (DialogFragment) getSupportFragmentManager().findFragmentByTag("CallingCardListDialog");
            if (dlg != null) {
                dlg.dismiss();
                return false;
            }

            // Clearing the query before collapsing returns the list to the unsearched filter.
            if (mSearchView != null && !mSearchView.isIconified()) {
                mSearchView.setQuery("", false);
                mSearchView.setIconified(true);
                return true;
            }

            onBackPressed();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushed events reach this screen only while it is started.
        ServiceDeskManager.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ServiceDeskManager.getInstance().removeListener(this);
    }

    /**
     * Returns with a warning if the item or its server is null, and otherwise continues to
     * connectToServerBean.
     */
    public void doConnectToServer(final ServerListItem item, @NonNull SessionConfig option) {
        if (item == null) {
            logger12.warn("doConnectToServer with an empty ServerListItem");
            return;
        }

        ServerBean2 serverBean = item.getServer();
        if (serverBean == null) {
            logger12.warn("doConnectToServer with an empty serverBean");
            return;
        }

        connectToServerBean(serverBean, option);
    }
}
