package com.galsario.remote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.MainActivityBinding;

import chat.ChatNotification;

import com.galsario.remote.applink.AppLinkWrapper;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.bean.ServerBeanMapper;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.bean.feature.FeatureSet;
import com.galsario.remote.detail.ShortcutHelper;
import com.galsario.remote.dialog.SwitchAccountDialog;
import com.galsario.remote.dialog.SwitchDisplayModeDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;
import com.galsario.remote.policy.UriAppLinkParser;
import com.galsario.remote.preference.PreferenceViewActivity;
import com.galsario.remote.preference.SettingsFragment;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.serverlist.ServerListApi;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.serverlist.ServerRefreshViewModel;
import com.galsario.remote.service.CloudServiceApi;
import com.galsario.remote.service.CloudServiceConnection;
import com.galsario.remote.session.SessionSingleActivity;

import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main screen after sign-in: a drawer with the account header (name, email, initial), the inbox,
 * settings and help, a bottom navigation that switches between the computer list, the support
 * (SOS) screen and the service desk, and the freemium banner that opens the purchase screen while
 * the account has no paid feature. It starts the sessions that its fragments ask for.
 */
public class MainActivity extends IdleTimeoutActivity implements IdleDetectable,
        ServerListFragment.ServerActionListener, ServerListFragment.SelectionListener,
        ConnectCallbacks.SosActivityCallbacks {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    private MainActivityBinding binding;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set by finishWithoutClosing, so that onDestroy keeps the signed-in session.
     */
    private boolean keepSession = false;

    /**
     * The cloud client fetches the account's messages once the main screen opens: they are kept for
     * the message center (inbox) and shown as notifications.
     */
    private final CloudServiceConnection cloudConnection = new CloudServiceConnection() {
        @Override
        public void onCloudServiceBound(CloudServiceApi serviceApi) {
            RemoteApp app = (RemoteApp) getApplicationContext();
            serviceApi.setNotificationListener(app.getMessagePersist());
            serviceApi.setPushListener(app.getServiceState());
            serviceApi.setVersionListener(new UserPreferences(app, app.getAccount()));
            serviceApi.start();
            serviceApi.setLevel(0);
        }

        @Override
        public void onCloudServiceUnbinding(CloudServiceApi serviceApi) {
            if (serviceApi != null) {
                serviceApi.stop();
            }
        }

        @Override
        public void onCloudServiceUnbound(CloudServiceApi serviceApi) {
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        logger.trace("");

        RemoteApp app = (RemoteApp) getApplicationContext();
        AccountItem account = app.getLoginClient().getAccount();
        // Reached without an account (a restart, a notification): back to sign-in.
        if (account == null) {
            app.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            finishWithoutClosing();
            return;
        }

        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar,
                R.string.app_name, R.string.app_name);
        binding.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        bindAccountHeader(account);
        bindDrawer();
        bindBanners();
        cloudConnection.bindService(this);

        binding.bottomNavView.inflateMenu(R.menu.main_nav_menu);
        // The service desk is a support team's (or a business team's, with a seat) that grants it.
        FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
        binding.bottomNavView.getMenu().findItem(R.id.nav_service_desk).setVisible(features != null
                && features.hasSupportTeamPermission(FeatureSet.SOS_SERVICE_DESK));
        binding.bottomNavView.setOnNavigationItemSelectedListener(item -> {
            showFragment(item.getItemId());
            return true;
        });
        if (icicle == null) {
            showFragment(R.id.nav_computers);
            // A tap on a chat message's notification (ChatNotification) opens that computer's chat.
            if (getIntent().hasExtra(ChatNotification.INTENT_TYPE_EXTRA)) {
                ServerBean2 server = (ServerBean2) getIntent().getSerializableExtra("server");
                onServerItemAction(new ServerListItem(server), buildBuilderOption(server.getChannel(), false));
            }
            // A computer's link (a pinned shortcut) that the portal handed on after sign-in.
            openLink(new UriAppLinkParser().parseLink(getIntent().getData()));
        }
    }

    /**
     * Opens the computer that the link names, once the list holds it, as its row does: a remote
     * desktop session for basic access, else file transfer for restricted access.
     */
    private void openLink(AppLinkWrapper link) {
        if (link == null || TextUtils.isEmpty(link.getUuid())) {
            return;
        }
        final int access = link.getAccessPermission();
        final int mode = (access & ShortcutHelper.FLAG_BASIC) != 0 ? 0 : (access & ShortcutHelper.FLAG_RESTRICTED) != 0 ? 3 : -1;
        if (mode < 0) {
            logger.warn("link without access:{}", access);
            return;
        }
        final LiveData<Collection<ServerListItem>> servers =
                new ViewModelProvider(this, new ServerListApi(this)).get(ServerRefreshViewModel.class).getServers();
        servers.observe(this, new Observer<Collection<ServerListItem>>() {
            @Override
            public void onChanged(Collection<ServerListItem> items) {
                for (ServerListItem item : items) {
                    if (link.getUuid().equals(item.getServer().getUuid())) {
                        servers.removeObserver(this);
                        onServerItemAction(item, buildBuilderOption(mode, item.getServer().isQuicSupported()));
                        return;
                    }
                }
            }
        });
    }

    /**
     * The account's address is its host field (loginName holds the secret and email the server,
     * see AbstractLaunchStrategy.readAccount); the name is the address before the '@'.
     */
    private void bindAccountHeader(@NonNull AccountItem account) {
        final String address = account.host == null ? "" : account.host;
        final int at = address.indexOf('@');
        final String name = at > 0 ? address.substring(0, at) : address;
        binding.name.setText(name);
        binding.email.setText(address);
        binding.account.setText(account.tenant);
        binding.icon.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
    }

    private void bindDrawer() {
        binding.settingLayout.setOnClickListener(v -> {
            closeDrawer();
            startSafely(new Intent(this, PreferenceViewActivity.class));
        });
        binding.inboxLayout.setOnClickListener(v -> {
            closeDrawer();
            startSafely(new Intent(this, MessageCenterActivity.class));
        });
        // Help opens the settings' help page (send log, feedback), the page SettingsFragment opens
        // for PREFS_CODE_HELP; the account help dialog is the sign-in screen's.
        binding.helpLayout.setOnClickListener(v -> {
            closeDrawer();
            startSafely(new Intent(this, PreferenceViewActivity.class)
                    .putExtra(SettingsFragment.PREFS_CODE_ARG_KEY, SettingsFragment.PREFS_CODE_HELP));
        });
        // The account header opens the settings' account page; its arrow switches the account.
        binding.iconLayout.setOnClickListener(v -> {
            closeDrawer();
            startSafely(new Intent(this, PreferenceViewActivity.class)
                    .putExtra(SettingsFragment.PREFS_CODE_ARG_KEY, SettingsFragment.PREFS_CODE_ACCOUNT));
        });
        binding.arrow.setOnClickListener(v -> {
            closeDrawer();
            new SwitchAccountDialog().show(getSupportFragmentManager(), SwitchAccountDialog.TAG);
        });
        binding.displayLayout.setOnClickListener(v -> {
            closeDrawer();
            new SwitchDisplayModeDialog().show(getSupportFragmentManager(), SwitchDisplayModeDialog.SWITCH_MODE_TAG);
        });
        int mode = Arrays.asList(getResources().getStringArray(R.array.entryvalues_display_mode))
                .indexOf(((RemoteApp) getApplicationContext()).getAppPrefs().getDisplayMode());
        binding.displayValue.setText(mode < 0 ? "" : getResources().getStringArray(R.array.entry_display_mode_low)[mode]);
        binding.msgCount.setVisibility(View.GONE);
        binding.itemVault.setVisibility(View.GONE);
    }

    /**
     * The freemium banner shows while the account has no enabled feature; its button opens the
     * purchase screen. The other banners stay hidden.
     */
    private void bindBanners() {
        FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
        boolean paid = features != null && features.hasAnyFeatureEnabled();
        binding.bannerFreemium.getRoot().setVisibility(paid ? View.GONE : View.VISIBLE);
        binding.bannerFreemium.buttonIcon.setOnClickListener(v -> openPurchase());
        binding.bannerNonCommercial.getRoot().setVisibility(View.GONE);
        binding.bannerNotification.getRoot().setVisibility(View.GONE);
        binding.bannerOffline.getRoot().setVisibility(View.GONE);
    }

    public void openPurchase() {
        Intent intent = FlavorRegistry.getFlavor(FullFlavor.class).getPurchaseIntent(this);
        if (intent != null) {
            startSafely(intent);
        }
    }

    private void showFragment(int navId) {
        final String tag;
        if (navId == R.id.nav_sos) {
            tag = "SosFragment";
        } else if (navId == R.id.nav_service_desk) {
            tag = "ServiceDeskFragment";
        } else {
            tag = "ServerListFragment";
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            if (navId == R.id.nav_sos) {
                fragment = new SosFragment();
            } else if (navId == R.id.nav_service_desk) {
                fragment = new ServiceDeskFragment();
            } else {
                fragment = new ServerListFragment();
            }
        }
        fm.beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
    }

    private void closeDrawer() {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.error("start activity error:\n", e);
        } catch (Exception e) {
            logger.error("start activity error:\n", e);
        }
    }

    /**
     * The session option for a mode (0 remote desktop, 2 chat, 3 file transfer, 4 command line;
     * SessionConfig keeps it as bitrate), with QUIC asked for when the computer supports it.
     */
    public SessionConfig buildBuilderOption(int mode, boolean quicSupported) {
        return new SessionConfig.Builder()
                .setBitrate(mode)
                .setQuicFlag(quicSupported ? 1 : 0)
                .build();
    }

    /**
     * Finishes this screen without clearing the signed-in session (used when handing over to
     * sign-in).
     */
    public void finishWithoutClosing() {
        keepSession = true;
        finish();
    }

    @Override
    public void onServerItemAction(ServerListItem item, SessionConfig config) {
        logger.trace("");
        if (item == null || config == null) {
            logger.warn("no server or option to connect");
            return;
        }
        ServerBean serverBean = ServerBeanMapper.toServerBean(item.getServer());
        // The mode picks the screen: 2 chat, 3 file transfer, 4 command line, else the desktop.
        switch (config.bitrate) {
            case 2:
                ChatActivity.start(this, serverBean, config);
                break;
            case 3:
                FileTransferActivity.start(this, serverBean, config);
                break;
            case 4:
                ChatActivity2.start(this, serverBean, config);
                break;
            default:
                SessionSingleActivity.startSession(this, serverBean, config);
                break;
        }
    }

    @Override
    public void onGroupClick(Integer id, boolean isSchedule) {
        logger.trace("group:{}, schedule:{}", id, isSchedule);
    }

    @Override
    public void startSelection() {
        binding.bottomNavViewLayout.setVisibility(View.GONE);
    }

    @Override
    public void finishSelection() {
        binding.bottomNavViewLayout.setVisibility(View.VISIBLE);
    }

    /** The computer list's items (ServerListFragment reads them); the other tabs' fragments replace them. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.server_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_notification || item.getItemId() == R.id.menu_setting) {
            startSafely(new Intent(this, item.getItemId() == R.id.menu_setting
                    ? PreferenceViewActivity.class : MessageCenterActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (binding != null && binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.trace("");
        cloudConnection.unbindService(this);
        // Backing out of the main screen ends the signed-in session, as leaving the portal does.
        if (isFinishing() && !keepSession) {
            ((RemoteApp) getApplication()).clearSession();
        }
    }
}
