package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.iap.PurchaseFeatureShop;
import com.galsario.remote.iap.view.IAPProductCompareActivity;
import com.galsario.remote.pcp.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, the policy, sign-out and purchase jobs through the program's own classes, with
 * RemoteApp (the manifest's application) and the launcher start that the home screen makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** A device has an Android ID, which the program's device uuid is made from; Robolectric's has none. */
    @Before
    public void giveTheDeviceAnAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
    }

    private ActivityController<PortalActivity> launch(RemoteApp app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(PortalActivity.class, launcher).setup();
    }

    private Fragment portalContent(PortalActivity portal) {
        shadowOf(Looper.getMainLooper()).idle();
        return portal.getSupportFragmentManager().findFragmentById(R.id.portal_content);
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

    /** The plans are shown; buying opens the purchase page for the account and nothing is paid. */
    @Test
    public void purchaseScreenShowsPlansAndStaysUnpaid() {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        IAPProductCompareActivity compare = Robolectric.buildActivity(IAPProductCompareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plans = compare.findViewById(R.id.info_recycler_view);
        assertNotNull(plans);
        assertTrue(plans.getAdapter().getItemCount() > 0);

        PurchaseFeatureShop shop = (PurchaseFeatureShop) app.getIapClient();
        shop.setAccount("user@example.com", app);
        shop.purchase(compare, "aap.recurring.monthly");

        Intent page = shadowOf(compare).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("/purchase?account="));
        assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());
    }

    /**
     * A good account typed on the login screen is signed in against the stand-in (lookup and web
     * service) and the portal hands over to the main screen, with the account unpaid.
     */
    @Test
    public void signInOnTheLoginScreenReachesTheMainScreen() throws Exception {
        CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States");
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            app.getAppPrefs().setAgreeAppPrivacy(true);
            app.getAppPrefs().setFirstRun(false);
            app.getAppPrefs().setAgreeLoginPrivacy(true);
            app.initCore();
            PortalActivity portal = launch(app).get();
            assertTrue(portalContent(portal) instanceof LoginFragment);
            shadowOf(app).clearNextStartedActivities();

            ((EditText) portal.findViewById(R.id.email_edit)).setText("user@example.com");
            ((EditText) portal.findViewById(R.id.pwd_edit)).setText("secret");
            // Without "Stay login" the login does not skip the cache (MainScreenTest signs in with it).
            ((CheckBox) portal.findViewById(R.id.stay_login_chkbox)).setChecked(false);
            portal.findViewById(R.id.login_button).performClick();

            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(50);
            }
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("user@example.com", app.getAccount().host);
            assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }
}
