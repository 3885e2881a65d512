package com.galsario.remote.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cloudstub.CloudStub;

import com.galsario.remote.MainActivity;
import com.galsario.remote.PortalActivity;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.ClientService;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The service desk of a support team member, signed in against the cloud stand-in: the main
 * screen's service desk opens the home channel's session list, a support session created there
 * with the create dialog appears in the list, and the cloud keeps it for the list opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDiscoveryHelperJni.class,
        instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
public class ServiceDeskJobTest {

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void supportSessionCreatedAppearsInTheServiceDeskList() throws Exception {
        CloudStub cloud = new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7);
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            app.getAppPrefs().setAgreeAppPrivacy(true);
            app.getAppPrefs().setFirstRun(false);
            app.getAppPrefs().setAgreeLoginPrivacy(true);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
            app.initCore();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(app).clearNextStartedActivities();
            ((EditText) portal.findViewById(R.id.email_edit)).setText("tech@example.com");
            ((EditText) portal.findViewById(R.id.pwd_edit)).setText("secret");
            portal.findViewById(R.id.login_button).performClick();
            Intent next = await(() -> shadowOf(app).getNextStartedActivity());
            // The main screen's cloud client (the message center's messages) has its own test.
            shadowOf(app).declareActionUnbindable(ClientService.ACTION_BIND_CLOUD_SERVICE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            // The service desk tab shows the channels; the home channel's header opens its list.
            ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_service_desk);
            View home = await(() -> {
                View header = main.findViewById(R.id.home_layout);
                return header != null && texts(header, new ArrayList<>()).contains("Home") ? header : null;
            });
            assertNotNull("service desk channels", home);
            shadowOf(app).clearNextStartedActivities();
            home.performClick();
            Intent listIntent = shadowOf(app).getNextStartedActivity();
            assertEquals(SupportSessionListActivity.class.getName(), listIntent.getComponent().getClassName());
            SupportSessionListActivity list = Robolectric.buildActivity(SupportSessionListActivity.class, listIntent)
                    .setup().get();

            View create = await(() -> list.findViewById(R.id.bt_empty_create).isShown()
                    ? list.findViewById(R.id.bt_empty_create) : null);
            assertNotNull("empty list offers create", create);
            create.performClick();
            DialogFragment dialog = await(() -> (DialogFragment) list.getSupportFragmentManager()
                    .findFragmentByTag("CreateSupportSessionDialog"));
            View form = await(() -> dialog.getView() == null ? null : dialog.getView().findViewById(R.id.et_name));
            ((EditText) form).setText("Printer jam");
            dialog.getView().findViewById(R.id.bt_create).performClick();

            assertNotNull("the created session is listed", await(() ->
                    texts(list.findViewById(R.id.ss_list), new ArrayList<>()).contains("Printer jam")));

            // The cloud keeps it: the list opened again shows it too.
            SupportSessionListActivity again = Robolectric.buildActivity(SupportSessionListActivity.class, listIntent)
                    .setup().get();
            assertNotNull("the cloud lists the session", await(() ->
                    texts(again.findViewById(R.id.ss_list), new ArrayList<>()).contains("Printer jam")));
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }
}
