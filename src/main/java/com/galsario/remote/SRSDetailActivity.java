/*
 * Shows one remote computer taken from a serialized list item in the launch intent, lets the user
 * rename it, edit its note and pick per-computer connection options, and runs remote actions such
 * as delete, reboot, force disconnect, wake and pinned-shortcut creation. onCreate inflates the
 * layout, reads the item, wires the views in setupViews, then builds the view models and the
 * presenter in initDetailComponents, and creates the header controller last. Most remote actions
 * go through a confirmation dialog, a network check and a view-model call whose LiveData is
 * watched by one of the Observer fields; these show a progress dialog while loading and a hint or
 * logout alert on error. The resolution, legacy and QUIC spinners all read and write one stored
 * option record held in serverRecord. Successful actions call markRefreshNeeded, and finish
 * returns that flag to the caller as the "refresh" extra.
 */
package com.galsario.remote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.ActivityDetailBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.galsario.fulong.json.FulongServerDetailJson;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.remote.bean.Resolutions;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.ConnectOptionRecord;
import com.galsario.remote.database.Credential;
import com.galsario.remote.database.viewmodel.DeviceViewModel;
import com.galsario.remote.database.viewmodel.DeviceViewModelFactory;
import com.galsario.remote.database.viewmodel.ServiceViewModel;
import com.galsario.remote.database.viewmodel.ServiceViewModelFactory;
import com.galsario.remote.detail.DetailViewModel;
import com.galsario.remote.detail.DetailVisibility;
import com.galsario.remote.detail.ServerDetailPresenter;
import com.galsario.remote.detail.ServerUpgrader;
import com.galsario.remote.detail.ShortcutHelper;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.NoteDialogFragment;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.dialog.RenameDialogFragment;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.SessionRecorder;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.vault.VaultUtils;
import com.galsario.remote.wol.WakeOnLanHelperJni;
import com.galsario.remote.wol.WakeupViewModel;
import com.galsario.remote.wol.WakeupViewModelFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Shows the details of a server and the actions available on it
 */
public class SRSDetailActivity extends IdleTimeoutActivity implements Marker {
    public final static String ACTION_REFRESH_SERVERLIST =
            "COM_GALSARIO_REMOTE_REFRESH_SERVERLIST_BROADCAST";
    /**
     * Each dialog is shown under its own fragment tag, so the show helpers can find a copy that is
     * already on screen and avoid stacking duplicates.
     */
    private final static String DELETE_COMPUTER_TAG = "TAG_DELETE_COMPUTER";
    private final static String RESTART_STREAMER_TAG = "TAG_RESTART_STREAMER";
    private final static String NORMAL_REBOOT_TAG = "TAG_NORMAL_REBOOT";
    private final static String SAFE_MODE_REBOOT_TAG = "TAG_SAFE_MODE_REBOOT";
    private final static String CLEAR_CREDENTIALS_TAG = "TAG_CLEAR_CREDENTIALS";
    private final static String DISCONNECT_SESSION_TAG = "TAG_DISCONNECT_SESSION";
    private final static String HINT_DIALOG_TAG = "HintDialogTag";
    private final static String REMOTE_WAKE_RESULT_TAG = "RemoteWakeResultTag";
    private final static String AUTH_FAILED_TAG = "TAG_AUTH_FAILED";
    private final static String UPGRADE_TAG = "TAG_UPGRADE";
    private final static String SHORTCUT_TIP_TAG = "shortcut_tip_dialog";
    private final static String COMPATIBLE_WARNING_TAG = "COMPATIBLE_WARNING_TAG";
    private final static Logger LOG = LoggerFactory.getLogger("ST-Detail");

    /**
     * One-thread scheduler that is handed to the header controller together with onSessionRefresh;
     * onDestroy shuts it down so no refresh runs after the activity is gone.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Which list fills the resolution spinner: setupResolutionSpinner picks the full list, the
     * list without server-native, or server-native alone, depending on the server's type support.
     */
    private final ResolutionProvider defaultResolutions = this::getAllResolutions;
    private final ResolutionProvider serverResolutions = this::getResolutionsWithoutServerNative;
    private final ResolutionProvider nativeResolutions = this::getServerNativeResolution;

    /**
     * Option lists for the legacy and QUIC spinners; in the on/off lists position 0 is off and 1
     * is on, and the spinner listeners and applyServerRecord rely on those indexes.
     */
    private final OptionsProvider resolutionOptions = SRSDetailActivity::getOnOffOptions;
    private final OptionsProvider quicOptionsEnabled = SRSDetailActivity::getQuicOnOffOptions;
    /**
     * Used when the server lacks the QUIC capability: a single "not supported" entry, shown in a
     * disabled spinner.
     */
    private final OptionsProvider quicOptionsDisabled = SRSDetailActivity::getNotSupportedOptions;

    /**
     * Read from the "ServerListItem" extra in onCreate before setupViews and initDetailComponents,
     * which both dereference it.
     */
    private ServerListItem serverItem;
    /**
     * Session options built from the server's name, host, connection type and UUID, then passed to
     * the header controller.
     */
    private SessionOptions detailParams;
    private ShortcutHelper shortcutHelper;
    private UserPreferences shortcutPrefs;
    private AccountItem account;
    private SessionSupplier serviceProvider;
    private LoginService loginManager;
    private DetailViewModel detailViewModel;
    private DeviceViewModel serverDbViewModel;
    private ServiceViewModel dbViewModel;
    private WakeupViewModel wakeViewModel;
    private ServerDetailPresenter detailPresenter;
    private ServerUpgrader headerController;
    private NoteDialogFragment.NoteViewModel noteViewModel;
    /**
     * Hash of the account's enterprise, host and email; together with the server UUID it keys the
     * stored option record and is part of the Credential written when credentials are cleared.
     */
    private String userKey;
    /**
     * Same list that backs the resolution spinner adapter, so an index here is also a spinner
     * position.
     */
    private List<ResolutionItem> resolutionItems;
    /**
     * Copied from the login client's isVerified(); when true, loadServerDetail sends no
     * server-detail request.
     */
    private boolean offlineMode;
    /**
     * Stored connection options for this account and server; null until the database query returns
     * a record or a spinner creates one. All three spinners change this one object and write it
     * back whole, so saving one option keeps the others.
     */
    private ConnectOptionRecord serverRecord = null;
    private Handler handler;

    private ActivityDetailBinding binding;
    /**
     * Set by markRefreshNeeded and never cleared; finish reports it to the caller.
     */
    private boolean refreshNeeded;

    private final String wakeHintTag = "RemoteWakeHintTag";

    /**
     * Called by the rename dialog with the entered name. When offline, isNetworkAvailable has
     * already shown a hint dialog and the name is dropped; otherwise the rename result goes to
     * renameObserver.
     */
    private final RenameDialogFragment.RenameListener renameCallback =
            new RenameDialogFragment.RenameListener() {
                @Override
                public void onRename(String newName) {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    detailViewModel.rename(serviceProvider.get(),
                            serverItem.getServer().getUuid(), newName).observe(SRSDetailActivity.this, renameObserver);
                }
            };

    /**
     * Called by the note dialog on save; follows the same network gate as renaming and routes the
     * result to noteObserver.
     */
    private final NoteDialogFragment.NoteListener noteCallback =
            new NoteDialogFragment.NoteListener() {

                @Override
                public void onNoteSaved(String newNote) {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    detailViewModel.setNote(serviceProvider.get(),
                            serverItem.getServer().getUuid(), newNote).observe(SRSDetailActivity.this, noteObserver);
                }
            };

