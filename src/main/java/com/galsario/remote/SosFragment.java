/*
 * Lets the user join an SOS session by typing a code. When the current features mark the user as
 * team admin or support, it shows the join form; otherwise it shows a no-subscription page. That
 * chosen layout sits inside a FrameLayout the fragment owns, so rebuildView can swap it when that
 * feature state flips or the configuration changes. While the fragment is visible it observes the
 * FeatureViewModel live data and schedules a feature refetch five minutes out; the observer
 * reschedules it after each update that carries a business or support team, and pausing, stopping
 * or hiding removes both. A join, typed in or posted through the activity-scoped SosViewModel,
 * becomes a SessionConfig plus a ServerListItem that the host activity's SOS callbacks receive.
 * The meeting code, admin choice and credential type persist in the account's SharedPreferences.
 */
package com.galsario.remote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SosMainBinding;
import app.ui.binding.SosNoSubscriptionBinding;
import app.util.UrlUtils;

import com.galsario.remote.bean.Resolutions;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SosConnectOption;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.bean.feature.FeatureTextFormatter;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.form.DividedNumberTextWatcher;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.utils.KeyCodeUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment for joining an SOS session by entering its code.
 */
public class SosFragment extends Fragment {
    public static final String FRAGMENT_TAG = "MAIN_FRAGMENT_SOS";
    private final Logger                    logger            = LoggerFactory.getLogger("ST-SOS");
    private       ConnectCallbacks.SosActivityCallbacks sosCallbacks;
    private       UserPreferences           appPreferences;
    private       SosPreferences            sosPreferences;
    private       AppPreferences2           remoteAppSettings;
    private       LoginService              appSession;
    /**
     * Written only by the code text watcher; it enables the join button and lets Enter trigger a
     * join.
     */
    private       boolean                   meetingCodeValid  = false;
    /**
     * The view returned to the framework. Its child is replaced on rebuild, so the fragment's root
     * view never changes.
     */
    private       FrameLayout               containerLayout;
    private       SosViewModel              sosViewModel;

    // ===== * feature controls * =====

    private boolean                              sosAllowed;
    /**
     * Inflated when SOS is not allowed. It stays null until the first no-subscription inflation,
     * so bindNoSubscriptionView throws if called earlier.
     */
    @Nullable
    private SosNoSubscriptionBinding             noSubscriptionBinding;
    /**
     * Inflated when SOS is allowed. Several methods throw or return early while it is null.
     */
    @Nullable
    private SosMainBinding                       loggedInBinding;
    /**
     * Does nothing once the activity is detached or when no feature set is delivered. If the
     * admin/support state differs from sosAllowed, it flips the flag and swaps the layout. A
     * business or support team restarts the five-minute refetch, which keeps refreshes going for
     * as long as such a team exists.
     */
    private final Observer<FeatureManager> featureListener    = new Observer<FeatureManager>() {
        @Override
        public void onChanged(FeatureManager featureManager) {
            if (getActivity() == null) { // activity detached
                return;
            }
            if (featureManager == null) { // no features
                return;
            }

            if (isSosAllowed() != featureManager.isTeamAdminOrSupport()) {
                // XOR with true negates the flag; the branch runs only when the two values differ,
                // so the flag now equals isTeamAdminOrSupport().
                setSosAllowed(isSosAllowed() ^ true);
                rebuildView();
            }
            if (featureManager.getTeam("business_team") != null || featureManager.getTeam("support_team") != null) {
                // -1 selects the default refreshDelay.
                refreshScheduler.scheduleRefresh(-1);
            }
        }
    };
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    private final int                                 refreshDelay     = 1000 * 60 * 5;

