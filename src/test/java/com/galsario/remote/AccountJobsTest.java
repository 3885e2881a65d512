package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cloudstub.CloudStub;

import com.galsario.remote.dialog.AccountHelpDialog;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.iap.PurchaseFeatureShop;
import com.galsario.remote.iap.view.IAPMainActivity;
import com.galsario.remote.iap.view.IAPProductCompareActivity;
import com.galsario.remote.iap.view.SubscriptionFragment;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AccountInfoFragment;
import com.galsario.remote.preference.PreferenceViewActivity;
import com.galsario.remote.signup.view.SignupFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The start, the policy, sign-up, password reset, two-step sign-in, Contact us, sign-out and
 * purchase jobs through the program's own classes, with RemoteApp (the manifest's application) and
 * the launcher start that the home screen makes (the web service: the cloud stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDiscoveryHelperJni.class,
        instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
public class AccountJobsTest {
    private CloudStub cloud;

    /** A device has an Android ID, which the program's device uuid is made from; Robolectric's has none. */
    @Before
    public void giveTheDeviceAnAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
    }

    /**
     * Forgets the application that AndroidX's view model factory keeps from the first screen that
     * made a view model: Robolectric gives each test a new application, and the purchase screen's
     * view model would sign an earlier test's (no account) in its purchase link.
     */
    @Before
    public void forgetTheViewModelFactorysApplication() throws ReflectiveOperationException {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** The cloud stand-in with one account, where the program's web-service calls go. */
    private RemoteApp startCloud() throws Exception {
        cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States");
        System.setProperty("remote.api.url", cloud.start(0));
        return (RemoteApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() throws Exception {
        System.clearProperty("remote.api.url");
        JobTestSteps.forgetFileProviderRoots();
        if (cloud != null) {
            cloud.stop();
        }
    }

    /** The dialog with this tag once it shows (within 10 s). */
    private static DialogFragment shownDialog(PortalActivity portal, String tag) throws InterruptedException {
        DialogFragment dialog = JobTestSteps.await(200, () -> {
            DialogFragment shown = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.getDialog() != null && shown.getDialog().isShowing() ? shown : null;
        });
        assertNotNull("no dialog " + tag, dialog);
        return dialog;
    }

    /** The texts of the dialog with this tag once it shows (within 10 s). */
    private static List<String> dialogTexts(PortalActivity portal, String tag) throws InterruptedException {
        DialogFragment dialog = shownDialog(portal, tag);
        List<String> texts = JobTestSteps.texts(dialog.getDialog().getWindow().getDecorView(), new ArrayList<>());
        dialog.dismiss();
        return texts;
    }

    /** The mail that the chooser offers, once it is started (within 10 s). */
    private static Intent awaitMail(RemoteApp app) throws InterruptedException {
        Intent chooser = JobTestSteps.await(200, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Signs in on the portal against the cloud stand-in (the account's idle logout limit in s, 0: none). */
    private MainActivity signIn(RemoteApp app, int idleLogout) throws Exception {
        cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
                .addComputer("user@example.com", "pc-1", "Office", true).setIdleLogout("user@example.com", idleLogout);
        System.setProperty("remote.api.url", cloud.start(0));
        return JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
    }

    /** The dialog's message, after its OK is tapped: the program is back at the portal with no account. */
    private String confirmSignOut(RemoteApp app, DialogFragment dialog) {
        String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        shadowOf(app).clearNextStartedActivities();
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PortalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getAccount());
        return message;
    }

    private ActivityController<PortalActivity> launch(RemoteApp app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(PortalActivity.class, launcher).setup();
    }

    private Fragment portalContent(PortalActivity portal) {
        shadowOf(Looper.getMainLooper()).idle();
        return portal.getSupportFragmentManager().findFragmentById(R.id.portal_content);
    }

    /** Asserts that the policy box names the two titles as its links and shows no address. */
    private static void assertPolicyBoxLinksTheTitles(CheckBox box) {
        String words = box.getText().toString();
        String terms = box.getContext().getString(R.string.about_terms_of_service_title);
        String privacy = box.getContext().getString(R.string.about_privacy_policy_title);
        assertFalse("an address is shown: " + words, words.contains("://") || words.contains("%"));
        Spanned text = (Spanned) box.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(terms, words.substring(text.getSpanStart(links[0]), text.getSpanEnd(links[0])));
        assertEquals(privacy, words.substring(text.getSpanStart(links[1]), text.getSpanEnd(links[1])));
    }

    /** The launcher starts the portal, which plays the splash over itself and asks for the policy. */
    @Test
    public void startShowsSplashThenPolicyScreen() {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        PortalActivity portal = launch(app).get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(portalContent(portal) instanceof OobeFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Agreeing the policy is stored, starts the core and hands over to sign-in. */
    @Test
    public void acceptingThePolicyLeadsToSignIn() {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        app.getAppPrefs().setFirstRun(false);
        PortalActivity portal = launch(app).get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getAppPrefs().getAgreeAppPrivacy());
        assertTrue(portalContent(portal) instanceof LoginFragment);
    }

    /** Refusing the policy closes the portal and stores nothing. */
    @Test
    public void refusingThePolicyClosesTheApp() {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        PortalActivity portal = launch(app).get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(portal.isFinishing());
        assertFalse(app.getAppPrefs().getAgreeAppPrivacy());
    }

    /** Signing out leaves no account and restarts at the portal without automatic sign-in. */
    @Test
    public void signOutRestartsAtThePortal() {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        app.getAppPrefs().setAgreeLoginPrivacy(true);

        app.restartToLogin(LogoutMode.LOGOUT);

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(restart.getBooleanExtra("AUTO_SIGNIN", true));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(app.getAccount());
        assertFalse(app.getAppPrefs().getAgreeLoginPrivacy());
    }

    /**
     * The main screen's free-plan banner opens the purchase screen: the monthly and yearly rows show
     * their words, yearly selected; a tap selects monthly. "Manage the subscription" is hidden for
     * the unpaid account, the compare link opens the plans, and subscribing opens the purchase page
     * for the account while nothing is paid.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void purchaseScreenSelectsAPlanAndStaysUnpaid() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = signIn(app, 0);
        shadowOf(app).clearNextStartedActivities();
        JobTestSteps.tapShown(main, main.findViewById(R.id.button_icon));
        Intent open = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(IAPMainActivity.class.getName(), open.getComponent().getClassName());
        IAPMainActivity screen = Robolectric.buildActivity(IAPMainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View monthly = screen.findViewById(R.id.aap_monthly);
        View yearly = screen.findViewById(R.id.aap_yearly);
        assertTrue("the plan rows are on the screen", JobTestSteps.onScreen(monthly) && JobTestSteps.onScreen(yearly));
        assertTrue(JobTestSteps.texts(monthly, new ArrayList<>()).contains(app.getString(R.string.iap_plan_monthly)));
        assertTrue(JobTestSteps.texts(yearly, new ArrayList<>()).contains(app.getString(R.string.iap_plan_yearly)));
        assertTrue("yearly starts selected", yearly.isSelected() && !monthly.isSelected());
        View subscription = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubscriptionFragment).findFirst().get().getView();
        assertFalse("Manage the subscription shows for an unpaid account",
                JobTestSteps.onScreen(subscription.findViewById(R.id.google_play_sub)));

        JobTestSteps.tapShown(screen, monthly);
        assertTrue("the tap selects monthly", monthly.isSelected() && !yearly.isSelected());
        JobTestSteps.drawPng(screen.getWindow().getDecorView(), "purchase-screen");
        assertTrue(JobTestSteps.texts(screen.findViewById(R.id.go_prod_compare), new ArrayList<>())
                .contains(app.getString(R.string.iap_compare_plans)));
        JobTestSteps.tapShown(screen, screen.findViewById(R.id.go_prod_compare));
        Intent compare = shadowOf(app).getNextStartedActivity();
        assertEquals(IAPProductCompareActivity.class.getName(), compare.getComponent().getClassName());
        RecyclerView plans = Robolectric.buildActivity(IAPProductCompareActivity.class, compare).setup().get()
                .findViewById(R.id.info_recycler_view);
        assertTrue(plans.getAdapter().getItemCount() > 0);

        JobTestSteps.tapShown(screen, subscription.findViewById(R.id.do_subscribe));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("/purchase?account="));
        assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());
    }

    /**
     * The sign-in form stands in the order of use, its hints say what to type and the policy box
     * links the titles of the terms and the privacy policy; a wrong password typed in and tapped gets
     * a dialog that says the sign-in failed (target/sign-in-error.png), the right one signs in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInFormStandsInTheOrderOfUseAndSignsIn() throws Exception {
        RemoteApp app = startCloud();
        PortalActivity portal = JobTestSteps.openPortal(app, "user@example.com", "secret");
        View form = portalContent(portal).getView();
        JobTestSteps.assertInTheOrderOfUse(form, R.id.title, R.id.email_edit, R.id.pwd_edit, R.id.forgot_pwd,
                R.id.stay_login_chkbox, R.id.accept_policy_cb, R.id.login_button, R.id.signup);
        View toolbar = portal.findViewById(R.id.toolbar);
        int[] toolbarAt = new int[2];
        int[] formAt = new int[2];
        toolbar.getLocationInWindow(toolbarAt);
        form.getLocationInWindow(formAt);
        assertTrue("the portal's menu stands above the form", toolbarAt[1] < formAt[1]);
        assertEquals(app.getString(R.string.account_email_hint), ((TextInputLayout) form.findViewById(R.id.email_layout)).getHint().toString());
        assertEquals(app.getString(R.string.account_password_hint), ((TextInputLayout) form.findViewById(R.id.pwd_layout)).getHint().toString());
        assertPolicyBoxLinksTheTitles(form.findViewById(R.id.accept_policy_cb));
        JobTestSteps.drawPng(portal.getWindow().getDecorView(), "login-form");

        ((EditText) form.findViewById(R.id.pwd_edit)).setText("wrong");
        JobTestSteps.tapShown(portal, form.findViewById(R.id.login_button));
        DialogFragment failed = shownDialog(portal, "portal_failed_dialog");
        assertEquals("Could not sign in", ((TextView) failed.getDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        JobTestSteps.drawPng(failed.getDialog().getWindow().getDecorView(), "sign-in-error");
        failed.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) form.findViewById(R.id.pwd_edit)).setText("secret");
        JobTestSteps.tapShown(portal, form.findViewById(R.id.login_button));
        Intent next = JobTestSteps.await(200, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user@example.com", app.getAccount().host);
    }

    /**
     * "Forgot password" (the sign-in form shows its words and those of the sign-up link) opens the
     * reset screen: with the field empty it cannot send; an email the cloud does not hold is
     * refused with the service's message, one it holds gets the reset mail.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forgotPasswordResetsOnlyAnAccountTheCloudHolds() throws Exception {
        PortalActivity portal = JobTestSteps.openPortal(startCloud(), "", "");
        TextView forgot = portal.findViewById(R.id.forgot_pwd);
        TextView signup = portal.findViewById(R.id.signup);
        assertEquals(portal.getString(R.string.portal_forgot_link), forgot.getText().toString());
        assertEquals(portal.getString(R.string.portal_login_signup_link), signup.getText().toString());
        assertTrue("the links are on the screen", JobTestSteps.onScreen(forgot) && JobTestSteps.onScreen(signup));
        forgot.performClick();
        Fragment reset = portalContent(portal);
        assertTrue(reset instanceof ResetPasswordFragment);
        EditText email = ((TextInputLayout) reset.getView().findViewById(R.id.email_layout)).getEditText();
        assertFalse(reset.getView().findViewById(R.id.forgot_btn).isEnabled());

        email.setText("nobody@example.com");
        reset.getView().findViewById(R.id.forgot_btn).performClick();
        assertTrue(dialogTexts(portal, "forgot_pwd_failed_dialog").contains("no such account(40409)"));
        email.setText("user@example.com");
        reset.getView().findViewById(R.id.forgot_btn).performClick();
        assertTrue(dialogTexts(portal, "confirm_dialog").contains(portal.getString(R.string.portal_forgot_confirm_content)));
    }

    /** Fills the sign-up form (terms ticked) and taps its button. */
    private static void signUp(PortalActivity portal, Fragment signup, String email, String password) {
        ((EditText) signup.getView().findViewById(R.id.email_edit)).setText(email);
        ((EditText) signup.getView().findViewById(R.id.pwd_edit)).setText(password);
        ((EditText) signup.getView().findViewById(R.id.pwd_confirm_edit)).setText(password);
        ((CheckBox) signup.getView().findViewById(R.id.signup_terms_cb)).setChecked(true);
        JobTestSteps.tapShown(portal, signup.getView().findViewById(R.id.signup_btn));
    }

    /**
     * First run: the sign-up page's link leads to the sign-in form (and its "Sign up" back). The
     * page stands in the order of use, its hints say what to type, its password rules turn green
     * once met and its terms box links the titles; an email the cloud holds is refused, a new
     * account is kept and then signs in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signUpKeepsANewAccountThatThenSignsIn() throws Exception {
        RemoteApp app = startCloud();
        PortalActivity portal = launch(app).get();
        shadowOf(app).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView link = portalContent(portal).getView().findViewById(R.id.login_link);
        assertEquals(app.getString(R.string.portal_signup_login_link), link.getText().toString());
        link.performClick();
        assertTrue(portalContent(portal) instanceof LoginFragment);
        portal.findViewById(R.id.signup).performClick();
        Fragment signup = portalContent(portal);
        assertTrue(signup instanceof SignupFragment);
        View page = signup.getView();
        JobTestSteps.assertInTheOrderOfUse(page, R.id.logo_image, R.id.email_edit, R.id.pwd_edit, R.id.sign_rule_title,
                R.id.sign_rule1, R.id.sign_rule2, R.id.pwd_confirm_edit, R.id.signup_terms_cb, R.id.signup_btn, R.id.login_link);
        assertEquals(app.getString(R.string.account_password_hint), ((TextInputLayout) page.findViewById(R.id.pwd_layout)).getHint().toString());
        assertEquals(app.getString(R.string.account_password_confirm_hint),
                ((TextInputLayout) page.findViewById(R.id.pwd_confirm_layout)).getHint().toString());
        assertPolicyBoxLinksTheTitles(page.findViewById(R.id.signup_terms_cb));
        TextView rule = page.findViewById(R.id.sign_rule1);
        int unmet = rule.getCurrentTextColor();
        ((EditText) page.findViewById(R.id.email_edit)).setText("new@example.com");
        ((EditText) page.findViewById(R.id.pwd_edit)).setText("Secret123");
        assertTrue("the rules are met", rule.isActivated() && page.findViewById(R.id.sign_rule2).isActivated());
        assertTrue("a met rule shows in another colour", unmet != rule.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the hints float up above the typed words
        JobTestSteps.drawPng(portal.getWindow().getDecorView(), "signup-page");

        signUp(portal, signup, "user@example.com", "Secret123");
        assertTrue(dialogTexts(portal, "forgot_pwd_failed_dialog").contains("an account with this email exists(40403)"));
        signUp(portal, signup, "new@example.com", "Secret123");
        assertNotNull(JobTestSteps.await(200, () -> portalContent(portal) instanceof LoginFragment));

        ((EditText) portal.findViewById(R.id.email_edit)).setText("new@example.com");
        ((EditText) portal.findViewById(R.id.pwd_edit)).setText("Secret123");
        portal.findViewById(R.id.login_button).performClick();
        // A new user agrees to the sign-in terms the first time.
        DialogFragment terms = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragmentForLogin");
        ((AlertDialog) terms.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = JobTestSteps.await(200, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new@example.com", app.getAccount().host);
    }

    /**
     * With two-step verification on, the sign-in asks for the code with the service's hint; a
     * wrong code is refused on the code box, the one the authenticator shows now signs in.
     */
    @Test
    public void twoStepSignInNeedsTheCurrentCode() throws Exception {
        RemoteApp app = startCloud();
        cloud.setTwoStepVerification("user@example.com");
        PortalActivity portal = JobTestSteps.openPortal(app, "user@example.com", "secret");
        portal.findViewById(R.id.login_button).performClick();
        Fragment twoStep = JobTestSteps.await(200, () -> portalContent(portal) instanceof Login2SvFragment ? portalContent(portal) : null);
        assertNotNull(twoStep);
        assertEquals("Enter the code that your authenticator app shows",
                ((TextView) twoStep.getView().findViewById(R.id.message_2sv)).getText().toString());
        TextInputLayout code = twoStep.getView().findViewById(R.id.code_layout);

        code.getEditText().setText("123456".equals(cloud.twoStepCode("user@example.com")) ? "654321" : "123456");
        twoStep.getView().findViewById(R.id.login_btn).performClick();
        assertEquals("The verification code is wrong", String.valueOf(JobTestSteps.await(200, code::getError)));
        code.getEditText().setText(cloud.twoStepCode("user@example.com"));
        twoStep.getView().findViewById(R.id.login_btn).performClick();
        Intent next = JobTestSteps.await(200, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user@example.com", app.getAccount().host);
    }

    /**
     * The portal menu's "Contact us" mails support: without logs bare, with logs their zip attached.
     * The menu offers no "Test" (its handler throws on purpose).
     */
    @Test
    public void contactUsMailsWithTheLogZipWhenThereAreLogs() throws Exception {
        RemoteApp app = startCloud();
        PortalActivity portal = JobTestSteps.openPortal(app, "", "");
        assertFalse("Test offered", ((Toolbar) portal.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_test).isVisible());
        shadowOf(portal).clickMenuItem(R.id.menu_contact);
        assertNull(awaitMail(app).getParcelableExtra(Intent.EXTRA_STREAM));

        try (FileWriter w = new FileWriter(new File(app.getCacheDir(), "app.log"))) {
            w.write("a log line\n");
        }
        shadowOf(portal).clickMenuItem(R.id.menu_contact);
        Uri zip = awaitMail(app).getParcelableExtra(Intent.EXTRA_STREAM);
        try (ZipInputStream in = new ZipInputStream(app.getContentResolver().openInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("app.log", entry.getName());
            assertEquals("a log line\n", new String(in.readAllBytes()));
        }
    }

    /**
     * The portal's overflow menu, tapped by finger, offers Help: its dialog shows the help on signing
     * in, signing up and a forgotten password, and its OK closes it; on a phone (target/account-help.png)
     * and on a tablet (account-help-tablet.png).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void helpFromTheMenuShowsTheAccountHelpAndClosesByItsOk() throws Exception {
        RemoteApp app = startCloud();
        for (String png : new String[] {"account-help", "account-help-tablet"}) {
            if (png.endsWith("tablet")) {
                RuntimeEnvironment.setQualifiers("sw600dp-w600dp-h960dp");
            }
            PortalActivity portal = JobTestSteps.openPortal(app, "", "");
            Toolbar toolbar = portal.findViewById(R.id.toolbar);
            ArrayList<View> more = new ArrayList<>();
            toolbar.findViewsWithText(more, app.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            JobTestSteps.tapShown(portal, more.get(0));
            ArrayList<View> help = new ArrayList<>();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(help, app.getString(R.string.menu_help),
                    View.FIND_VIEWS_WITH_TEXT);
            JobTestSteps.tapShown(help.get(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the menu takes the tap after its pressed state
            AlertDialog dialog = (AlertDialog) shownDialog(portal, AccountHelpDialog.TAG).getDialog();
            List<String> texts = JobTestSteps.texts(dialog.getWindow().getDecorView(), new ArrayList<>());
            assertTrue("shown: " + texts, texts.containsAll(List.of(app.getString(R.string.account_help_sign_in),
                    app.getString(R.string.account_help_sign_up), app.getString(R.string.account_help_forgot))));
            JobTestSteps.drawPng(dialog.getWindow().getDecorView(), png);
            JobTestSteps.tapShown(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertFalse("OK leaves the help open", dialog.isShowing());
        }
    }

    /** The cloud logs the account off (signed in elsewhere): a refresh of the list shows why and signs out. */
    @Test
    public void forcedLogoffFromTheCloudSignsOut() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = signIn(app, 0);
        // The list is shown and its first refresh (the LAN search's 10 s included) is over.
        View list = main.getSupportFragmentManager().findFragmentByTag("ServerListFragment").getView();
        SwipeRefreshLayout refreshing = list.findViewById(R.id.remote_swipe_refresh_layout);
        assertNotNull(JobTestSteps.await(() -> !refreshing.isRefreshing() && JobTestSteps.texts(list, new ArrayList<>()).contains("Office")));
        cloud.forceLogoff("user@example.com");

        list.findViewById(R.id.servers_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the list's shortest refresh interval
        Intent exit = JobTestSteps.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ExitActivity.class.getName()) ? next : null;
        });
        assertNotNull("no sign-out screen", exit);
        ExitActivity screen = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("signed in elsewhere", confirmSignOut(app, (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Exit")));
    }

    /** The session expires while the main screen is left with Home: the sign-out screen says so. */
    @Test
    public void sessionExpiredInTheBackgroundShowsTheSignOutScreen() throws Exception {
        RemoteApp app = startCloud();
        ActivityController<MainActivity> main = JobTestSteps.startMainScreen(app,
                JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret")));
        main.pause().stop();
        shadowOf(app).clearNextStartedActivities();

        FulongCommandQueue.getInstance().setState(17); // the queue's state for an expired session
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit == null ? null : exit.getComponent().getClassName());
        ExitActivity screen = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.session_expired), confirmSignOut(app, (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Exit")));
    }

    /** The session expires while the settings screen is open in front: the sign-out screen starts over it. */
    @Test
    public void sessionExpiredOnTheSettingsScreenShowsTheSignOutScreen() throws Exception {
        RemoteApp app = startCloud();
        ActivityController<MainActivity> main = JobTestSteps.startMainScreen(app,
                JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret")));
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.setting_layout).performClick();
        Intent open = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        main.pause();
        Robolectric.buildActivity(PreferenceViewActivity.class, open).setup();
        main.stop();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();

        FulongCommandQueue.getInstance().setState(17); // the queue's state for an expired session
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit == null ? null : exit.getComponent().getClassName());
        assertNull("the sign-out screen is started twice", shadowOf(app).getNextStartedActivity());
    }

    /** With the account's idle limit (60 s), a touch keeps it signed in; idle past the limit, it is signed out. */
    @Test
    public void idleLogoutSignsOutAfterTheAccountsLimit() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = signIn(app, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("IDLE TIMEOUT DIALOG"));
        assertNotNull(app.getAccount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        DialogFragment idle = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("IDLE TIMEOUT DIALOG");
        assertNotNull("no idle dialog", idle);
        assertEquals(main.getString(R.string.idle_timeout_logout), confirmSignOut(app, idle));
    }

    /** Taps the row of the preference (by key) on the settings screen shown now. */
    private static void tapPreference(PreferenceViewActivity settings, int key) {
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.preference_content);
        String title = screen.findPreference(settings.getString(key)).getTitle().toString();
        RecyclerView list = screen.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(android.R.id.title);
            if (shown != null && title.contentEquals(shown.getText())) {
                JobTestSteps.tapShown(settings, list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Settings > Account > Account information of a business team's member, signed in through the
     * form: the progress dialog closes when the cloud answers and the page shows the team and the
     * account's role in it; signed out and in with an account of another team, it shows that team.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountInformationShowsTheTeamOfEachAccount() throws Exception {
        RemoteApp app = startCloud();
        cloud.addAccount("lead@example.com", "secret").addTeam("lead@example.com", "business_team", 11, 1)
                .nameTeam("lead@example.com", "business_team", "Office team", "owner")
                .addAccount("tech@example.com", "secret").addTeam("tech@example.com", "business_team", 22, 2)
                .nameTeam("tech@example.com", "business_team", "Lab team", "member");
        String[][] members = {{"lead@example.com", "Office team", "owner"}, {"tech@example.com", "Lab team", "member"}};
        for (String[] member : members) {
            MainActivity main = JobTestSteps.signInToMainScreen(app, member[0], "secret");
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.setting_layout).performClick();
            Intent open = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
            PreferenceViewActivity settings = Robolectric.buildActivity(PreferenceViewActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            tapPreference(settings, R.string.pref_key_account);
            JobTestSteps.tapShown(settings, settings.findViewById(R.id.accountifo_link));
            assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.preference_content) instanceof AccountInfoFragment);
            View page = settings.findViewById(R.id.list_view);
            assertNotNull("the team is not shown", JobTestSteps.await(() -> JobTestSteps.texts(page, new ArrayList<>()).contains(member[1])));
            assertNotNull("the progress dialog stays", JobTestSteps.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                    || !ShadowDialog.getLatestDialog().isShowing()));
            List<String> texts = JobTestSteps.texts(page, new ArrayList<>());
            assertTrue(texts.toString(), texts.contains(member[0]) && texts.contains(member[2]));
            assertFalse(((TextView) settings.findViewById(R.id.web_link)).getText().toString().contains("null"));
            if (member == members[0]) {
                JobTestSteps.drawPng(settings.getWindow().getDecorView(), "account-info");
            }
            settings.getSupportFragmentManager().popBackStackImmediate();
            settings.findViewById(R.id.sign_out_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment");
            ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(app.getAccount());
        }
    }
}
