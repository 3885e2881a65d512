package com.galsario.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.applink.DeviceAppLink;
import com.galsario.remote.detail.ShortcutHelper;
import com.galsario.remote.dialog.SwitchAccountDialog;
import com.galsario.remote.dialog.SwitchDisplayModeDialog;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.PreferenceViewActivity;
import com.galsario.remote.preference.SettingsFragment;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.SessionSingleActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
    public void stopCloud() throws ReflectiveOperationException {
        System.clearProperty("remote.api.url");
        cloud.stop();
        JobTestSteps.forgetScreensOfAppCompat();
    }

    /** The computer list's view. */
    private static View listView(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("ServerListFragment").getView();
    }

    /** Whether the view stands to the right of the other, on its line (their heights overlap). */
    private static boolean rightOf(View view, View other) {
        int[] at = new int[2];
        int[] otherAt = new int[2];
        view.getLocationInWindow(at);
        other.getLocationInWindow(otherAt);
        return JobTestSteps.onScreen(view) && JobTestSteps.onScreen(other) && at[0] >= otherAt[0] + other.getWidth()
                && at[1] < otherAt[1] + other.getHeight() && otherAt[1] < at[1] + view.getHeight();
    }

    /** The list's row that shows the name, once the list shows it (within 10 s); else null. */
    static View row(MainActivity main, String name) throws InterruptedException {
        return JobTestSteps.await(200, () -> shownRow(main, name));
    }

    /** The list's row that shows the name now; else null. */
    private static View shownRow(MainActivity main, String name) {
        ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager().findFragmentByTag("ServerListFragment");
        RecyclerView servers = list.getView().findViewById(R.id.remote_recycler_view);
        for (int i = 0; i < servers.getChildCount(); i++) {
            if (JobTestSteps.texts(servers.getChildAt(i), new ArrayList<>()).contains(name)) {
                return servers.getChildAt(i);
            }
        }
        return null;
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
        // No team, so no service desk tab (its fragment reads the team that grants it).
        assertFalse(((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).getMenu()
                .findItem(R.id.nav_service_desk).isVisible());
        // With the computers listed, the list's add and refresh icons are on screen with their size.
        View add = main.findViewById(R.id.add);
        View refresh = main.findViewById(R.id.servers_refresh);
        for (View icon : new View[] {add, refresh}) {
            Rect shown = new Rect();
            assertTrue(icon.isShown() && icon.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
        }
        // A tap on refresh while the list's first refresh runs lists the computer that the cloud
        // added meanwhile; a tap 20 s after the last refresh lists the next one within seconds.
        cloud.addComputer("user@example.com", "pc-3", "Lab", true);
        JobTestSteps.tapShown(refresh);
        assertNotNull("refresh did not list Lab", JobTestSteps.awaitAsTimePasses(() -> computers(main).contains("Lab")));
        JobTestSteps.awaitRefreshEnded(main);
        cloud.addComputer("user@example.com", "pc-4", "Den", true);
        JobTestSteps.tapShown(refresh);
        assertNotNull("refresh did not list Den within seconds", JobTestSteps.awaitAsTimePasses(5, () -> computers(main).contains("Den")));
        // No "Learn more" box (of no subscription) on the main screen: nothing shows it. Selection
        // mode's controls (select all, its search and move) show only in selection mode.
        assertFalse(main.findViewById(R.id.learn_more).isShown());
        assertFalse("selection controls on the normal list", listView(main).findViewById(R.id.search_layout).isShown());
        // Each row: its icon, its name, then its more button on the same line.
        View den = row(main, "Den");
        assertTrue("the more button is not beside the name", rightOf(den.findViewById(R.id.item_expand_action), den.findViewById(R.id.item_title))
                && rightOf(den.findViewById(R.id.item_title), den.findViewById(R.id.item_icon)));
        JobTestSteps.drawPng(main.getWindow().getDecorView(), "main-screen");
        // Tapping add asks for a group name.
        add.performClick();
        ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager().findFragmentByTag("ServerListFragment");
        assertNotNull(JobTestSteps.await(() -> list.getChildFragmentManager().findFragmentByTag("CREATE_GROUP")));
    }

    /** Signs in, taps the computer's row's More, then its Detail, and opens the detail screen that it starts. */
    private SRSDetailActivity openDetail(String name) throws Exception {
        return openDetail(JobTestSteps.signInToMainScreen(app, "user@example.com", "secret"), name);
    }

    /** Taps the computer's row's More, then its Detail, and opens the detail screen that it starts. */
    private SRSDetailActivity openDetail(MainActivity main, String name) throws Exception {
        JobTestSteps.tapShown(main, row(main, name).findViewById(R.id.item_expand_action));
        // The list lays the row out again, its actions shown, at the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        JobTestSteps.tapShown(main, row(main, name).findViewById(R.id.action_detail));
        Intent open = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SRSDetailActivity.class.getName(), open.getComponent().getClassName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClientService.class),
                Robolectric.setupService(ClientService.class).onBind(new Intent(app, ClientService.class)));
        SRSDetailActivity detail = Robolectric.buildActivity(SRSDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * A row's detail action opens the computer's detail screen, which shows its name, its rows with
     * their words and what the computer reported (device name, OS, version, since when it is online,
     * its last session). On a phone and a tablet in Light and in Dark, the back icon stands out from
     * the header (offline Home's and online Office's: target/detail*.png, detail-online*.png) and,
     * tapped, closes the screen. At last (the tablet in Dark) its "Remove computer", tapped and
     * confirmed, removes the account's computer and closes the screen: Home and then Office, which
     * the list's refresh no longer shows.
     */
    @Test
    public void detailScreenShowsTheComputerAndRemovesIt() throws Exception {
        cloud.describeComputer("user@example.com", "pc-2", "HOME-PC", "Windows 11 Pro", "7.2.1")
                .addLastSession("user@example.com", "pc-2", "user@example.com", 95);
        onEachScreen((main, png) -> {
            for (String name : new String[] {"Home", "Office"}) {
                SRSDetailActivity detail = openDetail(main, name);
                if (name.equals("Home")) {
                    TextView history = detail.findViewById(R.id.value_history);
                    assertNotNull("no history", JobTestSteps.await(() -> history.getText().toString().contains("00:01:35")));
                    List<String> shown = JobTestSteps.texts(detail.getWindow().getDecorView(), new ArrayList<>());
                    assertTrue("shown: " + shown, shown.containsAll(List.of("Home", "HOME-PC", "Windows 11 Pro", "7.2.1",
                            app.getString(R.string.delete_computer_title))));
                    assertTrue("no state", ((TextView) detail.findViewById(R.id.value_status)).getText().toString()
                            .startsWith(app.getString(R.string.offline_since)));
                    assertTrue("history: " + history.getText(), history.getText().toString().contains("user@example.com"));
                }
                Bitmap drawn = JobTestSteps.drawPng(detail.getWindow().getDecorView(), (name.equals("Home") ? "detail" : "detail-online") + png);
                // The back icon (a solid square) against the header beside it, within the icon's button.
                Toolbar toolbar = detail.findViewById(R.id.head_toolbar);
                ArrayList<View> found = new ArrayList<>();
                toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                View back = found.get(0);
                int[] at = new int[2];
                back.getLocationInWindow(at);
                int middle = at[1] + back.getHeight() / 2;
                double contrast = ColorUtils.calculateContrast(drawn.getPixel(at[0] + back.getWidth() / 2, middle), drawn.getPixel(at[0] + 1, middle));
                assertTrue(name + png + ": the back icon stands out " + contrast + " to 1", contrast >= 3);
                if (png.equals("-dark-tablet")) {
                    removeComputer(detail);
                } else {
                    JobTestSteps.tapShown(detail, back);
                    assertTrue(name + ": back did not close the screen", detail.isFinishing());
                }
            }
            if (png.equals("-dark-tablet")) {
                JobTestSteps.tapRefresh(main);
                assertNotNull("the list still shows them", JobTestSteps.awaitAsTimePasses(5, () -> {
                    List<String> listed = computers(main);
                    return !listed.contains("Home") && !listed.contains("Office");
                }));
            }
        });
    }

    /** The detail screen's "Remove computer", tapped and confirmed, removes its computer and closes it. */
    private static void removeComputer(SRSDetailActivity detail) throws InterruptedException {
        View remove = detail.findViewById(R.id.delete_action);
        remove.requestRectangleOnScreen(new Rect(0, 0, remove.getWidth(), remove.getHeight()), true);
        assertTrue("Remove computer is off", remove.isEnabled());
        JobTestSteps.tapShown(detail, remove);
        DialogFragment confirm = JobTestSteps.await(() -> (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("TAG_DELETE_COMPUTER"));
        JobTestSteps.tapShown(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull("not removed", JobTestSteps.await(detail::isFinishing));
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
     * The detail screen offers its shortcut action (the cloud's sign-in reply says that it hands out
     * shortcut tokens); tapped, it pins a shortcut to the computer under the token that the cloud
     * gave, and the shortcut's link opens that computer's remote desktop after sign-in.
     */
    @Test
    public void shortcutActionPinsAShortcutWhoseLinkOpensTheComputer() throws Exception {
        cloud.allowRemoteControl("user@example.com", "pc-1");
        SRSDetailActivity detail = openDetail("Office");
        View action = detail.findViewById(R.id.shortcut_action);
        assertTrue("no shortcut action", action.isShown());
        action.performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = JobTestSteps.await(() -> shortcuts.getPinnedShortcuts().isEmpty() ? null : shortcuts.getPinnedShortcuts());
        assertNotNull("nothing pinned: " + ShadowToast.getTextOfLatestToast(), pinned);
        assertEquals("Office", pinned.get(0).getShortLabel().toString());

        // The launcher opens the shortcut's link with the portal, which hands it on to the main screen.
        Intent shortcut = pinned.get(0).getIntent();
        ResolveInfo handler = app.getPackageManager().resolveActivity(shortcut, 0);
        shortcut.setClassName(app, handler.activityInfo.name);
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(PortalActivity.class, shortcut).setup();
        Intent next = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        JobTestSteps.openMainScreen(app, next);
        Intent session = JobTestSteps.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SessionSingleActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("pc-1", SessionSingleActivity.SessionArguments.fromBundle(session.getExtras()).serverBean.getMacUid());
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

    /** A job test's steps on one main screen, whose PNGs take the suffix. */
    private interface ScreenSteps {
        void run(MainActivity main, String png) throws Exception;
    }

    /**
     * Signs in and runs the steps on the main screen on a phone and a tablet in Light, then, after
     * Drawer > Display mode > Dark, in Dark (PNG suffixes "", -tablet, -dark, -dark-tablet).
     */
    private void onEachScreen(ScreenSteps steps) throws Exception {
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
        ActivityController<MainActivity> started = null;
        for (String[] screen : new String[][] {{"w360dp-h640dp-xhdpi", ""}, {"sw600dp-w600dp-h960dp", "-tablet"},
                {"w360dp-h640dp-xhdpi", "-dark"}, {"sw600dp-w600dp-h960dp", "-dark-tablet"}}) {
            if (started != null) {
                started.pause().stop().destroy();
            }
            next = screen[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
            RuntimeEnvironment.setQualifiers(screen[0]);
            started = JobTestSteps.startMainScreen(app, next);
            steps.run(started.get(), screen[1]);
        }
    }

    /**
     * Draws the popup that opened last into target/<png>.png: each of its shown words reads on its
     * background, but for an option that is off, greyed as an inactive control is.
     */
    private static View drawPopup(String png) throws IOException {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Bitmap drawn = JobTestSteps.drawPng(popup.getRootView(), png);
        List<TextView> words = new ArrayList<>();
        words(popup, words);
        words.removeIf(word -> !word.isEnabled());
        for (TextView word : words) {
            if (word instanceof Button) {
                JobTestSteps.assertButtonsRead(drawn, word);
            } else {
                JobTestSteps.assertReadable(drawn, word);
            }
        }
        return popup;
    }

    /** The listed computers' names of these, in the list's order. */
    private static List<String> order(MainActivity main, String... names) {
        List<String> listed = computers(main);
        listed.retainAll(List.of(names));
        return listed;
    }

    /**
     * The list's sort button opens its menu: "Descending order" lists the computers by name from Z
     * to A, "Ascending order" from A to Z. The view button opens the view options: "Show offline
     * computers" hides Home (offline) and shows it again. On a phone and a tablet in Light and in
     * Dark, each menu's words read on its background (target/sort-menu*.png, view-menu*.png).
     */
    @Test
    public void sortAndViewMenusOrderAndNarrowTheList() throws Exception {
        onEachScreen((main, png) -> {
            waitForComputers(main, "Office", "Home");
            JobTestSteps.tapShown(main, main.findViewById(R.id.servers_sort_by));
            View sort = drawPopup("sort-menu" + png);
            JobTestSteps.tapShown(sort.findViewById(R.id.sortby_descending));
            assertEquals(List.of("Office", "Home"), order(main, "Office", "Home"));
            JobTestSteps.tapShown(sort.findViewById(R.id.sortby_ascending));
            assertEquals(List.of("Home", "Office"), order(main, "Office", "Home"));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

            JobTestSteps.tapShown(main, main.findViewById(R.id.servers_display_pattern));
            View options = drawPopup("view-menu" + png);
            for (List<String> listed : List.of(List.of("Office"), List.of("Home", "Office"))) {
                // The options' list lays its rows out again at the next frame.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                ArrayList<View> showOffline = new ArrayList<>();
                options.findViewsWithText(showOffline, app.getString(R.string.view_filter_show_offline), View.FIND_VIEWS_WITH_TEXT);
                JobTestSteps.tapShown(showOffline.get(0));
                assertEquals(listed, order(main, "Office", "Home"));
            }
        });
    }

    /**
     * The toolbar's search (an unpaid account's list) shows what is typed in its field and lists
     * the computers that match it, the matched letters marked; its filter popup narrows the search
     * to the IP addresses ("Off" then matches nothing) and its "Restore the defaults" widens it
     * again. On a phone and a tablet in Light and in Dark the typed words, the marked match and the
     * popup's words read (target/search*.png, computer-filter*.png).
     */
    @Test
    public void searchFiltersTheListByWhatIsTyped() throws Exception {
        onEachScreen((main, png) -> {
            waitForComputers(main, "Office", "Home");
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            JobTestSteps.tapShown(main, main.findViewById(R.id.menu_search));
            View search = toolbar.getMenu().findItem(R.id.menu_search).getActionView();
            EditText box = search.findViewById(R.id.search).findViewById(R.id.search_src_text);
            assertTrue("search box shown", box.isShown());
            // Before typing, the field's hint reads on the bar behind it.
            Bitmap hinted = JobTestSteps.drawPng(main.getWindow().getDecorView(), "search-hint" + png);
            int[] at = new int[2];
            box.getLocationInWindow(at);
            double hint = ColorUtils.calculateContrast(box.getCurrentHintTextColor(), hinted.getPixel(at[0], at[1]));
            assertTrue(box.getHint() + " does not read: " + hint + " to 1", box.getText().length() == 0 && hint >= 4.5);

            box.setText("zzz");
            assertNotNull("nothing matches", JobTestSteps.await(() -> main.findViewById(R.id.search_empty_view).isShown()));
            assertFalse(computers(main).contains("Office"));

            box.setText("Off");
            List<String> shown = waitForComputers(main, "Office");
            assertTrue("shown: " + shown, shown.contains("Office") && !shown.contains("Home"));
            Bitmap drawn = JobTestSteps.drawPng(main.getWindow().getDecorView(), "search" + png);
            assertTrue("the field is " + box.getWidth() + " px wide",
                    box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight() >= box.getPaint().measureText("Off"));
            JobTestSteps.assertReadable(drawn, box, row(main, "Office").findViewById(R.id.item_title));

            // The filter button: searching the IP addresses only, "Off" matches nothing; restored, it matches Office.
            JobTestSteps.tapShown(main, search.findViewById(R.id.filter));
            View filters = drawPopup("computer-filter" + png);
            CheckBox ip = filters.findViewById(R.id.ip).findViewById(R.id.select);
            JobTestSteps.tapShown(ip);
            JobTestSteps.tapShown(filters.findViewById(R.id.apply));
            assertNotNull("IP addresses only", JobTestSteps.await(() -> main.findViewById(R.id.search_empty_view).isShown()));
            assertFalse(computers(main).contains("Office"));
            JobTestSteps.tapShown(main, search.findViewById(R.id.filter));
            drawPopup("computer-filter-reopened" + png);
            assertTrue("reopened, IP address is unticked", ip.isShown() && ip.isChecked());
            JobTestSteps.tapShown(filters.findViewById(R.id.reset));
            JobTestSteps.tapShown(filters.findViewById(R.id.apply));
            assertTrue("restored, Off matches Office", waitForComputers(main, "Office").contains("Office"));
        });
    }

    @Test
    public void drawerRowsAndToolbarItemsOpenWhatTheyName() throws Exception {
        MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
        shadowOf(app).clearNextStartedActivities();

        // The account header opens the settings' account page.
        main.findViewById(R.id.icon_layout).performClick();
        Intent account = shadowOf(app).getNextStartedActivity();
        assertEquals(PreferenceViewActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(SettingsFragment.PREFS_CODE_ACCOUNT, account.getIntExtra(SettingsFragment.PREFS_CODE_ARG_KEY, -1));
        // The toolbar's overflow button opens its menu, whose words read (target/toolbar-menu.png);
        // its inbox item opens the message center.
        ArrayList<View> more = new ArrayList<>();
        main.findViewById(R.id.toolbar).findViewsWithText(more, app.getString(R.string.abc_action_menu_overflow_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        JobTestSteps.tapShown(main, more.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        ArrayList<View> inbox = new ArrayList<>();
        drawPopup("toolbar-menu").findViewsWithText(inbox, app.getString(R.string.menu_inbox), View.FIND_VIEWS_WITH_TEXT);
        JobTestSteps.tapShown(inbox.get(0));
        Intent messages = JobTestSteps.awaitAsTimePasses(2, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());

        // Its arrow offers the other accounts (the dialog binds the program's service for its sessions);
        // the display mode row shows the mode and offers the others.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClientService.class),
                Robolectric.setupService(ClientService.class).onBind(new Intent(app, ClientService.class)));
        // Each dialog's title says what it is.
        main.findViewById(R.id.arrow).performClick();
        DialogFragment accounts = JobTestSteps.await(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(SwitchAccountDialog.TAG));
        assertEquals(app.getString(R.string.switch_account_confirm_title), ((TextView) accounts.getView().findViewById(R.id.title)).getText().toString());
        accounts.dismiss();
        assertEquals("Light", ((TextView) main.findViewById(R.id.display_value)).getText().toString());
        main.findViewById(R.id.display_layout).performClick();
        DialogFragment modes = JobTestSteps.await(() -> (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SwitchDisplayModeDialog.SWITCH_MODE_TAG));
        assertEquals(app.getString(R.string.display_mode_title), ((TextView) modes.getView().findViewById(R.id.title)).getText().toString());
    }

    /**
     * Opens the drawer by the toolbar's navigation button, as a user does, and draws the screen to
     * target/<png>.png: each shown word of the drawer reads on what is drawn behind it, the initial
     * on its blue too unless in Light (white on that blue, as it always was there).
     */
    public static void openDrawer(MainActivity main, String png, boolean dark) throws Exception {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> button = new ArrayList<>();
        toolbar.findViewsWithText(button, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        JobTestSteps.tapShown(main, button.get(0));
        DrawerLayout drawers = (DrawerLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Each frame's draw moves the sliding drawer on (computeScroll); Robolectric draws no frames.
        assertNotNull("the drawer did not open", JobTestSteps.awaitAsTimePasses(5, () -> {
            drawers.computeScroll();
            return drawers.isDrawerOpen(GravityCompat.START);
        }));
        Bitmap drawn = JobTestSteps.drawPng(main.getWindow().getDecorView(), png);
        List<TextView> words = new ArrayList<>();
        words(drawers.getChildAt(1), words);
        words.removeIf(word -> !dark && word.getId() == R.id.icon);
        assertTrue("words: " + words.size(), words.size() >= 7);
        JobTestSteps.assertReadable(drawn, words.toArray(new TextView[0]));
    }

    /** The shown text views in the view that show words, added to the list. */
    private static void words(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Drawer > Display mode > Dark > OK stores the mode and restarts to the portal: the main screen,
     * recreated in the new mode and finishing as the account is signed out, closes without a crash.
     * After sign-in the list shows in the dark theme. The drawer's words (its rows and the account
     * lines) and the list's names read in Light on a phone (target/drawer.png), and in Dark on a phone
     * and a tablet (drawer-dark.png, drawer-dark-tablet.png); from the Dark drawer, Display mode >
     * Light > OK gets the Light main screen back, its drawer read again (drawer-light-tablet.png).
     */
    @Test
    public void darkDisplayModeRestartsToThePortalAndTheListShowsDark() throws Exception {
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
        ActivityController<MainActivity> light = JobTestSteps.startMainScreen(app, next);
        assertNotNull(row(light.get(), "Office"));
        openDrawer(light.get(), "drawer", false);
        light.pause().stop().destroy();
        next = JobTestSteps.switchToDark(app, next);
        ActivityController<MainActivity> started = null;
        for (String[] screen : new String[][] {{"w360dp-h640dp-xhdpi", ""}, {"sw600dp-w600dp-h960dp", "-tablet"}}) {
            if (started != null) {
                started.pause().stop().destroy();
            }
            RuntimeEnvironment.setQualifiers(screen[0]);
            started = JobTestSteps.startMainScreen(app, next);
            MainActivity dark = started.get();
            View office = row(dark, "Office");
            assertNotNull(office);
            TypedArray background = dark.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
            assertTrue("not dark", Color.luminance(background.getColor(0, Color.WHITE)) < 0.2f);
            background.recycle();
            JobTestSteps.awaitRefreshEnded(dark);
            JobTestSteps.assertReadable(JobTestSteps.drawPng(dark.getWindow().getDecorView(), "main-screen-dark" + screen[1]),
                    office.findViewById(R.id.item_title), row(dark, "Home").findViewById(R.id.item_title));
            openDrawer(dark, "drawer-dark" + screen[1], true);
        }
        // From the Dark drawer back to Light: the mode is stored and the portal signs in again.
        MainActivity dark = started.get();
        shadowOf(app).clearNextStartedActivities();
        JobTestSteps.tapShown(dark, dark.findViewById(R.id.display_layout));
        DialogFragment modes = JobTestSteps.await(() -> (DialogFragment) dark.getSupportFragmentManager()
                .findFragmentByTag(SwitchDisplayModeDialog.SWITCH_MODE_TAG));
        JobTestSteps.tapShown(modes.getView().findViewById(R.id.normal));
        DialogFragment confirm = JobTestSteps.await(() -> (DialogFragment) dark.getSupportFragmentManager().findFragmentByTag("DARK_MODE_DIALOG"));
        JobTestSteps.tapShown(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(started.get().isFinishing());
        started.pause().stop().destroy();
        assertEquals("0", app.getAppPrefs().getDisplayMode());
        Intent portal = null;
        for (Intent shown = shadowOf(app).getNextStartedActivity(); shown != null; shown = shadowOf(app).getNextStartedActivity()) {
            portal = PortalActivity.class.getName().equals(shown.getComponent().getClassName()) ? shown : portal;
        }
        assertNotNull("the portal was not started", portal);
        next = JobTestSteps.signedIn(Robolectric.buildActivity(PortalActivity.class, portal).setup().get(), MainActivity.class);
        MainActivity lightAgain = JobTestSteps.openMainScreen(app, next);
        assertNotNull(row(lightAgain, "Office"));
        TypedArray background = lightAgain.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        assertTrue("not light", Color.luminance(background.getColor(0, Color.BLACK)) > 0.8f);
        background.recycle();
        assertEquals("Light", ((TextView) lightAgain.findViewById(R.id.display_value)).getText().toString());
        openDrawer(lightAgain, "drawer-light-tablet", false);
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

    /**
     * Taps the list's "add", types the name into the dialog that it opens (drawn to
     * target/create-group.png, or with the given suffix): whether OK is on for it; if so, taps OK.
     */
    private static boolean makeGroup(ServerListFragment list, String typed, String png) throws InterruptedException, IOException {
        JobTestSteps.tapShown(list.getView().findViewById(R.id.add));
        android.app.AlertDialog dialog = (android.app.AlertDialog) JobTestSteps.await(() -> (DialogFragment) list
                .getChildFragmentManager().findFragmentByTag("CREATE_GROUP")).getDialog();
        ((TextInputLayout) dialog.findViewById(R.id.rename_edittext)).getEditText().setText(typed);
        JobTestSteps.drawDialog(dialog, "create-group" + png);
        boolean on = dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
        JobTestSteps.tapShown(dialog.getButton(on ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
        return on;
    }

    /** Computers, SOS, then Computers again: making a group in the list shown reaches not the list left (it threw). */
    @Test
    public void aGroupIsMadeAfterTheSosTab() throws Exception {
        cloud.addTeam("user@example.com", "business_team", 7, 70).setTeamPrivilege("user@example.com", "business_team", 0b11);
        MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
        assertNotNull(row(main, "Office"));
        BottomNavigationView tabs = main.findViewById(R.id.bottom_nav_view);
        tabs.setSelectedItemId(R.id.nav_sos);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setSelectedItemId(R.id.nav_computers);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(main, "Office"));
        ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager().findFragmentByTag("ServerListFragment");
        assertTrue(makeGroup(list, "Office PCs", "-after-sos"));
        JobTestSteps.awaitRefreshEnded(main);
    }

    /**
     * Groups: the list's "add" asks for a new group's name (a blank one leaves OK off) and makes the
     * group in the cloud. A group made on each screen, a member of a business team that may manage groups selects
     * Office in the list (a long press, then a tap) and Home by its box, taps "move": its group dialog
     * lists the group (the refreshes that making it asked for fetched it), and the one picked
     * takes both, as the list's refresh after the move and Office's detail screen show. Selection mode
     * is left by its worded close. On a phone both go into Office PCs, then on a tablet into Lab
     * machines, then, after Drawer > Display mode > Dark, on a phone into Home PCs and on a tablet
     * into Den machines; each row reads its box, icon and name on one line (target/main-screen-selection.png,
     * -tablet.png, -dark.png, -dark-tablet.png); the create-group dialog's title and Cancel and the
     * detail screen's name read on what is drawn behind them (create-group*.png, group-detail*.png).
     */
    @Test
    public void groupsAreMadeAndTwoComputersMovedIntoOne() throws Exception {
        cloud.addTeam("user@example.com", "business_team", 7, 70).setTeamPrivilege("user@example.com", "business_team", 0b11);
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
        ActivityController<MainActivity> started = null;
        MainActivity main = null;
        for (String[] screen : new String[][] {{"w360dp-h640dp-xhdpi", "", "Office PCs"}, {"sw600dp-w600dp-h960dp", "-tablet", "Lab machines"},
                {"w360dp-h640dp-xhdpi", "-dark", "Home PCs"}, {"sw600dp-w600dp-h960dp", "-dark-tablet", "Den machines"}}) {
            if (started != null) {
                started.pause().stop().destroy();
            }
            next = screen[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
            RuntimeEnvironment.setQualifiers(screen[0]);
            started = JobTestSteps.startMainScreen(app, next);
            MainActivity shown = main = started.get();
            ServerListFragment list = JobTestSteps.await(() -> (ServerListFragment) shown.getSupportFragmentManager()
                    .findFragmentByTag("ServerListFragment"));
            assertNotNull(row(main, "Office"));
            if (screen[1].isEmpty()) {
                assertFalse("OK on for a blank name", makeGroup(list, " ", screen[1]));
            }
            assertTrue(makeGroup(list, screen[2], screen[1]));

            View office = row(main, "Office");
            int[] at = new int[2];
            office.getLocationInWindow(at);
            long now = android.os.SystemClock.uptimeMillis();
            float x = at[0] + office.getWidth() / 2f;
            float y = at[1] + office.getHeight() / 2f;
            main.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            main.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
            JobTestSteps.tapShown(row(main, "Office"));
            JobTestSteps.tapShown(row(main, "Home").findViewById(R.id.item_select));
            // Selection mode shows its controls: select all, its search and move, with their height.
            for (int control : new int[] {R.id.select_all, R.id.search, R.id.move, R.id.close}) {
                assertTrue(app.getResources().getResourceEntryName(control) + " not on the screen",
                        JobTestSteps.onScreen(listView(main).findViewById(control)));
            }
            // Each row reads its box, then the computer's icon, then its name, on one line.
            for (String name : new String[] {"Office", "Home"}) {
                View box = row(main, name).findViewById(R.id.item_select);
                View icon = row(main, name).findViewById(R.id.item_icon);
                assertTrue(name + " not read box, icon, name", rightOf(icon, box) && rightOf(row(main, name).findViewById(R.id.item_title), icon));
            }
            JobTestSteps.awaitRefreshEnded(main);
            JobTestSteps.drawPng(main.getWindow().getDecorView(), "main-screen-selection" + screen[1]);
            JobTestSteps.tapShown(listView(main).findViewById(R.id.move));
            DialogFragment groups = JobTestSteps.await(() -> (DialogFragment) list.getChildFragmentManager().findFragmentByTag("GroupSelectDialog"));
            RecyclerView choices = groups.getView().findViewById(R.id.group);
            List<String> offered = JobTestSteps.awaitAsTimePasses(() -> {
                List<String> texts = JobTestSteps.texts(choices, new ArrayList<>());
                return texts.contains(screen[2]) ? texts : null;
            });
            assertNotNull("groups offered: " + JobTestSteps.texts(choices, new ArrayList<>()), offered);
            Bitmap picker = JobTestSteps.drawPng(groups.getDialog().getWindow().getDecorView(), "group-select" + screen[1]);
            JobTestSteps.assertReadable(picker, groups.getView().findViewById(R.id.title), groups.getView().findViewById(R.id.ok));
            for (int i = 0; i < choices.getChildCount(); i++) {
                JobTestSteps.assertReadable(picker, choices.getChildAt(i).findViewById(R.id.name));
                if (JobTestSteps.texts(choices.getChildAt(i), new ArrayList<>()).contains(screen[2])) {
                    JobTestSteps.tapShown(choices.getChildAt(i).findViewById(R.id.name));
                }
            }
            JobTestSteps.tapShown(groups.getView().findViewById(R.id.ok));
            for (String name : new String[] {"Office", "Home"}) {
                assertNotNull(name + " not listed in its group", JobTestSteps.awaitAsTimePasses(() -> {
                    View row = shownRow(shown, name);
                    return row != null && screen[2].equals(((ServerListItem) row.getTag()).getGroupName());
                }));
            }

            TextView close = main.findViewById(R.id.close);
            assertEquals(app.getString(R.string.main_selection_close), close.getText().toString());
            JobTestSteps.tapShown(close);
            assertFalse("selection mode not left", close.isShown() || listView(main).findViewById(R.id.search_layout).isShown());
            SRSDetailActivity detail = openDetail(main, "Office");
            assertEquals(screen[2], ((TextView) detail.findViewById(R.id.value_group)).getText().toString());
            JobTestSteps.assertReadable(JobTestSteps.drawPng(detail.getWindow().getDecorView(), "group-detail" + screen[1]),
                    detail.findViewById(R.id.computer_name));
        }
    }
}
