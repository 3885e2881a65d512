package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.ClientService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen as the portal starts it after sign-in against the cloud stand-in (the account
 * signed in and unpaid): its server list shows the account's computers from the cloud (LAN discovery through its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDiscoveryHelperJni.class,
        instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
public class MainScreenTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void mainScreenListsTheAccountsComputers() throws Exception {
        CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
                .addComputer("user@example.com", "pc-1", "Office", true)
                .addComputer("user@example.com", "pc-2", "Home", false);
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            app.getAppPrefs().setAgreeAppPrivacy(true);
            app.getAppPrefs().setFirstRun(false);
            app.getAppPrefs().setAgreeLoginPrivacy(true);
            // A device has an Android ID, which the program's device uuid is made from; Robolectric's has none.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
            app.initCore();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(app).clearNextStartedActivities();
            ((EditText) portal.findViewById(R.id.email_edit)).setText("user@example.com");
            ((EditText) portal.findViewById(R.id.pwd_edit)).setText("secret");
            // Without "Stay login" the login does not skip the cache (SessionScreenTest signs in skipping it).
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
            // The main screen's cloud client (the message center's messages) has its own test.
            shadowOf(app).declareActionUnbindable(ClientService.ACTION_BIND_CLOUD_SERVICE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 200 && !(shown.contains("Office") && shown.contains("Home")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager()
                        .findFragmentByTag("ServerListFragment");
                RecyclerView servers = list.getView().findViewById(R.id.remote_recycler_view);
                shown.clear();
                texts(servers, shown);
            }
            assertTrue("shown: " + shown, shown.contains("Office") && shown.contains("Home"));
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }
}
