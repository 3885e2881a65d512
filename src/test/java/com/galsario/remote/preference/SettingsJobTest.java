package com.galsario.remote.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.MainActivity;
import com.galsario.remote.PortalActivity;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.SessionBase;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.session.SessionSingleActivity;
import com.galsario.remote.session.SessionStates;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Settings as the main screen's drawer opens them, after sign-in against the cloud stand-in: a
 * setting changed on its screen the way a user changes it is what the code that uses it reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDiscoveryHelperJni.class, ShadowProbeHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.discovery.DiscoveryHelperJni", "com.galsario.remote.discovery.ProbeHelperJni"})
public class SettingsJobTest {
    private CloudStub cloud;
    private RemoteApp app;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private PreferenceViewActivity settings;

    /** Signs in on the portal and opens the settings from the main screen's drawer. */
    @Before
    public void openSettings() throws Exception {
        cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States");
        System.setProperty("remote.api.url", cloud.start(0));
        app = (RemoteApp) RuntimeEnvironment.getApplication();
        mainScreen = JobTestSteps.startMainScreen(app, JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret")));
        main = mainScreen.get();
        openSettingsFromTheDrawer();
    }

    /** Taps the main screen drawer's settings row and opens the settings screen that it starts. */
    private void openSettingsFromTheDrawer() throws InterruptedException {
        settings = openSettings(main);
    }

    /** Opens the settings from the main screen's drawer. */
    private PreferenceViewActivity openSettings(MainActivity main) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_layout).performClick();
        Intent open = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(PreferenceViewActivity.class.getName(), open.getComponent().getClassName());
        PreferenceViewActivity opened = Robolectric.buildActivity(PreferenceViewActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @After
    public void stopCloud() throws ReflectiveOperationException {
        System.clearProperty("remote.api.url");
        cloud.stop();
        JobTestSteps.forgetScreensOfAppCompat();
    }

    /** The row of the preference (by key) on the settings screen shown now; else null. */
    private View row(int key) {
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.preference_content);
        screen.scrollToPreference(settings.getString(key));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.getListView();
        CharSequence title = screen.findPreference(settings.getString(key)).getTitle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(android.R.id.title);
            if (t != null && title.toString().contentEquals(t.getText())) {
                return row;
            }
        }
        return null;
    }

    /** Taps the row of the preference (by key) on the settings screen shown now. */
    private void tap(int key) {
        View row = row(key);
        if (row == null) {
            throw new AssertionError("no row " + settings.getString(key));
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the switch of the preference's row (by key) shows on. */
    private boolean shownOn(int key) {
        return ((CompoundButton) row(key).findViewById(androidx.preference.R.id.switchWidget)).isChecked();
    }

    /**
     * The run-in-background time picked in its list by its words ("30 minutes") is the sessions'
     * background timeout (1800 s), and the row shows those words.
     */
    @Test
    public void runInBackgroundChosenInTheListIsTheSessionsBackgroundTimeout() throws Exception {
        tap(R.string.prefs_key_runin_background);
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList("End the session when the app is left", "5 minutes", "30 minutes", "No limit"),
                JobTestSteps.texts(entries, new ArrayList<>()));
        JobTestSteps.tapShown(entries.getChildAt(JobTestSteps.texts(entries, new ArrayList<>()).indexOf("30 minutes")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list takes the tap after its pressed state

        assertEquals(1800, app.getSessionHolder().getBackgroundTimeout(SessionStates.CATEGORY_UNKNOWN));
        assertTrue(JobTestSteps.texts(row(R.string.prefs_key_runin_background), new ArrayList<>()).contains("30 minutes"));
    }

    /**
     * The compatible mode switch of the optimizations screen, confirmed in its warning, turns the
     * standard mode of the next remote desktop session's configuration off.
     */
    @Test
    public void compatibleModeSwitchedOnTurnsTheSessionsStandardModeOff() throws Exception {
        tap(R.string.prefs_key_optimizations);
        tap(R.string.prefs_key_performance_compatible_mode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SessionConfig config = new SessionBase.Builder(0).setFeature(FeatureViewModel.getInstance().getCurrentFeatures())
                .setPrefs(app.getAppPrefs()).setUserPrefs(new UserPreferences(app, app.getLoginClient().getAccount()))
                .build().createSessionBean(app);
        assertEquals(0, config.standardMode);
    }

    /**
     * The optimizations screen left by back before its hardware check of H.265 ends: the check's
     * end, on the main thread after the screen is gone, leaves the settings running.
     */
    @Test
    public void optimizationsLeftBeforeTheirHardwareCheckEnds() throws Exception {
        PausedExecutorService checks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(checks);
        tap(R.string.prefs_key_optimizations);
        assertEquals(FragmentOptimizations.class, settings.getSupportFragmentManager().findFragmentById(R.id.preference_content).getClass());
        settings.getSupportFragmentManager().popBackStackImmediate();

        checks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsFragment.class, settings.getSupportFragmentManager().findFragmentById(R.id.preference_content).getClass());
    }

    /**
     * A QUIC time limit saved in its dialog (42 s) reaches the native session manager as its QUIC
     * timeout (option 6) when the next session starts: Office, tapped in the main screen's list.
     */
    @Test
    @Config(shadows = ShadowJNILib2.class, instrumentedPackages = "com.galsario.remote.JNILib2")
    public void quicTimeLimitSavedInItsDialogReachesTheNextSession() throws Exception {
        tap(R.string.pref_key_quic_timeout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.time_limit_edit)).setText("42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        cloud.addComputer("user@example.com", "computer-1", "Office", true);
        try (RemoteComputer office = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
             AutoCloseable lan = JobTestSteps.answerLanSearch("computer-1", "Office", office.getPort())) {
            SessionSingleActivity screen = JobTestSteps.tapComputer(app, new Intent(app, MainActivity.class), "Office");
            assertEquals(Integer.valueOf(42), JobTestSteps.await(() -> ShadowJNILib2.options().get(6)));
            screen.finish();
        }
    }

    /**
     * Each settings group's row opens its screen over the settings. On a phone and a tablet, in Light
     * and then after Drawer > Display mode > Dark, the category titles read on their page: those of
     * the settings (drawer > Settings), of its Optimizations and of the portal's ⋮ > Settings, opened
     * after signing out (target/categories*.png).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsGroupsOpenFromTheirRows() throws Exception {
        int[] rows = {R.string.prefs_key_optimizations, R.string.prefs_key_enable_clipboard_sync,
                R.string.prefs_key_enable_full_control, R.string.pref_key_account, R.string.prefs_screen_about};
        Class<?>[] screens = {FragmentOptimizations.class, ClipboardSyncFragment.class, FullControlFragment.class,
                MainAccountFragment.class, FragmentAbout.class};
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            assertEquals(screens[i], settings.getSupportFragmentManager().findFragmentById(R.id.preference_content).getClass());
            settings.getSupportFragmentManager().popBackStackImmediate();
        }
        mainScreen.pause().stop().destroy();
        Intent signedIn = main.getIntent();
        for (String mode : new String[] {"", "-dark"}) {
            signedIn = mode.isEmpty() ? signedIn : JobTestSteps.switchToDark(app, signedIn);
            for (String[] screen : new String[][] {{"w360dp-h640dp-xhdpi", ""}, {"sw600dp-w600dp-h960dp", "-tablet"}}) {
                RuntimeEnvironment.setQualifiers(screen[0]);
                settings = openSettings(JobTestSteps.openMainScreen(app, signedIn));
                assertCategoryTitlesRead(settings, "categories" + mode + screen[1], "Account", "Display", "Sessions", "Advanced");
                tap(R.string.prefs_key_optimizations);
                assertCategoryTitlesRead(settings, "categories-optimizations" + mode + screen[1], "Performance options");
                settings.getSupportFragmentManager().popBackStackImmediate();
                signOut();
                PortalActivity portal = JobTestSteps.openPortal(app, "user@example.com", "secret");
                shadowOf(portal).clickMenuItem(R.id.menu_setting);
                Intent open = shadowOf(app).getNextStartedActivity();
                assertEquals(PreferencePortalActivity.class.getName(), open.getComponent().getClassName());
                assertCategoryTitlesRead(Robolectric.buildActivity(PreferencePortalActivity.class, open).setup().get(),
                        "categories-portal" + mode + screen[1], "Display");
                signedIn = JobTestSteps.logIn(portal);
            }
        }
    }

    /**
     * Asserts that the page's category titles, each scrolled to, read on what is drawn behind them
     * (target/<png>.png, drawn at the last), and that they are these.
     */
    private static void assertCategoryTitlesRead(FragmentActivity page, String png, String... titles) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) page.getSupportFragmentManager()
                .findFragmentById(R.id.preference_content);
        RecyclerView list = screen.getListView();
        List<String> read = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference category = screen.getPreferenceScreen().getPreference(i);
            if (category instanceof PreferenceCategory && category.isVisible()) {
                screen.scrollToPreference(category);
                shadowOf(Looper.getMainLooper()).idle();
                int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(category);
                TextView title = list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.title);
                JobTestSteps.assertReadable(JobTestSteps.drawPng(page.getWindow().getDecorView(), png), title);
                read.add(title.getText().toString());
            }
        }
        assertEquals(Arrays.asList(titles), read);
    }

    /** Signs out with the account page's sign-out button, confirmed: the program restarts at the portal. */
    private void signOut() {
        tap(R.string.pref_key_account);
        settings.findViewById(R.id.sign_out_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment");
        ((android.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PortalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getAccount());
    }

    /**
     * The account page, in the order of use, shows who is signed in, the region under its label,
     * then the words of its links and of its sign-out button. Its dialog's Cancel keeps the account
     * signed in; its OK signs out, keeping the account's saved data (the program started again
     * offers its email) unless the dialog's box is ticked.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountPageShowsItsWordsAndSignsOut() throws Exception {
        tap(R.string.pref_key_account);
        int[] controls = {R.id.clearall_osc_link, R.id.delete, R.id.sign_out_btn};
        int[] words = {R.string.clear_credentials_title, R.string.settings_delete_account, R.string.oobe_logout_button};
        for (int i = 0; i < controls.length; i++) {
            TextView control = settings.findViewById(controls[i]);
            assertEquals(settings.getString(words[i]), control.getText().toString());
            assertTrue(settings.getString(words[i]) + " on the screen", JobTestSteps.onScreen(control));
        }
        View page = settings.findViewById(R.id.preference_content);
        JobTestSteps.assertInTheOrderOfUse(page, R.id.name, R.id.email, R.id.region_text, R.id.clearall_osc_link,
                R.id.delete, R.id.sign_out_btn);
        assertTrue("the region has no label", JobTestSteps.texts(settings.findViewById(R.id.region_section), new ArrayList<>())
                .contains(settings.getString(R.string.settings_account_region)));
        // No Reconnect button: nothing shows or wires it.
        assertFalse(settings.findViewById(R.id.reconnect_button).isShown());
        JobTestSteps.drawPng(settings.getWindow().getDecorView(), "account-page");
        // The sign-out dialog on a phone (target/sign-out.png), then on a tablet (sign-out-tablet.png),
        // then after Drawer > Display mode > Dark on a phone and a tablet (sign-out-dark.png, -dark-tablet.png).
        assertEquals("the saved email is gone", "user@example.com", signOutByFinger(false, "sign-out"));
        for (String[] screen : new String[][] {{"sw600dp-w600dp-h960dp", "-tablet"}, {"w360dp-h640dp-xhdpi", "-dark"}, {"sw600dp-w600dp-h960dp", "-dark-tablet"}}) {
            RuntimeEnvironment.setQualifiers(screen[0]);
            Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
            settings = openSettings(JobTestSteps.openMainScreen(app, screen[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next));
            tap(R.string.pref_key_account);
            assertEquals("the saved email stays", "", signOutByFinger(true, "sign-out" + screen[1]));
        }
    }

    /**
     * On the account page: taps Sign out and the dialog's Cancel (still signed in), then Sign out,
     * the box if asked, and OK: the program restarts at the portal with no account. Returns the
     * email that the portal offers when the program is started again from the launcher.
     */
    private String signOutByFinger(boolean deleteData, String png) throws Exception {
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            JobTestSteps.tapShown(settings, settings.findViewById(R.id.sign_out_btn));
            android.app.AlertDialog dialog = (android.app.AlertDialog) ((DialogFragment) settings.getSupportFragmentManager()
                    .findFragmentByTag("LogoutDialogFragment")).getDialog();
            CompoundButton box = dialog.findViewById(R.id.btn_clear);
            JobTestSteps.drawDialog(dialog, png);
            if (button == DialogInterface.BUTTON_POSITIVE && deleteData) {
                JobTestSteps.tapShown(box);
                assertTrue(box.isChecked());
            }
            JobTestSteps.tapShown(dialog.getButton(button));
            assertFalse("the dialog stays", dialog.isShowing());
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                assertNotNull("Cancel signed out", app.getAccount());
                assertNull("Cancel restarted the program", shadowOf(app).getNextStartedActivity());
            }
        }
        assertEquals(PortalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getAccount());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((EditText) portal.findViewById(R.id.email_edit)).getText().toString();
    }

    /**
     * "Full control" offers its two switches only to a member of a team that grants full
     * control (the team's view_only and sos_view_only: permission bits 20 and 21). Each shows the
     * stored setting (on until changed); a tap stores the other value, which the screen shows when
     * opened again.
     */
    @Test
    public void fullControlSwitchesShowTheStoredSettingToATeamThatGrantsIt() throws Exception {
        int unattended = R.string.prefs_key_enable_full_control_unattended_sessions;
        int sos = R.string.prefs_key_enable_full_control_sos_sessions;
        tap(R.string.prefs_key_enable_full_control);
        assertTrue("no switch without the team's permission", row(unattended) == null && row(sos) == null);
        settings.getSupportFragmentManager().popBackStackImmediate();
        signOut();

        cloud.addAccount("lead@example.com", "secret").addTeam("lead@example.com", "support_team", 31, 7)
                .addTeamFeature("lead@example.com", "support_team", "view_only")
                .addTeamFeature("lead@example.com", "support_team", "sos_view_only");
        settings = openSettings(JobTestSteps.signInToMainScreen(app, "lead@example.com", "secret"));
        tap(R.string.prefs_key_enable_full_control);
        assertTrue("both switches show the stored setting, on", shownOn(unattended) && shownOn(sos));
        tap(unattended);
        UserPreferences stored = new UserPreferences(app, app.getLoginClient().getAccount());
        assertFalse("the tap stores off", stored.isFullControlUnattended(true));

        settings.getSupportFragmentManager().popBackStackImmediate();
        tap(R.string.prefs_key_enable_full_control);
        assertFalse("the screen shows the stored setting", shownOn(unattended));
        assertTrue(shownOn(sos));
    }

    /**
     * Clipboard sync's two switches show the signed-in account's stored settings (on until changed)
     * and a tap stores that account's value: with two accounts on the device (each in a business
     * and a support team), the first turns its unattended switch off, the second still sees both on
     * and turns its SOS switch off, and each sees its own values on the page opened again.
     */
    @Test
    public void clipboardSyncSwitchesShowTheSignedInAccountsValues() throws Exception {
        int unattended = R.string.prefs_key_enable_clipboard_sync_unattended_sessions;
        int sos = R.string.prefs_key_enable_clipboard_sync_sos_sessions;
        signOut();
        for (String email : new String[]{"lead@example.com", "tech@example.com"}) {
            cloud.addAccount(email, "secret").addTeam(email, "business_team", 41, email.length())
                    .addTeam(email, "support_team", 31, email.length());
        }
        settings = openSettings(JobTestSteps.signInToMainScreen(app, "lead@example.com", "secret"));
        tap(R.string.prefs_key_enable_clipboard_sync);
        assertTrue("both switches show the stored setting, on", shownOn(unattended) && shownOn(sos));
        tap(unattended);
        assertFalse("the tap stores off", new UserPreferences(app, app.getLoginClient().getAccount()).isClipboardSyncUnattended(true));
        settings.getSupportFragmentManager().popBackStackImmediate();
        signOut();

        settings = openSettings(JobTestSteps.signInToMainScreen(app, "tech@example.com", "secret"));
        tap(R.string.prefs_key_enable_clipboard_sync);
        assertTrue("the second account's stored settings, on", shownOn(unattended) && shownOn(sos));
        tap(sos);
        UserPreferences tech = new UserPreferences(app, app.getLoginClient().getAccount());
        assertTrue("the tap stores the second account's SOS value alone",
                tech.isClipboardSyncUnattended(true) && !tech.isClipboardSyncSos(true));
        settings.getSupportFragmentManager().popBackStackImmediate();
        tap(R.string.prefs_key_enable_clipboard_sync);
        assertTrue("the page opened again shows the second account's values", shownOn(unattended) && !shownOn(sos));
        settings.getSupportFragmentManager().popBackStackImmediate();
        signOut();

        settings = openSettings(JobTestSteps.signInToMainScreen(app, "lead@example.com", "secret"));
        tap(R.string.prefs_key_enable_clipboard_sync);
        assertTrue("the first account's values again", !shownOn(unattended) && shownOn(sos));
    }

    /**
     * On a phone with an enrolled fingerprint the settings show the fingerprint sign-in switch,
     * off at first; a tap turns it on for the signed-in account.
     */
    @Test
    public void fingerprintSignInIsTurnedOnFromItsSwitch() throws Exception {
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(android.hardware.biometrics.BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        openSettingsFromTheDrawer();
        View row = row(R.string.prefs_key_fingerprint);
        assertNotNull("no fingerprint switch", row);
        assertFalse(((CompoundButton) row.findViewById(android.R.id.switch_widget)).isChecked());
        tap(R.string.prefs_key_fingerprint);
        assertTrue("the tap does not store on", new UserPreferences(app, app.getLoginClient().getAccount()).isFingerprintEnabled());
        assertTrue(((CompoundButton) row(R.string.prefs_key_fingerprint).findViewById(android.R.id.switch_widget)).isChecked());
    }

    /**
     * The settings root, as a phone shows it (target/settings-root.png), has its toolbar above the
     * list, whose rows say what they set; the toolbar's Up arrow, tapped by finger, closes it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsRootShowsItsUpArrowWhichClosesIt() throws Exception {
        RecyclerView list = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.preference_content)).getListView();
        assertTrue("rows that say what they set", JobTestSteps.texts(list, new ArrayList<>())
                .containsAll(Arrays.asList("Sessions", "Background time limit")));
        JobTestSteps.drawPng(settings.getWindow().getDecorView(), "settings-root");
        Toolbar bar = settings.findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        bar.findViewsWithText(up, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("one Up arrow", 1, up.size());
        JobTestSteps.tapShown(settings, up.get(0));
        assertTrue("the Up arrow closes the settings", settings.isFinishing());
    }

    /** The Specify-IP screen's list once it shows that many rows (the form and the stored addresses), within 20 s; else null. */
    private RecyclerView specifyIpList(int rows) throws InterruptedException {
        return JobTestSteps.await(() -> {
            RecyclerView list = settings.findViewById(R.id.ip_list_view);
            return list != null && list.getChildCount() == rows ? list : null;
        });
    }

    /** Waits until the database's thread has run what the screen handed it (its adds and deletes of records). */
    private static void awaitDatabase() throws InterruptedException {
        Future<?> done = ServerRoomDatabase.EXECUTOR.submit(() -> { });
        assertNotNull("the database did not write the records", JobTestSteps.await(done::isDone));
    }

    /**
     * Taps the delete button beside the address of the row and confirms (its dialog drawn to
     * target/<png>.png if named); the record is deleted meanwhile. The list is first let take what
     * the database's thread handed it (the adds' reload rebinds the rows, which drops a click under
     * way), as a user's tap comes after it.
     */
    private void removeAddress(RecyclerView list, int row, String png) throws Exception {
        awaitDatabase();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = list.getChildAt(row).findViewById(R.id.advanced_del_btn);
        int[] at = new int[2];
        int[] address = new int[2];
        delete.getLocationInWindow(at);
        list.getChildAt(row).findViewById(R.id.ip_item_title).getLocationInWindow(address);
        assertTrue("the delete button is not beside its address", at[0] > address[0] && Math.abs(at[1] - address[1]) < delete.getHeight());
        JobTestSteps.tapShown(settings, delete);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (png != null) {
            JobTestSteps.drawDialog(dialog, png);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitDatabase();
    }

    /**
     * Under "Specify IP" two addresses are added (a port out of range first leaves the add button
     * off) and the first is removed: after reopening the screen only the second is listed. After
     * Drawer > Display mode > Dark, on a phone and then on a tablet, the screen lists it and its
     * remove dialog removes it (target/remove-address*.png); the phone adds it again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void specifyIpAddressRemovedStaysRemovedAfterReopening() throws Exception {
        tap(R.string.pref_key_specify_ip);
        View form = specifyIpList(1).getChildAt(0);
        ((EditText) form.findViewById(R.id.advanced_ip_text)).setText("127.0.0.20");
        ((EditText) form.findViewById(R.id.advanced_port_text)).setText("70000");
        assertFalse(form.findViewById(R.id.advanced_add_btn).isEnabled());
        ((EditText) form.findViewById(R.id.advanced_port_text)).setText("6783");
        form.findViewById(R.id.advanced_add_btn).performClick();
        ((EditText) form.findViewById(R.id.advanced_ip_text)).setText("127.0.0.21");
        form.findViewById(R.id.advanced_add_btn).performClick();
        RecyclerView added = specifyIpList(3);
        JobTestSteps.drawPng(settings.getWindow().getDecorView(), "specify-ip");
        removeAddress(added, 1, "remove-address");

        settings.getSupportFragmentManager().popBackStackImmediate();
        tap(R.string.pref_key_specify_ip);
        RecyclerView list = specifyIpList(2);
        assertTrue("not one address left", list != null
                && JobTestSteps.texts(list.getChildAt(1), new ArrayList<>()).contains("[127.0.0.21]:[6783]"));
        mainScreen.pause().stop().destroy();
        Intent dark = JobTestSteps.switchToDark(app, main.getIntent());
        for (String[] screen : new String[][] {{"w360dp-h640dp-xhdpi", "-dark"}, {"sw600dp-w600dp-h960dp", "-dark-tablet"}}) {
            RuntimeEnvironment.setQualifiers(screen[0]);
            settings = openSettings(JobTestSteps.openMainScreen(app, dark));
            tap(R.string.pref_key_specify_ip);
            list = specifyIpList(2);
            assertTrue("not listed in Dark", list != null
                    && JobTestSteps.texts(list.getChildAt(1), new ArrayList<>()).contains("[127.0.0.21]:[6783]"));
            removeAddress(list, 1, "remove-address" + screen[1]); // the app's database outlives the test
            assertNotNull("not removed", specifyIpList(1));
            if (screen[1].equals("-dark")) {
                addAddress("127.0.0.21", 6783);
            }
        }
    }

    /** Types the address (host and port) into the Specify-IP form and adds it. */
    private void addAddress(String host, int port) throws InterruptedException {
        View form = specifyIpList(1 + addresses()).getChildAt(0);
        ((EditText) form.findViewById(R.id.advanced_ip_text)).setText(host);
        ((EditText) form.findViewById(R.id.advanced_port_text)).setText(String.valueOf(port));
        form.findViewById(R.id.advanced_add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int addresses() {
        RecyclerView list = settings.findViewById(R.id.ip_list_view);
        return list == null ? 0 : list.getChildCount() - 1;
    }

    /**
     * The main screen's row of the computer once the list, scrolled row by row, shows it reachable
     * at that port (within 20 s); else null.
     */
    private ServerListItem listedReachable(String name, int port) throws InterruptedException {
        View row = JobTestSteps.listedRow(main, name, server -> server.isOnline() && server.getPort() == port);
        return row == null ? null : (ServerListItem) row.getTag();
    }

    /**
     * Addresses kept under "Specify IP" are probed when the main screen's list is refreshed: two
     * added there and a host name (which the probe does not take), the program started again from
     * the launcher on a phone, then on a tablet, opens its main screen, which probes both and lists
     * the account's computers that answer at them (offline in the cloud) as reachable there; one
     * removed again is no longer probed.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void specifiedAddressesAreProbedOnTheNextRefreshAndARemovedOneNoLonger() throws Exception {
        cloud.addComputer("user@example.com", "pc-2", "Home", false).addComputer("user@example.com", "pc-3", "Lab", false);
        try (RemoteComputer home = new RemoteComputer(new byte[16], 1280, 800).setUuid("pc-2");
             RemoteComputer lab = new RemoteComputer(new byte[16], 1280, 800).setUuid("pc-3")) {
            tap(R.string.pref_key_specify_ip);
            addAddress(home.getAddress(), home.getPort());
            addAddress(lab.getAddress(), lab.getPort());
            addAddress("office-pc.lan", 6783);
            specifyIpList(4);
            settings.finish();

            for (String screen : new String[] {"w360dp-h640dp-xhdpi", "sw600dp-w600dp-h960dp"}) {
                // The program's screens close with its process; the launcher starts it again.
                mainScreen.pause().stop().destroy();
                RuntimeEnvironment.setQualifiers(screen);
                Intent next = JobTestSteps.signedIn(Robolectric.buildActivity(PortalActivity.class,
                        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get(), MainActivity.class);
                assertNotNull("the launcher did not open the main screen", next);
                mainScreen = JobTestSteps.startMainScreen(app, next);
                main = mainScreen.get();
                int homeProbes = home.getProbes();
                int labProbes = lab.getProbes();
                // The first refresh after they are read (tapped while the list's first one runs) probes both.
                JobTestSteps.tapShown(main.findViewById(R.id.servers_refresh));
                assertNotNull("not both probed on " + screen,
                        JobTestSteps.awaitAsTimePasses(() -> home.getProbes() > homeProbes && lab.getProbes() > labProbes));
            }
            assertNotNull("Home not listed reachable", listedReachable("Home", home.getPort()));
            assertNotNull("Lab not listed reachable", listedReachable("Lab", lab.getPort()));

            openSettingsFromTheDrawer();
            tap(R.string.pref_key_specify_ip);
            RecyclerView list = specifyIpList(4);
            int homeRow = 1;
            while (!JobTestSteps.texts(list.getChildAt(homeRow), new ArrayList<>()).contains("[" + home.getAddress() + "]:[" + home.getPort() + "]")) {
                homeRow++;
            }
            removeAddress(list, homeRow, null);
            specifyIpList(3);
            settings.finish();

            int homeProbes = home.getProbes();
            int labProbes = lab.getProbes();
            JobTestSteps.tapRefresh(main);
            assertNotNull("Lab not probed again", JobTestSteps.await(() -> lab.getProbes() > labProbes));
            assertNotNull(listedReachable("Lab", lab.getPort()));
            assertEquals("the removed address was probed", homeProbes, home.getProbes());
            // The other addresses are removed too (the app's database outlives the test).
            openSettingsFromTheDrawer();
            tap(R.string.pref_key_specify_ip);
            removeAddress(specifyIpList(3), 1, null);
            removeAddress(specifyIpList(2), 1, null);
        }
    }
}
