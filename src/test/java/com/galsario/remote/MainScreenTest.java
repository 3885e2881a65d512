package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Test
    public void mainScreenListsTheAccountsComputers() throws Exception {
        CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
                .addComputer("user@example.com", "pc-1", "Office", true)
                .addComputer("user@example.com", "pc-2", "Home", false);
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            PortalActivity portal = JobTestSteps.openPortal(app, "user@example.com", "secret");
            // Without "Stay login" the login does not skip the cache (SessionScreenTest signs in skipping it).
            ((CheckBox) portal.findViewById(R.id.stay_login_chkbox)).setChecked(false);
            Intent next = JobTestSteps.logIn(portal);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("user@example.com", app.getAccount().host);
            assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());
            MainActivity main = JobTestSteps.openMainScreen(app, next);

            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 200 && !(shown.contains("Office") && shown.contains("Home")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager()
                        .findFragmentByTag("ServerListFragment");
                RecyclerView servers = list.getView().findViewById(R.id.remote_recycler_view);
                shown.clear();
                JobTestSteps.texts(servers, shown);
            }
            assertTrue("shown: " + shown, shown.contains("Office") && shown.contains("Home"));
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }

    /** The list's "add" asks for the new group's name: its box takes the name, and OK is only on for a valid one. */
    @Test
    public void addAsksForTheNewGroupsName() throws Exception {
        CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States");
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
            ServerListFragment list = JobTestSteps.await(() -> (ServerListFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("ServerListFragment"));
            assertEquals(View.VISIBLE, list.getView().findViewById(R.id.add).getVisibility());
            list.getView().findViewById(R.id.add).performClick();
            AlertDialog dialog = (AlertDialog) ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("CREATE_GROUP")).getDialog();
            EditText name = ((TextInputLayout) dialog.findViewById(R.id.rename_edittext)).getEditText();
            name.setText("Office PCs");
            assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            name.setText(" ");
            assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }
}
