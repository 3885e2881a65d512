package com.galsario.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.applink.DeviceAppLink;
import com.galsario.remote.detail.ShortcutHelper;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.SessionSingleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen as the portal starts it after sign-in against the cloud stand-in (the account
 * signed in and unpaid): its server list shows the account's computers from the cloud (LAN discovery through its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDiscoveryHelperJni.class, ShadowJNILib2.class}, qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = {"com.galsario.remote.discovery.DiscoveryHelperJni", "com.galsario.remote.JNILib2"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private CloudStub cloud;
    private RemoteApp app;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
                .addComputer("user@example.com", "pc-1", "Office", true)
                .addComputer("user@example.com", "pc-2", "Home", false);
        System.setProperty("remote.api.url", cloud.start(0));
        app = (RemoteApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() {
        System.clearProperty("remote.api.url");
        cloud.stop();
    }

    /** The list's row that shows the name, once the list shows it (within 10 s); else null. */
    static View row(MainActivity main, String name) throws InterruptedException {
        return JobTestSteps.await(200, () -> {
            ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager().findFragmentByTag("ServerListFragment");
            RecyclerView servers = list.getView().findViewById(R.id.remote_recycler_view);
            for (int i = 0; i < servers.getChildCount(); i++) {
                if (JobTestSteps.texts(servers.getChildAt(i), new ArrayList<>()).contains(name)) {
                    return servers.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** Draws the screen as a phone shows it into target/<name>.png. */
    static void drawPng(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    @Test
    public void mainScreenListsTheAccountsComputers() throws Exception {
        PortalActivity portal = JobTestSteps.openPortal(app, "user@example.com", "secret");
        // Without "Stay login" the login does not skip the cache (SessionScreenTest signs in skipping it).
        ((CheckBox) portal.findViewById(R.id.stay_login_chkbox)).setChecked(false);
        Intent next = JobTestSteps.logIn(portal);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user@example.com", app.getAccount().host);
        assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());
        MainActivity main = JobTestSteps.openMainScreen(app, next);

        assertTrue(row(main, "Office") != null && row(main, "Home") != null);
    }

    /** Signs in, taps the detail action of the computer's row and opens the detail screen that it starts. */
    private SRSDetailActivity openDetail(String name) throws Exception {
        MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
        row(main, name).findViewById(R.id.action_detail).performClick();
        Intent open = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SRSDetailActivity.class.getName(), open.getComponent().getClassName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClientService.class),
                Robolectric.setupService(ClientService.class).onBind(new Intent(app, ClientService.class)));
        SRSDetailActivity detail = Robolectric.buildActivity(SRSDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** A row's detail action opens the computer's detail screen, which shows its name and its rows with their words. */
    @Test
    public void detailScreenShowsTheComputer() throws Exception {
        SRSDetailActivity detail = openDetail("Home");
        drawPng(detail.getWindow().getDecorView(), "detail");

        List<String> shown = JobTestSteps.texts(detail.getWindow().getDecorView(), new ArrayList<>());
        assertTrue("shown: " + shown, shown.contains("Home") && shown.contains(app.getString(R.string.delete_computer_title)));
        assertTrue(detail.findViewById(R.id.delete_action).getGlobalVisibleRect(new Rect()));
    }

    /**
     * The detail screen's wake action on an offline computer, confirmed, sends the magic packet for
     * the MAC of the computer's LAN interface (as the cloud's wake-up call gives it) to its address.
     */
    @Test
    public void wakeActionSendsTheMagicPacketToTheComputersLanInterface() throws Exception {
        try (DatagramSocket lan = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            lan.setSoTimeout(50);
            cloud.addLanInterface("user@example.com", "pc-2", "00:1a:2b:3c:4d:5e", "127.0.0.1", lan.getLocalPort());
            SRSDetailActivity detail = openDetail("Home");
            detail.findViewById(R.id.wakeup_computer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            DatagramPacket packet = JobTestSteps.await(() -> {
                DatagramPacket p = new DatagramPacket(new byte[256], 256);
                try {
                    lan.receive(p);
                    return p;
                } catch (IOException e) {
                    return null;
                }
            });
            assertEquals(102, packet.getLength());
            assertArrayEquals(new byte[] {0x00, 0x1a, 0x2b, 0x3c, 0x4d, 0x5e}, Arrays.copyOfRange(packet.getData(), 96, 102));
        }
    }

    /**
     * A computer's link as the detail screen's shortcut pins it (a VIEW intent) reaches the portal
     * through the manifest; after sign-in the main screen opens that computer's remote desktop.
     */
    @Test
    public void computerLinkOpensItsSessionAfterSignIn() throws Exception {
        Intent shortcut = new Intent(Intent.ACTION_VIEW, new DeviceAppLink.DeviceAppLinkBuilder(DeviceAppLink.DeviceAppLinkBuilder.TYPE_PERSONAL)
                .setShortcut("pc-1").setComputerName("Office").setAccessPermission(ShortcutHelper.FLAG_BASIC).setUuid("pc-1").build().uri);
        ResolveInfo handler = app.getPackageManager().resolveActivity(shortcut, 0);
        assertEquals(PortalActivity.class.getName(), handler == null ? null : handler.activityInfo.name);
        shortcut.setClassName(app, handler.activityInfo.name);

        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, shortcut, "user@example.com", "secret"));
        JobTestSteps.openMainScreen(app, next);
        Intent session = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SessionSingleActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("pc-1", SessionSingleActivity.SessionArguments.fromBundle(session.getExtras()).serverBean.getMacUid());
    }
}
