package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.dialog.SwitchAccountDialog;
import com.galsario.remote.dialog.SwitchDisplayModeDialog;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.PreferenceViewActivity;
import com.galsario.remote.preference.SettingsFragment;
import com.galsario.remote.service.ClientService;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main screen as the portal starts it after sign-in against the cloud stand-in (the account
 * signed in and unpaid): its server list shows the account's computers from the cloud (LAN
 * discovery through its stand-in), the toolbar's search filters them, the drawer's rows and the toolbar's items act.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDiscoveryHelperJni.class,
        instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
public class MainScreenTest {

    private final CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
            .addComputer("user@example.com", "pc-1", "Office", true)
            .addComputer("user@example.com", "pc-2", "Home", false);

    @After
    public void stopTheCloud() {
        System.clearProperty("remote.api.url");
        cloud.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenListsTheAccountsComputers() throws Exception {
        System.setProperty("remote.api.url", cloud.start(0));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        PortalActivity portal = JobTestSteps.openPortal(app, "user@example.com", "secret");
        // Without "Stay login" the login does not skip the cache (SessionScreenTest signs in skipping it).
        ((CheckBox) portal.findViewById(R.id.stay_login_chkbox)).setChecked(false);
        Intent next = JobTestSteps.logIn(portal);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user@example.com", app.getAccount().host);
        assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());
        MainActivity main = JobTestSteps.openMainScreen(app, next);

        List<String> shown = waitForComputers(main, "Office", "Home");
        assertTrue("shown: " + shown, shown.contains("Office") && shown.contains("Home"));
        // No team, so no service desk tab (its fragment reads the team that grants it).
        assertFalse(((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).getMenu()
                .findItem(R.id.nav_service_desk).isVisible());
        writePng(main.getWindow().getDecorView(), new File("target/main-screen.png"));
    }

    @Test
    public void searchFiltersTheListByWhatIsTyped() throws Exception {
        System.setProperty("remote.api.url", cloud.start(0));
        MainActivity main = JobTestSteps.signInToMainScreen((RemoteApp) RuntimeEnvironment.getApplication(), "user@example.com", "secret");
        waitForComputers(main, "Office", "Home");

        // The toolbar's search (an unpaid account's list) expands into its search box.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.findViewById(R.id.menu_search).performClick();
        View search = toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        EditText box = search.findViewById(R.id.search).findViewById(R.id.search_src_text);
        assertTrue("search box shown", box.isShown());

        box.setText("Off");
        List<String> shown = waitForComputers(main, "Office");
        assertTrue("shown: " + shown, shown.contains("Office") && !shown.contains("Home"));

        box.setText("zzz");
        assertNotNull("nothing matches", JobTestSteps.await(() -> main.findViewById(R.id.search_empty_view).isShown()));
        assertFalse(computers(main).contains("Office"));

        // The filter button: searching the IP addresses only, "Off" matches nothing.
        box.setText("Off");
        waitForComputers(main, "Office");
        search.findViewById(R.id.filter).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filters.findViewById(R.id.ip).performClick();
        filters.findViewById(R.id.apply).performClick();
        assertNotNull("IP addresses only", JobTestSteps.await(() -> main.findViewById(R.id.search_empty_view).isShown()));
        assertFalse(computers(main).contains("Office"));
    }

    @Test
    @Config(shadows = ShadowJNILib2.class, instrumentedPackages = "com.galsario.remote.JNILib2")
    public void drawerRowsAndToolbarItemsOpenWhatTheyName() throws Exception {
        System.setProperty("remote.api.url", cloud.start(0));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
        shadowOf(app).clearNextStartedActivities();

        // The account header opens the settings' account page.
        main.findViewById(R.id.icon_layout).performClick();
        Intent account = shadowOf(app).getNextStartedActivity();
        assertEquals(PreferenceViewActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(SettingsFragment.PREFS_CODE_ACCOUNT, account.getIntExtra(SettingsFragment.PREFS_CODE_ARG_KEY, -1));
        // The toolbar's inbox item opens the message center.
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_notification, 0);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Its arrow offers the other accounts (the dialog binds the program's service for its sessions);
        // the display mode row shows the mode and offers the others.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClientService.class),
                Robolectric.setupService(ClientService.class).onBind(new Intent(app, ClientService.class)));
        main.findViewById(R.id.arrow).performClick();
        assertNotNull(JobTestSteps.await(() -> main.getSupportFragmentManager().findFragmentByTag(SwitchAccountDialog.TAG)));
        assertEquals("Light", ((TextView) main.findViewById(R.id.display_value)).getText().toString());
        main.findViewById(R.id.display_layout).performClick();
        assertNotNull(JobTestSteps.await(() -> main.getSupportFragmentManager()
                .findFragmentByTag(SwitchDisplayModeDialog.SWITCH_MODE_TAG)));
    }

    /** The texts of the computer list once it shows all these names (or after 10 s). */
    private static List<String> waitForComputers(MainActivity main, String... names) throws InterruptedException {
        List<String> shown = JobTestSteps.await(200, () -> {
            List<String> list = computers(main);
            return list.containsAll(List.of(names)) ? list : null;
        });
        return shown == null ? computers(main) : shown;
    }

    private static List<String> computers(MainActivity main) {
        ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager().findFragmentByTag("ServerListFragment");
        RecyclerView servers = list.getView().findViewById(R.id.remote_recycler_view);
        return JobTestSteps.texts(servers, new ArrayList<>());
    }

    private static void writePng(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** The list's "add" asks for the new group's name: its box takes the name, and OK is only on for a valid one. */
    @Test
    public void addAsksForTheNewGroupsName() throws Exception {
        System.setProperty("remote.api.url", cloud.start(0));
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
    }
}