    /**
     * OK button of the delete confirmation; the delete result goes to deleteObserver, which closes
     * the screen on success.
     */
    public final DialogInterface.OnClickListener deleteListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    //@formatter:off
                    detailViewModel
                            .deleteSrs(serviceProvider.get(), serverItem.getServer().getUuid())
                            .observe(SRSDetailActivity.this, deleteObserver);
                    //@formatter:on
                }
            };

    /**
     * OK button of the clear-credentials confirmation. It hands a Credential built from userKey
     * and the gateway host, or the UUID when the server has no gateway host, to the device view
     * model's update. Unlike the remote actions it does no network check.
     */
    public final DialogInterface.OnClickListener clearCredentialsListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ServerBean2 server = serverItem.getServer();
                    serverDbViewModel.update(new Credential(userKey, server.hasGatewayHost() ? server.getGatewayHost() : server.getUuid()));
                }
            };

    /**
     * The three reboot-style listeners differ only in the view-model call; all report to
     * rebootObserver, which reads the method number back from the result to title any error.
     */
    public final DialogInterface.OnClickListener restartStreamerListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    //@formatter:off
                    detailViewModel
                            .startModeFirst(serviceProvider.get(), serverItem.getServer().getUuid())
                            .observe(SRSDetailActivity.this, rebootObserver);
                    //@formatter:on
                }
            };

    public final DialogInterface.OnClickListener normalRebootListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    //@formatter:off
                    detailViewModel
                            .startModeSecond(serviceProvider.get(), serverItem.getServer().getUuid())
                            .observe(SRSDetailActivity.this, rebootObserver);
                    //@formatter:on
                }
            };

    public final DialogInterface.OnClickListener safeRebootListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    //@formatter:off
                    detailViewModel
                            .startModeThird(serviceProvider.get(), serverItem.getServer().getUuid())
                            .observe(SRSDetailActivity.this, rebootObserver);
                    //@formatter:on
                }
            };

    /**
     * OK button of the force-disconnect confirmation. A session the local recorder knows about (id
     * other than -1) is stopped through the service connection first; the server request runs only
     * when the network is up, yet the list is marked for refresh in both cases.
     */
    private final DialogInterface.OnClickListener disconnectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ServerBean2 server = serverItem.getServer();
            SessionRecorder sessionRecorder = SessionRecorder.getInstance(SRSDetailActivity.this);
            long sessionId = sessionRecorder.getSessionId(server);
            if (sessionId != -1L) {
                stopSession(sessionId);
            }
            if (isNetworkAvailable()) {
                String token = server.getUuid();
                SRSDetailActivity.this.detailViewModel.fetchSettings(SRSDetailActivity.this.serviceProvider.get(), token)
                        .observe(SRSDetailActivity.this, SRSDetailActivity.this.disconnectObserver);
            }

            SRSDetailActivity.this.markRefreshNeeded();
        }
    };


    /**
     * OK button of the wake prompt: configures the wake view model with (true, false), starts
     * waking this server and reports progress to wakeObserver.
     */
    private final DialogInterface.OnClickListener wakeResultOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            wakeViewModel.setConfig(true, false).start(serverItem.getServer()).observe(SRSDetailActivity.this, wakeObserver);
        }
    };

    /**
     * OK on the wake result dialog only marks the list for refresh.
     */
    private final DialogInterface.OnClickListener wakeResultListener = this::onWakeResultOk;

    /**
     * Used by every non-cancelable auth-failure alert: logs out without auto-login and closes this
     * screen.
     */
    private final DialogInterface.OnClickListener authFailedListener = this::onLogoutConfirm;

    /**
     * Retry button of the upgrade error dialog; reruns the same upgrade request as the update
     * button.
     */
    private final DialogInterface.OnClickListener upgradeRetryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            detailViewModel.upgradeSrs(serviceProvider.get(), serverItem.getServer().getUuid()).observe(SRSDetailActivity.this, resolutionRecordObserver);
        }
    };

    /**
     * Support button of the upgrade error dialog. FLAG_ACTIVITY_NO_HISTORY keeps the browser page
     * out of the back stack, and a device with no browser only gets a log entry.
     */
    private final DialogInterface.OnClickListener upgradeSupportListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent goToBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.upgrade_srs_support_link)));
            goToBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(goToBrowser);
            } catch (ActivityNotFoundException e) {
                LOG.error("startActivity error :\n", e);
            }
        }
    };

    /**
     * On success the presenter fills the views first; the note text and read-only state are then
     * read back from the note view and pushed to noteViewModel, so they must come after
     * updateData. The header controller gets the detail, or null on error; loading states are
     * ignored.
     */
    private final Observer<Resource<FulongServerDetailJson>> serverDetailObserver = new Observer<Resource<FulongServerDetailJson>>() {
        @Override
        @androidx.annotation.UiThread
        public void onChanged(Resource<FulongServerDetailJson> jsonResource) {
            switch (jsonResource.status) {
                case SUCCESS:
                    FulongServerDetailJson jsonData = jsonResource.data;
                    detailPresenter.updateData(jsonData);

                    // The role is taken from the note view's tag after updateData; a tag equal to
                    // 16 marks the note read-only, while a missing tag leaves it editable.
                    Integer role  = (Integer) binding.computerNote.getTag();
                    boolean readOnly = role != null && 16 == role;
                    String fulongNote = binding.computerNote.getText().toString();
                    noteViewModel.setNote(fulongNote);
                    noteViewModel.setReadOnly(readOnly);

                    if (headerController != null) {
                        headerController.onServerDetail(jsonData);
                    }
                    break;
                case ERROR:
                    if (headerController != null) {
                        headerController.onServerDetail(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles rename results. The new name comes back in extraData; on success it updates both the
     * on-screen label and the in-memory server object and marks the list for refresh.
     */
    private final Observer<Resource<DetailViewModel.TaskResult>> renameObserver = new Observer<Resource<DetailViewModel.TaskResult>>() {
        @Override
        public void onChanged(Resource<DetailViewModel.TaskResult> result) {
            DetailViewModel.TaskResult taskResult = result.data;
            // For example, extraData "Lab PC" gives "Lab PC", while null or an empty string gives
            // "", which is also what a failed rename offers again in the dialog.
            String message = taskResult != null && !TextUtils.isEmpty((String) taskResult.extraData) ? (String) taskResult.extraData : "";
            switch (result.status) {
                case SUCCESS:
                    dismissProgressDialog();
                    binding.computerName.setText(message);
                    serverItem.getServer().setName(message);
                    markRefreshNeeded();
                    break;
                case ERROR:
                    // An auth error shows the non-cancelable logout alert and leaves the switch at
                    // once.
                    if (taskResult != null && taskResult.hasAuthError) {
                        showAlertDialog(null, result.message, AUTH_FAILED_TAG, authFailedListener, false);
                        break;
                    }
                    // Other errors toast the server message and reopen the rename dialog with the
                    // name, so the user can retry without retyping.
                    Toast.makeText(SRSDetailActivity.this, result.message, Toast.LENGTH_LONG).show();
                    showRenameDialog(message);
                    // falls through to dismiss the progress dialog
                default:
                    dismissProgressDialog();
                    break;
                // The default case comes before LOADING, but switch order does not matter because
                // each case ends in break.
                case LOADING:
                    showProgressDialog(getString(R.string.execute_on_progress));
                    break;
            }
        }
    };

    /**
     * Handles note results the same way as renames, but an empty returned note shows the add-note
     * hint text in the note view instead of an empty string.
     */
    private final Observer<Resource<DetailViewModel.TaskResult>> noteObserver = new Observer<Resource<DetailViewModel.TaskResult>>() {
        @Override
        public void onChanged(Resource<DetailViewModel.TaskResult> result) {
            DetailViewModel.TaskResult taskResult = result.data;
            String note = taskResult != null && !TextUtils.isEmpty((String) taskResult.extraData) ? (String) taskResult.extraData : getString(R.string.add_note_hint);
            switch (result.status) {
                case LOADING:
                    showProgressDialog(getString(R.string.execute_on_progress));
                    break;
                case SUCCESS:
                    dismissProgressDialog();
                    binding.computerNote.setText(note);
                    break;
                case ERROR:
                    if (taskResult != null && taskResult.hasAuthError) {
                        showAlertDialog(null, result.message, AUTH_FAILED_TAG, authFailedListener, false);
                        break;
                    }
                    Toast.makeText(SRSDetailActivity.this, result.message, Toast.LENGTH_LONG).show();
                    // Read-only state is taken again from the note view's tag, so a reopened
                    // dialog keeps the same permission as the original one.
                    Integer role  = (Integer) binding.computerNote.getTag();
                    boolean readOnly = role != null && 16 == role;
                    showNoteDialog(note, readOnly);
                    // falls through to dismiss the progress dialog
                default:
                    dismissProgressDialog();
                    break;
            }
        }
    };

    private final Observer<Resource<DetailViewModel.TaskResult>> deleteObserver = this::handleDeleteResult;

    private final Observer<Resource<DetailViewModel.TaskResult>> rebootObserver = this::handleRebootResult;

    private final Observer<Resource<DetailViewModel.TaskResult>> disconnectObserver = this::handleDisconnectResult;

    /**
     * Watches upgrade results from both the update button and the retry button. Every result,
     * loading included, goes to the header controller along with the latest server detail held by
     * the view model; only error or unknown states with a message raise a toast.
     */
    private final Observer<Resource<DetailViewModel.TaskResult>> resolutionRecordObserver = new Observer<Resource<DetailViewModel.TaskResult>>() {
        @Override
        public void onChanged(Resource<DetailViewModel.TaskResult> resource) {
            if (resource == null) return;

            if (headerController != null) {
                // Reads the current value of the view model's server-detail LiveData and casts its
                // data to the detail JSON type.
                FulongServerDetailJson detail = (FulongServerDetailJson) ((Resource) detailViewModel.getServerDetailResult().getValue()).data;
                headerController.onResult(resource, detail);
            }

            switch (resource.status) {
                case LOADING:
                case SUCCESS:
                    break;
                default:
                    if (!TextUtils.isEmpty(resource.message)) {
                        Toast.makeText(getBaseContext(), resource.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Raw Resource type, because the wake view model's start result is observed without a payload
     * type here.
     */
    private final Observer<Resource> wakeObserver = this::handleWakeResult;

    private final Observer<Resource<FulongServiceTokenJson>> shortcutObserver = this::handleShortcutResult;

    /**
     * Builds the launch intent. A null activity, null item or item without a server throws
     * IllegalArgumentException; the item travels under the "ServerListItem" key, which onCreate
     * reads back, so both must match.
     */
    public static Intent newIntent(Activity activity, ServerListItem serverInfo) {
        if (activity == null || serverInfo == null || serverInfo.getServer() == null) {
            throw new IllegalArgumentException("activity or SeverListItem is null");
        }

        Intent intent = new Intent(activity, SRSDetailActivity.class);
        intent.putExtra("ServerListItem", serverInfo);
        return intent;
    }

    /**
     * Same checks as newIntent, but starts the screen directly and only logs launch failures.
     * Since startActivity requests no result, the refresh flag set in finish does not reach this
     * caller.
     */
    public static void start(Activity activity, ServerListItem serverInfo) {
        if (activity == null || serverInfo == null || serverInfo.getServer() == null) {
            throw new IllegalArgumentException("activity or SeverListItem is null");
        }

        Intent intent = new Intent(activity, SRSDetailActivity.class);
        intent.putExtra("ServerListItem", serverInfo);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.error("start SRSDetailActivity error:\n", e);
        } catch (Exception e) {
            LOG.error("start SRSDetailActivity error:\n", e);
        }
    }

    /**
     * Sets up everything that depends on the logged-in account. With no account it restarts login
     * with auto-login, finishes and returns early, leaving the view models, presenter and userKey
     * unset; onCreate still goes on to create the note model and header controller.
     */
    private void initDetailComponents() {
        loginManager = ((RemoteApp) getApplicationContext()).getLoginClient();
        serviceProvider = ((RemoteApp) getApplicationContext()).getDeviceInfo();
        shortcutHelper = new ShortcutHelper(this, "stp");
        offlineMode = loginManager.isVerified();
        account = loginManager.getAccount();
        if (account == null) {
            ((RemoteApp) getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            finish();
            return;
        }
        userKey = EndpointHasher.hash(account.enterprise, account.host, account.email);

        // Obtained from activity-scoped providers, so they survive configuration changes and keep
        // in-flight LiveData results.
        detailViewModel = new ViewModelProvider(this).get(DetailViewModel.class);
        dbViewModel = new ViewModelProvider(this, new ServiceViewModelFactory(this)).get(ServiceViewModel.class);
        serverDbViewModel = new ViewModelProvider(this, new DeviceViewModelFactory(this)).get(DeviceViewModel.class);

        // The wake view model's factory receives the session supplier and the native wake-on-LAN
        // helper instance.
        wakeViewModel = new ViewModelProvider(this, new WakeupViewModelFactory(serviceProvider, WakeOnLanHelperJni.getInstance())).get(WakeupViewModel.class);
        shortcutPrefs = new UserPreferences(this, account);

        ServerBean2 serverInfo = serverItem.getServer();
        // Fills the resolution spinner before the presenter binds, so applyServerRecord later has
        // resolutionItems to match against.
        setupResolutionSpinner(serverInfo);

        // The shortcut section is offered only when the launcher supports pinned shortcuts and the
        // capability check also passes.
        boolean supportShortcut = shortcutHelper.isPinShortcutSupported() && NotificationCache.supportsCapability27();
        // Most sections are turned off outright; the compact layout follows the server's type
        // support, detail actions need priority 0, and a gateway host marks the view as limited.
        DetailVisibility policy = new DetailVisibility.Builder()
                .setCompact(serverInfo.supportsLegacyServerType() || serverInfo.supportsServerType())
                .setStateSupported(false)
                .setExpandSupported(supportShortcut)
                .setEditSupported(false)
                .setOptionalExtraSupported(false)
                .setFullModeExtraSupported(false)
                .setFullModeActionSupported(false)
                .setOptionalActionSupported(false)
                .setDetailSupported(true)
                .setShowIp(false)
                .setAdditionalSupported(false)
                .setSwitchableSupported(false)
                .setStateShownOnline(false)
                .setDetailActionSupported(serverInfo.getPriority() == 0)
                .setSwitchableOn(serverInfo.isFeaturesEnabled())
                .setOnline(serverInfo.isOnline())
                .setLimited(serverItem.getServer().hasGatewayHost())
                .setToggleSupported(serverInfo.isLegacyServer()).build();
        detailPresenter = new ServerDetailPresenter.ServerDetailPresenterBuilder()
                .setBinding(binding)
                .setServerListItem(serverItem)
                .setServerBean(serverInfo)
                .setPolicy(policy)
                .setAccount(account).build();
        detailPresenter.bind();

        // Online and offline servers get different header colours, drawables and icons.
        applyHeaderTheme(serverInfo.isOnline());

        // Starts watching the stored option record before requesting the server detail.
        observeServerRecord();
        loadServerDetail();
    }

    /**
     * The legacy type check wins over the newer one when a server reports both, choosing seven
     * entries without server-native over server-native alone; other servers get all eight.
     */
    private void setupResolutionSpinner(ServerBean2 serverInfo) {
        resolutionItems = new ArrayList<>();
        ResolutionProvider resolutionProvider = defaultResolutions;
        if (serverInfo.supportsLegacyServerType()) {
            resolutionProvider = serverResolutions;
        } else if (serverInfo.supportsServerType()) {
            resolutionProvider = nativeResolutions;
        }
        resolutionItems.addAll(Arrays.asList(resolutionProvider.getResolutions(this)));

        ArrayAdapter<ResolutionItem>
                resolutionAdapter =
                new ArrayAdapter<>(this, R.layout.resolution_list_spinner, resolutionItems);
        resolutionAdapter.setDropDownViewResource(R.layout.resolution_item_list_spinner);
        binding.resolutionSpinner.setAdapter(resolutionAdapter);

        // Preselects the server's current resolution; when no entry matches, the spinner keeps its
        // default first item.
        for (int i = 0; i < resolutionItems.size(); i++) {
            if (resolutionItems.get(i).resolution.equals(serverInfo.getResolution())) {
                binding.resolutionSpinner.setSelection(i);
                break;
            }
        }

        // Tells user choices apart from selections made by code. onTouch returns false so the
        // spinner still handles the touch and opens normally.
        class ResolutionSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
            // The first selection event comes from setting the adapter, not from the user
            boolean touched = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections before any touch, including setSelection calls here and in
                // applyServerRecord, are skipped, so restoring stored values does not write them
                // straight back.
                if (!touched) {
                    LOG.warn("Skip to trigger write resolution for first onItemSelected called");
                    return;
                }

                ResolutionItem item = resolutionAdapter.getItem(position);
                if (dbViewModel != null) {
                    // An existing record only gets its resolution changed; without one, a new
                    // record is created with just the resolution label and null legacy and QUIC
                    // values.
                    if (serverRecord != null) {
                        serverRecord.setResolution(item.resolution.label);
                    } else {
                        LOG.warn("ResolutionSpinner onItemSelected flush legacy mode to null");
                        serverRecord = new ConnectOptionRecord(userKey, serverItem
                                .getServer().getUuid(), item.resolution.label, null, null);
                    }

                    dbViewModel.write(serverRecord);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touched = true;
                return false;
            }
        }

        ResolutionSelectionListener listener = new ResolutionSelectionListener();
        binding.resolutionSpinner.setOnTouchListener(listener);
        binding.resolutionSpinner.setOnItemSelectedListener(listener);

        // Tapping the LAN IP value asks the presenter to check the private address.
        binding.valueLanIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPresenter.checkPrivateIp();
            }
        });
    }

    private void setupViews() {
        ServerBean2 server = serverItem.getServer();
        // The bar is fully collapsed when scroll range plus offset is 0, for example range 300
        // with offset -300; then the computer name becomes the toolbar title. titlePending lets
        // the blank title be set only once per expansion instead of on every scroll step.
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean titlePending = true;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if ((appBarLayout.getTotalScrollRange() + verticalOffset) == 0) {
                    binding.collapseToolbar.setTitle(binding.computerName.getText());
                    titlePending = true;
                } else if (titlePending) {
                    binding.collapseToolbar.setTitle(" ");
                    titlePending = false;
                }
            }
        });
        binding.showMore.setOnClickListener(this::onServerRefreshClick);
        binding.renameComputer.setOnClickListener(this::onEditNameClick);
        binding.computerNote.setOnClickListener(this::onNoteClick);
        binding.shortcutAction.setOnClickListener(this::onResolveStatusClick);
        binding.vaultAction.setOnClickListener(this::onOpenUrlClick);
        binding.wakeupComputer.setOnClickListener(v -> onWakeClick(server, v));
        binding.disconnectBtn.setOnClickListener(this::onDisconnectClick);
        binding.deleteAction.setOnClickListener(this::onDeleteClick);
        binding.clearCredentialsAction.setOnClickListener(this::onClearCredentialsClick);
        binding.restartSrsAction.setOnClickListener(this::onRestartStreamerClick);
        binding.normalRebootAction.setOnClickListener(this::onNormalRebootClick);
        binding.safeRebootAction.setOnClickListener(this::onSafeRebootClick);
        binding.update.setOnClickListener(this::onUpdateClick);
        binding.updateStatus.setOnClickListener(this::onUpgradeClick);

        int serverType = server.getServerType();
        // The legacy row appears only for server types 3 or 5 with no gateway host and neither
        // type-support flag; every other server hides it.
        if ((3 == serverType || 5 == serverType) && !server.hasGatewayHost() && !server.supportsServerType() && !server.supportsLegacyServerType()) {
            binding.legacyItemLayout.setVisibility(View.VISIBLE);
            ArrayAdapter<String>
                    legacyAdapter = new ArrayAdapter<>(this, R.layout.resolution_list_spinner, resolutionOptions.getOptions(this));
            legacyAdapter.setDropDownViewResource(R.layout.resolution_item_list_spinner);
            binding.legacySpinner.setAdapter(legacyAdapter);

            PolicySpinnerListener listener = new PolicySpinnerListener();
            binding.legacySpinner.setOnTouchListener(listener);
            binding.legacySpinner.setOnItemSelectedListener(listener);
        } else {
            binding.legacyItemLayout.setVisibility(View.GONE);
        }

        // QUIC row visibility follows the "quic" feature flag; any exception while reading the
        // flag leaves the row hidden.
        FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
        boolean quicSwitch = false;
        try {
            quicSwitch = featureManager.getFeature("quic").isActive();
        } catch (Exception ignored) {

        }
        if (quicSwitch) {
            binding.quicItemLayout.setVisibility(View.VISIBLE);
            // Capability 95 decides whether QUIC can be set. Without it the spinner shows the
            // single "not supported" entry and is disabled.
            boolean supportSetQuic = server.getCapabilities().has(95);
            OptionsProvider optionsProvider = supportSetQuic ? quicOptionsEnabled : quicOptionsDisabled;
            ArrayAdapter<String> quicAdapter = new ArrayAdapter<>(this, R.layout.resolution_list_spinner, optionsProvider.getOptions(this));
            quicAdapter.setDropDownViewResource(R.layout.resolution_item_list_spinner);
            binding.quicSpinner.setAdapter(quicAdapter);
            if (supportSetQuic) {
                QuicSpinnerListener quicListener = new QuicSpinnerListener();
                binding.quicSpinner.setOnTouchListener(quicListener);
                binding.quicSpinner.setOnItemSelectedListener(quicListener);
                binding.quicSpinner.setEnabled(true);
                binding.titleQuic.setEnabled(true);
            } else {
                binding.quicSpinner.setEnabled(false);
                binding.titleQuic.setEnabled(false);
                try {
                    // getSelectedView can return null before the spinner has laid out its item, so
                    // greying it out is wrapped in a try.
                    binding.quicSpinner.getSelectedView().setEnabled(false);
                } catch (Exception ignored) {

                }
                // A disabled spinner still gets touch events, and this handler turns a tap into
                // opening the QUIC support page.
                final View.OnClickListener clickListener = v -> openQuicSupportLink(v);
                binding.quicSpinner.setOnTouchListener((v, event) -> onQuicTouch(clickListener, v, event));
            }
        } else {
            binding.quicItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Expands the presenter's collapsed section.
     */
    private void onServerRefreshClick(View view) {
        detailPresenter.setCollapsed(false);
    }

    /**
     * The three reboot confirmations reuse the delete message as their body; their listeners run
     * only when OK is pressed.
     */
    private void onRestartStreamerClick(View view) {
        showConfirmDialog(getString(R.string.restart_streamer_title), getString(R.string.delete_computer_message), RESTART_STREAMER_TAG, restartStreamerListener);
    }

    private void onNormalRebootClick(View view) {
        showConfirmDialog(getString(R.string.normal_reboot_title), getString(R.string.delete_computer_message), NORMAL_REBOOT_TAG, normalRebootListener);
    }

    private void onSafeRebootClick(View view) {
        showConfirmDialog(getString(R.string.safe_reboot_title), getString(R.string.delete_computer_message), SAFE_MODE_REBOOT_TAG, safeRebootListener);
    }

    /**
     * Starts the upgrade directly, with no confirmation or network check; results go to
     * resolutionRecordObserver.
     */
    private void onUpdateClick(View view) {
        detailViewModel.upgradeSrs(serviceProvider.get(), serverItem.getServer().getUuid()).observe(this, resolutionRecordObserver);
    }

    /**
     * Shows the upgrade error and its options instead of starting an upgrade.
     */
    private void onUpgradeClick(View view) {
        showUpgradeDialog();
    }

    private void openQuicSupportLink(View view) {
        Intent goToBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.quic_support_link)));
        goToBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            startActivity(goToBrowser);
        } catch (ActivityNotFoundException e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * Returning true consumes every touch event on the disabled QUIC spinner, so it never opens.
     * Instead, the lift of a tap is passed to the listener, which opens the support link.
     */
    private static boolean onQuicTouch(View.OnClickListener listener, View view, MotionEvent event) {
        // Only the lift of the finger counts, so a tap opens the link once rather than on both
        // down and up.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onClick(view);
        }
        return true;
    }

    /**
     * A rename tag equal to 16 blocks renaming with a permission toast; otherwise the dialog opens
     * prefilled with the shown name.
     */
    private void onEditNameClick(View view) {
        Integer role  = (Integer) binding.renameComputer.getTag();
        boolean readonly = role != null && 16 == role;

        if (readonly) {
            Toast.makeText(this, getText(R.string.action_no_permission), Toast.LENGTH_LONG).show();
        } else {
            showRenameDialog(binding.computerName.getText().toString());
        }
    }

    /**
     * When read-only the tap does nothing, so the dialog opened here is always editable.
     */
    private void onNoteClick(View view) {
        Integer role  = (Integer) binding.computerNote.getTag();
        boolean readonly = role != null && 16 == role;

        if (!readonly) {
            showNoteDialog(binding.computerNote.getText().toString(), readonly);
        }
    }

    /**
     * Asks the server for a service token; handleShortcutResult uses it to pin a shortcut for this
     * server.
     */
    private void onResolveStatusClick(View view) {
        detailViewModel.fetchServiceToken(serviceProvider.get(), serverItem.getServer()
                .getUuid()).observe(this, shortcutObserver);
    }

    /**
     * Builds the add-credential URL from the subscription info and the shown computer name; any
     * exception in that chain or in launching the viewer is logged and nothing else happens.
     */
    private void onOpenUrlClick(View view) {
        try {
            String vault_front_domain = FeatureViewModel.getInstance().getCurrentFeatures().getSubscriptionState().getInfo().addCredentialUrl;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    VaultUtils.buildConnectUrl(vault_front_domain, binding.computerName.getText()
                            .toString())
            ));
            startActivity(intent);
        } catch (Exception e) {
            LOG.error("open url error!", e);
        }
    }

    /**
     * Only shows the prompt; the wake request starts when its OK button is pressed.
     */
    private void onWakeClick(ServerBean2 serverInfo, View view) {
        showWakeUpDialog(serverInfo != null ? serverInfo.getName() : "");
    }

    /**
     * When the cached detail names who is connected, the hint includes that name; otherwise a
     * generic message is used.
     */
    private void onDisconnectClick(View view) {
        String hint = getString(R.string.force_disconnect_session_message_pre);
        FulongServerDetailJson fulongServerDetail = serverItem.getFulongDetail();
        if (fulongServerDetail != null &&
                fulongServerDetail.getInfo() != null &&
                !TextUtils.isEmpty(fulongServerDetail.getInfo().getConnectedBy())) {
            hint = getString(R.string.force_disconnect_session_message,
                    fulongServerDetail.getInfo().getConnectedBy());
        }
        showConfirmDialog(getString(R.string.force_disconnect_title), hint, DISCONNECT_SESSION_TAG, disconnectListener);
    }

    private void onDeleteClick(View view) {
        showConfirmDialog(getString(R.string.delete_computer_title), getString(R.string.delete_computer_message), DELETE_COMPUTER_TAG, deleteListener);
    }

    private void onClearCredentialsClick(View view) {
        showConfirmDialog(getString(R.string.clear_credentials_title), getString(R.string.clear_credentials_message), CLEAR_CREDENTIALS_TAG, clearCredentialsListener);
    }

    /**
     * Runs for each emission of the stored-record query. A null record only applies the QUIC
     * default; otherwise the record is kept as serverRecord and its resolution, legacy and QUIC
     * values are shown in their spinners.
     */
    private void applyServerRecord(ConnectOptionRecord data) {
        // Picks the QUIC position: a stored choice wins, then the policy default, and servers
        // without capability 95 are forced to position 0 with the item greyed out.
        QuicSelectionCallback callback = new QuicSelectionCallback() {
            @Override
            public void onSelected(Integer quicSwitch) {
                ServerBean2 server = serverItem.getServer();
                boolean isSupportQuic = server.getCapabilities().has(95);
                if (isSupportQuic) {
                    if (quicSwitch != null) {
                        binding.quicSpinner.setSelection(quicSwitch);
                    } else {
                        boolean hasPolicyQuic = false;
                        try {
                            // Any failure while reading the policy counts as false, which selects
                            // off.
                            hasPolicyQuic = PolicyManager.getInstance().getPolicy().getFeaturePolicy().isQuic(false);
                        } catch (Exception ignored) {
                        }
                        LOG.trace("Apply the QUIC policy from backend, hasPolicyQuic:{}", hasPolicyQuic);
                        binding.quicSpinner.setSelection(hasPolicyQuic ? 1 : 0);
                    }
                } else {
                    binding.quicSpinner.setSelection(0);
                    try {
                        binding.quicSpinner.getSelectedView().setEnabled(false);
                    } catch (Exception ignored) {
                    }
                }

            }
        };

        if (data == null) {
            callback.onSelected(null);
            return;
        }
        serverRecord = data;
        // The stored label is mapped back to a resolution and matched against the current list; a
        // label that is missing from the list leaves the spinner where it is.
        Resolutions.Resolution resolution = Resolutions.Resolution.fromLabel(data.getResolution());
        for (int i = 0; i < resolutionItems.size(); i++) {
            if (resolutionItems.get(i).resolution.equals(resolution)) {
                binding.resolutionSpinner.setSelection(i);
                break;
            }
        }
        Boolean v1SwitchData = data.getPpLegacy();
        // A null legacy value leaves the spinner unchanged; true selects on (1) and false selects
        // off (0), even when the legacy row is hidden.
        if (v1SwitchData != null) {
            binding.legacySpinner.setSelection(v1SwitchData ? 1 : 0);
        }
        Boolean quicSwitch = data.getQuic();
        if (quicSwitch != null) {
            LOG.debug("Apply the user quic selection from RoomDB");
            callback.onSelected(quicSwitch ? 1 : 0);
        } else {
            callback.onSelected(null);
        }
    }

    /**
     * Shows the network-unavailable hint as a side effect, so callers can simply return when it
     * gives false.
     */
    private boolean isNetworkAvailable() {
        boolean available = NetworkUtils.isNetworkAvailable(this);
        if (!available) {
            showHintDialog(getString(R.string.network_unavailable_title), getString(R.string.network_unavailable_message));
        }
        return available;
    }

    /**
     * Only one upgrade dialog at a time. The support button's label is null when the header
     * controller's error code is 0, so only nonzero codes get a non-null label; the message text
     * comes from the header controller.
     */
    private void showUpgradeDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(UPGRADE_TAG);
        if (dialog != null) {
            return;
        }
        boolean isShowSupport = headerController.getErrorCode() != 0;
        dialog = new MessageDialogFragment.Builder()
                .setTitle(getString(R.string.upgrade_srs_error_title))
                .setMessage(headerController.getErrorMessage(getApplicationContext()))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.upgrade_srs_retry), upgradeRetryListener)
                .setPositiveButton(getString(R.string.ok_button), null)
                .setNeutralButton(isShowSupport ? getString(R.string.upgrade_srs_support) : null, upgradeSupportListener)
                .build();
        try {
            dialog.show(fragmentManager, UPGRADE_TAG);
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }

    }

    /**
     * Full list: six fixed sizes plus server-native and client-native.
     */
    private ResolutionItem[] getAllResolutions(Context context) {
        return new ResolutionItem[]{
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_800_600, getString(R.string.resolution_800_600)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1024_768, getString(R.string.resolution_1024_768)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1280_800, getString(R.string.resolution_1280_800)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1366_768, getString(R.string.resolution_1366_768)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1600_900, getString(R.string.resolution_1600_900)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1920_1080, getString(R.string.resolution_1920_1080)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_SERVER_NATIVE, getString(R.string.resolution_server_native)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_CLIENT_NATIVE, getString(R.string.resolution_client_native))
        };
    }

    /**
     * Same as the full list without server-native.
     */
    private ResolutionItem[] getResolutionsWithoutServerNative(Context context) {
        return new ResolutionItem[]{
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_800_600, getString(R.string.resolution_800_600)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1024_768, getString(R.string.resolution_1024_768)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1280_800, getString(R.string.resolution_1280_800)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1366_768, getString(R.string.resolution_1366_768)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1600_900, getString(R.string.resolution_1600_900)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_1920_1080, getString(R.string.resolution_1920_1080)),
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_CLIENT_NATIVE, getString(R.string.resolution_client_native))
        };
    }

    /**
     * Only server-native, used for servers reporting the newer type support.
     */
    private ResolutionItem[] getServerNativeResolution(Context context) {
        return new ResolutionItem[]{
                new ResolutionItem(Resolutions.Resolution.RESOLUTION_SERVER_NATIVE, getString(R.string.resolution_server_native))
        };
    }

    /**
     * Spinner entry pairing a resolution with its display text; ArrayAdapter renders items with
     * toString, so it returns the label.
     */
    private static class ResolutionItem {
        final Resolutions.Resolution resolution;
        final String label;

        public ResolutionItem(Resolutions.Resolution resolution, String label) {
            this.resolution = resolution;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Index 0 is off and index 1 is on, matching the legacy spinner listener.
     */
    private static String[] getOnOffOptions(Context context) {
        return new String[]{
                context.getString(R.string.off), context.getString(R.string.on)
        };
    }

    /**
     * Same order as the legacy list, so QUIC positions map 0 to off and 1 to on.
     */
    private static String[] getQuicOnOffOptions(Context context) {
        return new String[]{
                context.getString(R.string.off), context.getString(R.string.on)
        };
    }

    /**
     * Single entry, so position 0 is the only possible selection.
     */
    private static String[] getNotSupportedOptions(Context context) {
        return new String[]{
                context.getString(R.string.not_supported)
        };
    }

    private void onWakeResultOk(DialogInterface dialog, int which) {
        LOG.trace("");
        markRefreshNeeded();
    }

    /**
     * Logs out without automatic re-login, then closes this screen.
     */
    private void onLogoutConfirm(DialogInterface dialog, int which) {
        ((RemoteApp)getApplication()).restartToLogin(LogoutMode.LOGOUT_AND_NO_AUTO_LOGIN);
        finish();
    }

    /**
     * On success the list is marked for refresh before finishing, so the caller receives refresh
     * set to true. Auth errors show the logout alert; other errors show the server message.
     */
    private void handleDeleteResult(Resource<DetailViewModel.TaskResult> resource) {
        DetailViewModel.TaskResult taskResult = resource.data;
        switch (resource.status) {
            case ERROR:
                dismissProgressDialog();
                if (taskResult != null && taskResult.hasAuthError) {
                    showAlertDialog(null, resource.message, AUTH_FAILED_TAG, authFailedListener, false);
                } else {
                    showHintDialog(null, resource.message);
                }
                break;
            case SUCCESS:
                markRefreshNeeded();
                dismissProgressDialog();
                finish();
                break;
            case LOADING:
                showProgressDialog(getString(R.string.execute_on_progress));
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * Errors with a result show the logout alert for auth failures, or a hint whose title depends
     * on the reboot method; an error with no result only closes the progress dialog.
     */
    private void handleRebootResult(Resource<DetailViewModel.TaskResult> resource) {
        DetailViewModel.TaskResult result = resource.data;

        switch (resource.status) {
            case ERROR:
                dismissProgressDialog();
                if (result != null) {
                    if (result.hasAuthError) {
                        showAlertDialog(null, resource.message, AUTH_FAILED_TAG, authFailedListener, false);
                    } else {
                        // extraData must hold an Integer here, since casting it to int unboxes it;
                        // 1 titles the hint as a normal reboot, 2 as a streamer restart, 3 as a
                        // safe reboot, and any other value leaves the title null.
                        int rebootMethod = (int) result.extraData;
                        String title = null;
                        switch (rebootMethod) {
                            case 3:
                                title = getString(R.string.safe_reboot_title);
                                break;
                            case 2:
                                title = getString(R.string.restart_streamer_title);
                                break;
                            case 1:
                                title = getString(R.string.normal_reboot_title);
                                break;
                        }
                        showHintDialog(title, resource.message);
                    }
                }
                break;
            case LOADING:
                showProgressDialog(getString(R.string.execute_on_progress));
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * Success only closes the progress dialog; the refresh flag was already set by the disconnect
     * listener.
     */
    private void handleDisconnectResult(Resource<DetailViewModel.TaskResult> resource) {
        DetailViewModel.TaskResult result = resource.data;
        switch (resource.status) {
            case ERROR:
                dismissProgressDialog();
                if (result != null && result.hasAuthError) {
                    showAlertDialog(null, resource.message, AUTH_FAILED_TAG, authFailedListener, false);
                } else {
                    showHintDialog(getString(R.string.force_disconnect_title), resource.message);
                }
                break;
            case LOADING:
                showProgressDialog(getString(R.string.execute_on_progress));
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * Success shows the server's message when present; otherwise the device name is put into the
     * format string, followed by a blank line and the description. Errors fall back to the generic
     * failure text.
     */
    private void handleWakeResult(Resource result) {
        if (result == null) {
            return;
        }

        LOG.trace("ST-Wake, status:{}", result.status);
        switch (result.status) {
            case SUCCESS:
                dismissProgressDialog();
                ServerBean2 targetServer = serverItem.getServer();
                String title = getString(R.string.wake_up_dialog_title);
                String message = "";
                if (TextUtils.isEmpty(result.message)) {
                    String deviceName = targetServer != null ? targetServer.getName() : "";
                    message = String.format(getString(R.string.wake_up_dialog_ok_msg), deviceName);
                    message += "\n\n";
                    message += getString(R.string.wake_up_dialog_ok_desc);
                } else {
                    message = result.message;
                }
                showWakeResultDialog(title, message);
                break;
            case ERROR:
                dismissProgressDialog();
                title = getString(R.string.wake_up_dialog_title);
                message = TextUtils.isEmpty(result.message) ? getString(R.string.wake_up_dialog_failed_msg) : result.message;
                showWakeResultDialog(title, message);
                break;
            case LOADING:
                showProgressDialog(getString(R.string.execute_on_progress));
                break;
            default:
                break;
        }
    }

    /**
     * A successful result with a token pins a shortcut for this server and may show the usage tip;
     * a success without data shows a short toast instead.
     */
    private void handleShortcutResult(Resource<FulongServiceTokenJson> resource) {
        switch (resource.status) {
            case SUCCESS:
                dismissProgressDialog();
                FulongServiceTokenJson serviceToken = resource.data;
                if (serviceToken == null) {
                    Toast.makeText(this, "data error!", Toast.LENGTH_SHORT).show();
                } else {
                    String token = serviceToken.getToken();
                    LOG.trace("shortcut token received");
                    shortcutHelper.createShortcut(token, serverItem);
                    showShortcutTip();
                }
                break;
            case ERROR:
                dismissProgressDialog();
                showHintDialog(getString(R.string.force_disconnect_title), resource.message);
                break;
            case LOADING:
                showProgressDialog(getString(R.string.execute_on_progress));
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * Refresh callback handed to the header controller's scheduler; it repeats the server-detail
     * request.
     */
    private void onSessionRefresh() {
        loadServerDetail();
    }

    /**
     * Cancel in the legacy warning moves the spinner back to off. Because the listener has already
     * seen a touch, that change runs its position-0 branch, which stores false.
     */
    private void onLegacyCancel(DialogInterface dialog, int which) {
        binding.legacySpinner.setSelection(0);
    }

    /**
     * OK in the legacy warning stores legacy as true, creating a record with only that value when
     * none exists yet.
     */
    private void onLegacyConfirm(DialogInterface dialog, int which) {
        if (dbViewModel != null) {
            if (serverRecord != null) {
                serverRecord.setPpLegacy(true);
            } else {
                LOG.warn("LegacyWarningDialog onPositiveButton flush the resolution to null");
                serverRecord = new ConnectOptionRecord(userKey, serverItem
                        .getServer().getUuid(), null, true, null);
            }

            dbViewModel.write(serverRecord);
        }
    }

    /**
     * Besides dismissing, the fragment is removed in its own transaction so a later lookup by tag
     * finds nothing and showProgressDialog can show again; the state-loss variants let this run
     * after state has been saved.
     */
    private void dismissProgressDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag("ProgressDialogFragment");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Queries by userKey and server UUID and calls applyServerRecord each time the stored record
     * changes.
     */
    private void observeServerRecord() {
        String serviceId = serverItem.getServer().getUuid();
        BaseQuery query = new BaseQuery(userKey, serviceId);
        dbViewModel.queryFirstLive(query).observe(this, this::applyServerRecord);
    }

    /**
     * Skipped in offline mode and for servers with a gateway host; the presenter then keeps only
     * the list item's data and the header controller never gets a detail.
     */
    private void loadServerDetail() {
        LOG.trace("offline-mode:{}", offlineMode);
        if (!offlineMode && !serverItem.getServer().hasGatewayHost()) {
            detailViewModel.fetchServerDetail(serviceProvider.get(), serverItem.getServer().getUuid())
                    .observe(this, serverDetailObserver);
        }
    }

    /**
     * Each resource pair is chosen by the online flag; the name and note share the same text
     * colour.
     */
    private void applyHeaderTheme(boolean online) {
        int toolbarHeaderColorId = online ? R.color.drawer_header_color_start : R.color.detail_offline_header;
        int resId = online ? R.drawable.navigation_drawer_header_background : R.drawable.detail_offline_header;
        int tvNameColor = online ? R.color.srs_detail_name : R.color.high_emphasis;
        int noteTvColor = online ? R.color.srs_detail_name : R.color.high_emphasis;
        int backIconId = online ? R.drawable.ic_detail_back_online : R.drawable.ic_detail_back_offline;
        int editIconId = online ? R.drawable.com_detail_edit : R.drawable.com_detail_edit_offline;

        //toolbar
        binding.collapseToolbar.setContentScrim(ContextCompat.getDrawable(this, resId));
        binding.appBarLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, resId));
        binding.collapseToolbar.setStatusBarScrimColor(getResources().getColor(toolbarHeaderColorId));

        //header content
        binding.computerName.setTextColor(getResources().getColor(tvNameColor));
        binding.computerNote.setTextColor(getResources().getColor(noteTvColor));
        binding.computerNote.setHintTextColor(getResources().getColor(noteTvColor));
        binding.renameComputer.setImageDrawable(ContextCompat.getDrawable(this, editIconId));
        binding.collapseToolbar.setCollapsedTitleTextColor(getResources().getColor(tvNameColor));

        //back icon
        getSupportActionBar().setHomeAsUpIndicator(backIconId);
    }

    /**
     * Confirmations are cancelable and get a Cancel button that does nothing.
     */
    private void showConfirmDialog(String title, String message, String tag, DialogInterface.OnClickListener onClickListener) {
        showAlertDialog(title, message, tag, onClickListener, true);
    }

    /**
     * Skips showing when a dialog with the tag already exists. needNegativeButton also sets
     * cancelability, so auth alerts passed false can only be closed with OK. Exceptions from show
     * are logged.
     */
    private void showAlertDialog(String title, String message, String tag, DialogInterface.OnClickListener onClickListener, boolean needNegativeButton) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (dialog != null) {
            return;
        }

        MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder()

                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.alert_dialog_ok), onClickListener)
                .setCancelable(needNegativeButton);
        if (needNegativeButton) {
            builder.setNegativeButton(getString(R.string.alert_dialog_cancel), null);
        }
        dialog = builder.build();
        try {
            dialog.show(fragmentManager, tag);
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * Non-cancelable, so the user must either confirm legacy mode (stored as true) or cancel
     * (spinner returns to off).
     */
    private void showCompatibleWarningDialog() {
        LOG.trace("");
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment messageDialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(COMPATIBLE_WARNING_TAG);
        if (messageDialogFragment != null) {
            LOG.trace("already shown showCompatibleWarningDialog dialog");
        }

        messageDialogFragment = new MessageDialogFragment.Builder()
                .setCancelable(false)
                .setTitle(getString(R.string.settings_session_aa_legacy_mode))
                .setMessage(getString(R.string.dialog_aa_legacy_mode_content))
                .setNegativeButton(getString(R.string.cancel_button), (di, i) -> onLegacyCancel(di, i))
                .setPositiveButton(getString(R.string.ok_button), (di, i) -> onLegacyConfirm(di, i))
                .build();

        messageDialogFragment.show(fragmentManager, COMPATIBLE_WARNING_TAG);
    }

    /**
     * Only one hint is shown at a time; hints raised while one is open are dropped.
     */
    private void showHintDialog(String title, String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(HINT_DIALOG_TAG);
        if (dialog != null) {
            return;
        }

        dialog = new MessageDialogFragment.Builder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .build();
        try {
            dialog.show(fragmentManager, HINT_DIALOG_TAG);
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }

    }

    /**
     * If the prompt is already shown its title and message are updated in place instead of opening
     * a second one.
     */
    private void showWakeUpDialog(String deviceName) {
        String title = getString(R.string.wake_up_dialog_title);
        String message = String.format(getString(R.string.wake_up_dialog_msg), deviceName);
        message += "\n\n";
        message += getString(R.string.wake_up_dialog_desc);

        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(wakeHintTag);
        if (dialog != null) {
            MessageDialogFragment messageDialog = (MessageDialogFragment) dialog;
            messageDialog.setTitle(title);
            messageDialog.setMessage(message);
            return;
        }

        dialog = new MessageDialogFragment.Builder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setEnableLink(true)
                .setPositiveButton(getString(R.string.ok_button), wakeResultOkListener)
                .build();
        try {
            dialog.show(fragmentManager, wakeHintTag);
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * Same in-place update as the wake prompt, so a later wake result replaces the earlier text.
     */
    private void showWakeResultDialog(String title, String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(REMOTE_WAKE_RESULT_TAG);
        if (dialog != null) {
            MessageDialogFragment messageDialog = (MessageDialogFragment) dialog;
            messageDialog.setTitle(title);
            messageDialog.setMessage(message);
            return;
        }


        dialog = new MessageDialogFragment.Builder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setEnableLink(true)
                .setPositiveButton(getString(R.string.ok_button), wakeResultListener)
                .build();

        try {
            dialog.show(fragmentManager, REMOTE_WAKE_RESULT_TAG);
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * The activity-scoped note model is updated even when a dialog already exists; only the
     * creation of a second dialog is skipped.
     */
    private void showNoteDialog(String note, boolean readOnly) {
        LOG.trace("note:{}, readOnly:{}", note, readOnly);
        noteViewModel.setNote(note);
        noteViewModel.setReadOnly(readOnly);
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (NoteDialogFragment) fragmentManager.findFragmentByTag("NoteDialogFragment");
        if (dialog != null) {
            return;
        }

        dialog = NoteDialogFragment.newInstance(note, readOnly, noteCallback);
        try {
            dialog.show(fragmentManager, "NoteDialogFragment");
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * executePendingTransactions commits the show at once, so a dismiss or another show that
     * follows quickly finds the fragment by its tag.
     */
    private void showProgressDialog(String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment progressDialog = (DialogFragment) fragmentManager.findFragmentByTag("ProgressDialogFragment");
        if (progressDialog != null) {
            return;
        }

        progressDialog = ProgressDialogFragment.newInstance(message);
        try {
            progressDialog.show(fragmentManager, "ProgressDialogFragment");
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * An open rename dialog just receives the new name; otherwise a new one is created and
     * committed at once.
     */
    private void showRenameDialog(String curName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("RenameDialogFragment");
        if (dialog != null) {
            ((RenameDialogFragment) dialog).setName(curName);
            return;
        }

        dialog = RenameDialogFragment.newInstance(curName, renameCallback);
        try {
            dialog.show(fragmentManager, "RenameDialogFragment");
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * target is a QUIC spinner position, or null when no stored choice exists and the policy
     * default should apply.
     */
    interface QuicSelectionCallback {
        void onSelected(Integer target);
    }

    /**
     * Listener for the legacy spinner. Off is stored at once; on only opens the warning dialog,
     * and the value is stored when its OK is pressed.
     */
    private final class PolicySpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private boolean userTouched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (!userTouched) {
                LOG.warn("Skip to trigger write resolution for first onItemSelected called");
                return;
            }

            if (position == 0) {
                if (dbViewModel != null) {
                    if (serverRecord != null) {
                        serverRecord.setPpLegacy(false);
                    } else {
                        LOG.warn("LegacyPPSwitch on Click flush resolution to null");
                        serverRecord = new ConnectOptionRecord(userKey, serverItem
                                .getServer().getUuid(), null, false, null);
                    }

                    dbViewModel.write(serverRecord);
                }

            } else if (position == 1) {
                showCompatibleWarningDialog();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userTouched = true;
            return false;
        }
    }

    /**
     * Listener for the QUIC spinner, attached only when the server has the capability; positions 0
     * and 1 store false and true.
     */
    private final class QuicSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private boolean userTouched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (!userTouched) {
                LOG.warn("Skip to trigger write quic option for first onItemSelected called");
                return;
            }

            // Without a record, a new one carries only the QUIC value, with resolution and legacy
            // null.
            if (position == 0) {
                if (dbViewModel != null) {
                    if (serverRecord != null) {
                        serverRecord.setQuic(false);
                    } else {
                        LOG.warn("QuicSwitch on Click flush resolution option to null");
                        serverRecord = new ConnectOptionRecord(userKey, serverItem
                                .getServer().getUuid(), null, null, false);
                    }
                    dbViewModel.write(serverRecord);
                }
            } else if (position == 1) {
                if (dbViewModel != null) {
                    if (serverRecord != null) {
                        serverRecord.setQuic(true);
                    } else {
                        LOG.warn("LegacyWarningDialog onPositiveButton flush the resolution to null");
                        serverRecord = new ConnectOptionRecord(userKey, serverItem
                                .getServer().getUuid(), null, null, true);
                    }

                    dbViewModel.write(serverRecord);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userTouched = true;
            return false;
        }
    }

    private interface ResolutionProvider {
        ResolutionItem[] getResolutions(Context context);
    }

    private interface OptionsProvider {
        String[] getOptions(Context context);
    }

    /**
     * Not shown once the user chose "never remind"; that button sets the stored flag, and OK just
     * closes the dialog.
     */
    private void showShortcutTip() {
        boolean neverRemind = shortcutPrefs.isShortcutTipSuppressed();
        if (neverRemind) {
            return;
        }
        MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder()
                .setCancelable(true)
                .setTitle(getString(R.string.shortcut_tip_title))
                .setMessage(getString(R.string.shortcut_tip_content))
                .setNegativeButton(getString(R.string.never_remind_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shortcutPrefs.setNeverShowShortcutTip(true);
                    }
                })
                .setPositiveButton(getString(R.string.ok_button), null);

        DialogFragment dialog = builder.build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, SHORTCUT_TIP_TAG);
    }

    /**
     * Service callbacks are all left empty; the connection is used to bind, unbind and stop
     * sessions.
     */
    private class ServiceCallbackAdapter extends ClientServiceConnection {

        @Override
        public void onServiceBound(ClientServiceApi service) {
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi service) {

        }

        @Override
        public void onServiceUnbound(ClientServiceApi service) {

        }
    }

    /**
     * Bound in onStart and unbound in onStop, so stopSession works while the screen is visible.
     */
    private final ServiceCallbackAdapter serviceCallback = new ServiceCallbackAdapter();

    /**
     * A null id is logged and nothing is stopped.
     */
    public void stopSession(Long sessionId) {
        if (sessionId != null)
            serviceCallback.stopSession(sessionId);
        else
            LOG.warn("doSessionStop with null sessionId");
    }

    /**
     * Every call returns RESULT_OK with the "refresh" extra, so the caller always receives the
     * flag, true or false.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("refresh", refreshNeeded);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LOG.trace("");
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, and tablets may rotate.
        if (!ViewUtils.isTablet(this)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        binding = ActivityDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.headToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Must be read before setupViews and initDetailComponents, which both use serverItem.
        serverItem = (ServerListItem) getIntent().getSerializableExtra("ServerListItem");
        setupViews();
        initDetailComponents();

        noteViewModel = new ViewModelProvider(this).get(NoteDialogFragment.NoteViewModel.class);
        handler = new Handler();

        // Falls back to empty strings and 0 when the item carries no server.
        detailParams = new SessionOptions()
                .setUser(serverItem.getServer() != null ? serverItem.getServer().getName() : "")
                .setHost(serverItem.getServer() != null ? serverItem.getServer().getHostName() : "")
                .setQualityLevel(serverItem.getServer() != null ? serverItem.getServer().getConnectionType() : 0)
                .setToken(serverItem.getServer() != null ? serverItem.getServer().getUuid() : "");
        // Created last, after the detail request may already be in flight, which is why the
        // observers check headerController for null; it restores its state from
        // savedInstanceState.
        headerController = new ServerUpgrader(binding, savedInstanceState).setServerName(serverItem.getServer() != null ? serverItem.getServer().getName() : "").setSessionOptions(detailParams).setScheduler(scheduler, this::onSessionRefresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow stops pending scheduled refreshes, and removing the handler's callbacks
        // drops queued messages.
        scheduler.shutdownNow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the toolbar's up button is handled here; it behaves like back, and other items go
        // to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the header controller save its state, then clears queued handler work.
        if (headerController != null) {
            headerController.onSaveInstanceState(outState);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        serviceCallback.bindService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        serviceCallback.unbindService(this);
    }

    /**
     * Reported to the caller by finish.
     */
    public void markRefreshNeeded() {
        this.refreshNeeded = true;
    }
}