    private final RefreshScheduler refreshScheduler = new RefreshScheduler();
    /**
     * Keeps one Runnable instance so that removeCallbacks can find and cancel the pending refresh.
     */
    private class RefreshScheduler {
        private Runnable refreshTask = () -> refreshFeatures();
        /**
         * Asks FeatureViewModel to fetch features with the device info taken from the application,
         * which must be an AppComponent; results arrive through featureListener.
         */
        private void refreshFeatures() {
            FeatureViewModel.getInstance().fetchFeatures(
                    ((AppComponent) getContext().getApplicationContext()).getDeviceInfo().get());
        }
        /**
         * Any pending refresh is removed before posting, so at most one is ever queued. Example:
         * scheduleRefresh(-1) posts after 300000 ms, and scheduleRefresh(2000) posts after 2000
         * ms.
         */
        void scheduleRefresh(final long delayTime) {
            long delay = (delayTime == -1) ? refreshDelay : delayTime;
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, delay);
        }
        void cancelRefresh() {
            handler.removeCallbacks(refreshTask);
        }
    }

    // tab management
    private static final int CREDENTIAL_TYPE_TECHNICIAN = 0;
    /**
     * These values are stored through SosPreferences and map onto the two credential radio buttons
     * in bindLoggedInView and onCredentialTypeChanged.
     */
    private static final int CREDENTIAL_TYPE_USER = 1;
    private static final int CREDENTIAL_TYPE_COUNT = 3;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, and both
     * the refresh and its cancellation go through it.
     */
    private Handler handler = new Handler();

    /**
     * sosAllowed has already been set in onCreate, so it picks the layout here. The binding is
     * inflated unattached and then added to the new FrameLayout by hand.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        logger.trace("");

        containerLayout = new FrameLayout(getContext());

        View view;
        if (isSosAllowed()) {
            loggedInBinding = SosMainBinding.inflate(inflater, container, false);
            view = loggedInBinding.getRoot();
        } else {
            noSubscriptionBinding = SosNoSubscriptionBinding.inflate(
                    inflater, container, false);
            view = noSubscriptionBinding.getRoot();
        }
        containerLayout.addView(view);

        return containerLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.trace("");
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.trace("");

        // Features are subscribed here only when isVisible() holds. onHiddenChanged subscribes without
        // that check.
        if (isVisible()) {
            subscribeFeatures();
        }
    }

    /**
     * Both pause and stop unsubscribe. A second removal of the observer or the callback has no
     * effect.
     */
    @Override
    public void onPause() {
        super.onPause();
        logger.trace("");

        unsubscribeFeatures();
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.trace("");

        unsubscribeFeatures();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logger.trace("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.trace("");
    }

    /**
     * Binds the layout that onCreateView chose. The SosViewModel is scoped to the activity, so
     * options and links set elsewhere in that activity reach this fragment. The observers follow
     * the view's lifecycle.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isSosAllowed()) {
            bindLoggedInView(view);
        } else {
            bindNoSubscriptionView(view);
        }

        sosViewModel = new ViewModelProvider(requireActivity()).get(SosViewModel.class);
        sosViewModel.getOptionLiveData().observe(getViewLifecycleOwner(), this::onSosOptionChanged);
        sosViewModel.getLinkLiveData().observe(getViewLifecycleOwner(), this::showUnattendedInstruction);
    }

    /**
     * sosCallbacks is set only when the host implements SosActivityCallbacks; otherwise it stays
     * null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logger.trace("");
        if (context instanceof ConnectCallbacks.SosActivityCallbacks) {
            sosCallbacks = (ConnectCallbacks.SosActivityCallbacks) context;
        }
    }

    /**
     * With no logged-in account it sends the app back to login, finishes the activity and returns
     * before any preference is built. Otherwise it builds the account-scoped preferences that
     * SharedSosPreferences wraps. It also seeds sosAllowed from the current features so that
     * onCreateView can choose a layout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.trace("getArguments:{}", getArguments());

        setHasOptionsMenu(true); // has options menu

        appSession = ((RemoteApp) getActivity().getApplication()).getLoginClient();
        if (appSession.getAccount() == null) {
            ((RemoteApp) getActivity().getApplicationContext())
                    .restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        appPreferences = new UserPreferences(getContext(), appSession.getAccount());
        remoteAppSettings = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();
        // controllers
        sosPreferences = new SharedSosPreferences(appPreferences.getPrefs());

        // init feature controls
        FeatureViewModel fvm = FeatureViewModel.getInstance();
        FeatureManager fm = fvm.getCurrentFeatures();
        setSosAllowed(fm.isTeamAdminOrSupport());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this fragment's menu items.
        menu.clear();
        inflater.inflate(R.menu.sos_frag_menu, menu);
    }

    /**
     * Ignores null and options whose category KeyCodeUtils treats as a symbol key. After
     * connecting it resets the option to null; LiveData re-delivers its latest value to new
     * observers, so the same option would otherwise connect again, while null is dropped by the
     * first check.
     */
    private void onSosOptionChanged(SosConnectOption sosConnectOption) {
        if (sosConnectOption == null
                || (sosConnectOption.category != null
                        && KeyCodeUtils.isSymbolKey(sosConnectOption.category))) {
            return;
        }
        connectSos(sosConnectOption);
        sosViewModel.setOption(null);
    }

    /**
     * Consumes Enter only on key-up, and joins only when the code is valid. Enter key-down and
     * every other key return false so that normal handling continues.
     */
    private boolean onMeetingCodeKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && KeyEvent.ACTION_UP == event.getAction()) {
            if (meetingCodeValid) {
                loggedInBinding.sosButtonJoin.performClick();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the credential type for the radio button picked; any other id leaves the stored value
     * unchanged.
     */
    private void onCredentialTypeChanged(RadioGroup group, int checkId) {
        if (checkId == R.id.sos_rb_credential_by_technician) {
            sosPreferences.setCredentialType(CREDENTIAL_TYPE_TECHNICIAN);
        } else if (checkId == R.id.sos_rb_credential_by_user) {
            sosPreferences.setCredentialType(CREDENTIAL_TYPE_USER);
        }
    }

    /**
     * Persists the admin choice and enables both credential radio buttons only while the box is
     * checked.
     */
    private void onCredentialCheckChanged(CompoundButton buttonView, boolean isChecked) {
        loggedInBinding.sosCheckboxAdmin.setChecked(isChecked);
        sosPreferences.setConnectAsAdmin(isChecked);
        loggedInBinding.sosRbCredentialByUser.setEnabled(isChecked);
        loggedInBinding.sosRbCredentialByTechnician.setEnabled(isChecked);
    }

    /**
     * Requires an option that has a code. With remember set, the code is written to the field and
     * saved. The join is admin when either the saved preference or the option says so, and secure
     * only when the admin value is 1 (technician). Example: admin 2 gives setAdmin(true) and
     * setSecure(false). Any exception while building or dispatching is logged and swallowed.
     */
    @androidx.annotation.UiThread
    private void connectSos(@Nullable SosConnectOption sosConnectOption) {
        logger.trace("SosConnectOption:{}", sosConnectOption);
        if (sosConnectOption == null || !sosConnectOption.hasCode()) {
            logger.warn("Illegal SOS connect option, abort");
            return;
        }

        try {
            if (sosConnectOption.remember) {
                if (null != loggedInBinding) {
                    loggedInBinding.sosCodeText.setText(sosConnectOption.code);
                }
                sosPreferences.setMeetingCode(sosConnectOption.code);
            }
            final boolean join4SAdmin =
                    sosPreferences.isConnectAsAdmin() || sosConnectOption.isAdmin();
            final SessionConfig sc = SessionConfig.Builder.from(((MainActivity) getActivity()).buildBuilderOption(0, true))
                    .setAdmin(join4SAdmin)
                    .setSecure(sosConnectOption.admin != null && sosConnectOption.admin.intValue() == 1)
                    .build();
            sc.setSessionId(sosConnectOption.admin);

            // a faked ServerBean2 for session building
            final ServerBean2 sb2 = new ServerBean2();
            sb2.setPriority(2);
            // A null category falls back to 8.
            int category = sosConnectOption.category == null ? 8 : sosConnectOption.category;
            sb2.setCategory(sosConnectOption.code, category);

            sb2.setResolutionOption(ServerBean2.SERVER_RESOLUTION);

            final ServerListItem item = new ServerListItem(sb2);
            // The resolution is copied onto the item only when the bean reports one.
            if (sb2.getResolution() != null) {
                item.setResolution(Resolutions.Resolution.fromLabel(sb2.getResolution()));
            }
            sosCallbacks.onServerItemAction(item, sc);
        } catch (Exception e) {
            logger.error("doConnectSos exception:\n", e);
        }
    }

    private boolean isSosAllowed() {
        return sosAllowed;
    }

    private void setSosAllowed(boolean sosAllowed) {
        this.sosAllowed = sosAllowed;
    }

    private void onInviteClicked(View view) {
        shareInvite();
    }

    /**
     * Strips dashes and surrounding spaces, so "123-456-789" becomes "123456789". The admin option
     * is 1 or 2 only when the admin box is checked and a credential button is selected, and null
     * otherwise. Remember is always true, so a typed code is saved on every join attempt.
     */
    private void onConnectClicked(View view) {
        String code = loggedInBinding.sosCodeText.getText().toString();
        try {
            code = code.replace("-", "");
            code = code.trim();
        } catch (Exception ignored) {
        }

        // 1: credential by technician, 2: credential by user
        Integer adminOption = null;
        if (loggedInBinding.sosCheckboxAdmin.isChecked()) {
            if (loggedInBinding.sosRbCredentialByTechnician.isChecked()) {
                adminOption = 1;
            } else if (loggedInBinding.sosRbCredentialByUser.isChecked()) {
                adminOption = 2;
            }
        }

        final SosConnectOption sosConnectOption = new SosConnectOption.Builder()
                .setCode(code)
                .setRemember(true)
                .setAdmin(adminOption)
                .build();
        connectSos(sosConnectOption);
    }

    /**
     * Run on each validation and at bind time, so the join button follows meetingCodeValid. A SOS
     * level of 0 disables both input and join and sets the invalid-code banner text without
     * changing its visibility. Any other level enables input, shows the non-commercial banner only
     * when isSosEnabled reports true, and always hides the AR beta banner.
     */
    private void refreshSupportState() {
        if (loggedInBinding == null) {
            throw new IllegalStateException("mBinding should not be null");
        }

        FeatureViewModel fvm = FeatureViewModel.getInstance();
        FeatureManager fm = fvm.getCurrentFeatures();

        fm.getTeam("support_team");
        int sosLevel = FeatureTextFormatter.getSosLevel(fm);
        boolean nonCommercial = FeatureTextFormatter.isSosEnabled(fm);

        if (sosLevel == 0) {
            // disable code input
            loggedInBinding.sosCodeText.setEnabled(false);
            // show invalid code
            loggedInBinding.sosBottomBanner.setText(R.string.sos_invalid);
            // disable buttonJoin
            loggedInBinding.sosButtonJoin.setEnabled(false);
        } else {
            // enable code input
            loggedInBinding.sosCodeText.setEnabled(true);

            // update buttonJoin state
            loggedInBinding.sosButtonJoin.setEnabled(meetingCodeValid);

            if (nonCommercial) {
                // show source is non-commercial
                loggedInBinding.sosBottomBanner.setText(R.string.sos_non_commercial);
                loggedInBinding.sosBottomBanner.setVisibility(View.VISIBLE);
            } else {
                loggedInBinding.sosBottomBanner.setVisibility(View.GONE);
            }

            fm.hasSupportTeamPermission(38);
            appSession.getFulongSettings().hasAction(38);

            // the AR beta banner stays hidden
            loggedInBinding.arBetaContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the container and inflates a fresh binding for the current sosAllowed value with no
     * parent, then rebinds its listeners from the saved preferences. The container is passed as
     * the view argument, and the bind methods use it only as a non-null parameter.
     */
    private void rebuildView() {
        containerLayout.removeAllViews();

        if (isSosAllowed()) {
            loggedInBinding = SosMainBinding.inflate(getLayoutInflater(), null, false);

            containerLayout.addView(loggedInBinding.getRoot());
            bindLoggedInView(containerLayout);
        } else {
            noSubscriptionBinding = SosNoSubscriptionBinding
                    .inflate(getLayoutInflater(), null, false);

            containerLayout.addView(noSubscriptionBinding.getRoot());
            bindNoSubscriptionView(containerLayout);
        }
    }

    /**
     * Requires noSubscriptionBinding to be set first. The learn-more link opens outside the back
     * stack, and a missing handler app is only logged.
     */
    public void bindNoSubscriptionView(@NonNull View view) {
        if (noSubscriptionBinding == null) {
            throw new IllegalStateException("mNoSubscriptionBinding should not be null");
        }

        noSubscriptionBinding.sosSubscriptionLearnMore.setOnClickListener(v -> {
            String uri = getString(R.string.sos_learn_link);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                logger.warn("Exception:\n", e);
            }
        });
    }

    /**
     * Requires loggedInBinding to be set first. The saved checkbox and radio states are applied
     * before their listeners are attached, so restoring them writes nothing back. The help link
     * first gets the default SOS site, then the login's FQDN if it resolves; any failure keeps the
     * default.
     */
    public void bindLoggedInView(@NonNull View view) {
        if (loggedInBinding == null) {
            throw new IllegalStateException("mBinding should not be null");
        }

        boolean isAdmin = sosPreferences.isConnectAsAdmin();
        int credentialType = sosPreferences.getCredentialType();

        loggedInBinding.sosCheckboxAdmin.setChecked(isAdmin);
        // only enable credential type options if the admin box is checked
        loggedInBinding.sosRbCredentialByUser.setEnabled(isAdmin);
        loggedInBinding.sosRbCredentialByTechnician.setEnabled(isAdmin);

        loggedInBinding.sosCheckboxAdmin.setOnCheckedChangeListener(
                this::onCredentialCheckChanged);
        // A stored type other than technician falls to the user button; with nothing stored the
        // default is technician.
        switch (credentialType) {
            case CREDENTIAL_TYPE_TECHNICIAN:
                loggedInBinding.sosRbCredentialByTechnician.setChecked(true);
                break;
            case CREDENTIAL_TYPE_USER:
            default:
                loggedInBinding.sosRbCredentialByUser.setChecked(true);
                break;
        }
        loggedInBinding.sosConnectOption.setOnCheckedChangeListener(this::onCredentialTypeChanged);

        loggedInBinding.sosHelpLink.setText(Html.fromHtml(
                String.format(Locale.US, getString(R.string.sos_help_link),
                        UrlUtils.toUrl(getString(R.string.default_web_sos)).toString(),
                        getString(R.string.default_web_sos))));

        // try to update help link with fqdn
        try {
            String fqdn = ((RemoteApp) getActivity().getApplication())
                    .getLoginClient()
                    .getFqdnBean()
                    .getWebSos();
            loggedInBinding.sosHelpLink.setText(Html.fromHtml(
                    String.format(Locale.US, getString(R.string.sos_help_link),
                            UrlUtils.toUrl(fqdn).toString(),
                            fqdn)));
        } catch (Exception e) {
            logger.warn("Exception:{}\n", e.toString());
        }
        loggedInBinding.sosHelpLink.setMovementMethod(LinkMovementMethod.getInstance());
        loggedInBinding.sosSetupInstruction.setMovementMethod(LinkMovementMethod.getInstance());
        loggedInBinding.sosCodeText.setSelectAllOnFocus(true);

        // Formats the code field using the given numbers and the dash separator; onValidated
        // reports validity after edits.
        new DividedNumberTextWatcher(loggedInBinding.sosCodeText, 12, 9, 4, 3, '-') {
            @Override
            protected void onValidated(boolean isCodeValid) {
                // Only allow joining when the length of the inputted code is valid.
                meetingCodeValid = isCodeValid;

                refreshSupportState();
            }
        };
        // Set after the watcher is created, so the saved code gets validated and meetingCodeValid
        // is updated.
        loggedInBinding.sosCodeText.setText(sosPreferences.getMeetingCode());

        loggedInBinding.sosCodeText.setOnKeyListener(this::onMeetingCodeKey);
        loggedInBinding.sosButtonJoin.setOnClickListener(this::onConnectClicked);
        refreshSupportState();
        // Tapping the help link shares an invite rather than following the link.
        loggedInBinding.sosHelpLink.setOnClickListener(this::onInviteClicked);

        loggedInBinding.arBetaClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loggedInBinding.arBetaContainer.setVisibility(View.GONE);
                // Closing the banner stores false through setArBetaBannerShown as well as hiding
                // it.
                appPreferences.setArBetaBannerShown(false);
            }
        });
        loggedInBinding.arBetaContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = getString(R.string.ar_intro_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    logger.warn("Exception:\n", e);
                }
            }
        });
    }

    /**
     * Null links are ignored, as are links that arrive while the join layout is not inflated. An
     * empty link hides the instruction; any other link is formatted into the HTML instruction text
     * and made clickable.
     */
    private void showUnattendedInstruction(String link) {
        if (link == null) {
            return;
        }

        if (loggedInBinding == null) {
            return;
        }

        if (TextUtils.isEmpty(link)) {
            loggedInBinding.sosSetupInstruction.setVisibility(View.GONE);
        } else {
            loggedInBinding.sosSetupInstruction.setVisibility(View.VISIBLE);
            String str = String.format(Locale.US,
                    getString(R.string.setup_unattended_instruction), link);
            loggedInBinding.sosSetupInstruction.setText(Html.fromHtml(str));
            loggedInBinding.sosSetupInstruction.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Show a share chooser to send the invite message.
     */
    public void shareInvite() {
        String title = getString(R.string.app_name);

        // try to use the default web sos
        String text = String.format(getString(R.string.sos_invite_msg),
                UrlUtils.toUrl(getString(R.string.default_web_sos)).toString());
        try {
            LoginService loginService = ((RemoteApp) getActivity().getApplication()).getLoginClient();
            FqdnBean fqdnBean = loginService.getFqdnBean();

            text = String.format(getString(R.string.sos_invite_msg), fqdnBean.getWebSos());
        } catch (Exception e) {
            logger.warn("Exception:{}\n", e.toString());
        }
        String chooserTitle =
                String.format(getString(R.string.share_this_chooser_title), title);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                String.format(getString(R.string.share_this_subject), title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            startActivity(Intent.createChooser(sendIntent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            logger.warn("Exception:\n", e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.trace("");
        if (!hidden) {
            subscribeFeatures();
        } else {
            unsubscribeFeatures();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuildView();
    }

    /**
     * observeForever is not tied to any lifecycle, so unsubscribeFeatures must undo it. Adding the
     * same observer again returns without a second registration. Every call also restarts the
     * five-minute refresh timer.
     */
    private void subscribeFeatures() {
        logger.trace("");
        // listen for feature updates
        FeatureViewModel.getInstance().get().observeForever(featureListener);

        refreshScheduler.scheduleRefresh(-1);
    }

    private void unsubscribeFeatures() {
        logger.trace("");
        FeatureViewModel.getInstance().get().removeObserver(featureListener);

        refreshScheduler.cancelRefresh();
    }

    /**
     * apply() writes in the background, so a get right after a set may come back before the write
     * reaches disk, but the value is already visible. Defaults: not admin, technician credentials,
     * an empty meeting code.
     */
    private static class SharedSosPreferences implements SosPreferences {
        private static final String KEY_MEETING_CODE = "SP_KEY_MEETING_CODE";
        private static final String KEY_CONNECT_AS_ADMIN = "SP_KEY_CONNECT_AS_ADMIN";
        private static final String KEY_INPUT_CREDENTIAL_TYPE = "SP_KEY_INPUT_CREDENTIAL_TYPE";

        private final SharedPreferences preferences;

        public SharedSosPreferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public boolean isConnectAsAdmin() {
            return preferences.getBoolean(KEY_CONNECT_AS_ADMIN, false);
        }

        @Override
        public int getCredentialType() {
            return preferences.getInt(KEY_INPUT_CREDENTIAL_TYPE, CREDENTIAL_TYPE_TECHNICIAN);
        }

        @Override
        public String getMeetingCode() {
            return preferences.getString(KEY_MEETING_CODE, "");
        }

        @Override
        public void setConnectAsAdmin(boolean connectAsAdmin) {
            preferences.edit()
                    .putBoolean(KEY_CONNECT_AS_ADMIN, connectAsAdmin)
                    .apply();
        }

        @Override
        public void setCredentialType(int type) {
            preferences.edit()
                    .putInt(KEY_INPUT_CREDENTIAL_TYPE, type)
                    .apply();
        }

        @Override
        public void setMeetingCode(String meetingCode) {
            preferences.edit()
                    .putString(KEY_MEETING_CODE, meetingCode)
                    .apply();
        }
    }

    /**
     * The meeting code, admin choice and credential type that the join form restores and saves.
     */
    private interface SosPreferences {
        boolean isConnectAsAdmin();

        String getMeetingCode();

        void setConnectAsAdmin(boolean connectAsAdmin);

        void setCredentialType(int type);

        void setMeetingCode(String meetingCode);

        int getCredentialType();
    }
}
