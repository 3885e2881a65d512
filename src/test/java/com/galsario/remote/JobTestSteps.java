package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.remote.login.LoginArgument;
import com.galsario.remote.login.LoginOption;
import com.galsario.remote.login.LoginResult;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.dialog.SwitchDisplayModeDialog;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.SessionSingleActivity;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.utils.ConnectKeys;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** The steps that the job tests share: signing in as a user does, and waiting for the screens. */
public final class JobTestSteps {

    private JobTestSteps() {
    }

    /**
     * Waits until the native stand-in's session links have ended, then lets the main looper run for
     * a second: the service reports a session's loss from its own threads a moment after its link ends,
     * so the test that ended it hears of it, not the next one while it sets up.
     */
    public static void awaitSessionLinksClosed() throws InterruptedException {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("NativeSession-")));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The value once it is there (not null, not false) within 20 s, idling the main looper meanwhile; else null. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        return await(400, value);
    }

    /** The value once it is there (not null, not false) within that many tries 50 ms apart; else null. */
    public static <T> T await(int tries, Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Forgets the folders that FileProvider found for a content URI: it keeps them in a static cache, which
     * Robolectric keeps for the next test classes while it gives each test new folders (their URIs then fail).
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Taps the view as a user does: only a view that is shown (it and what holds it visible, within the
     * window), with a finger put down and lifted on its middle through the activity's window, so that a
     * view drawn over it takes the tap instead.
     */
    public static void tapShown(Activity activity, View view) {
        assertTrue("not shown, so not for a user to tap: " + view,
                view != null && view.isShown() && view.getGlobalVisibleRect(new Rect()));
        drag(activity::dispatchTouchEvent, view, 0, 0, 0);
    }

    /**
     * A finger put down on the middle of the view, moved by dx, dy in the given steps (20 ms each) and
     * lifted, through the window: the activity's, or the dialog's that the window hands on.
     */
    public static void drag(Predicate<MotionEvent> window, View view, float dx, float dy, int steps) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            window.test(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
        }
        window.test(MotionEvent.obtain(t, t + 20 * steps + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the view and the views in it show, added to the list. */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Asserts that the views of these ids stand on the screen one below the other, in this order. */
    public static void assertInTheOrderOfUse(View screen, int... ids) {
        int above = Integer.MIN_VALUE;
        for (int id : ids) {
            View view = screen.findViewById(id);
            assertTrue(screen.getResources().getResourceEntryName(id) + " not on the screen", onScreen(view));
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(screen.getResources().getResourceEntryName(id) + " stands above what comes before it", at[1] > above);
            above = at[1];
        }
    }

    /** Whether the view is shown on the screen with its height (some of it within its window). */
    public static boolean onScreen(View view) {
        return view != null && view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /** Asserts that the views are on the screen and read in that order: each right of or below the one before. */
    public static void assertReadInOrder(View... views) {
        Rect before = new Rect();
        for (View view : views) {
            Rect next = new Rect();
            assertTrue("not on the screen: " + view, onScreen(view) && view.getGlobalVisibleRect(next));
            assertTrue("out of order: " + view, next.top >= before.bottom || next.left >= before.right);
            before = next;
        }
    }

    /** Asserts that the views are on the screen, each right of the one before and within the height of the first. */
    public static void assertReadOnOneLine(View first, View... next) {
        assertReadInOrder(first);
        Rect line = new Rect();
        first.getGlobalVisibleRect(line);
        for (View view : next) {
            Rect at = new Rect();
            assertTrue("not on the screen: " + view, onScreen(view) && view.getGlobalVisibleRect(at));
            assertTrue("not on the line: " + view, at.left >= line.right && at.top >= line.top && at.bottom <= line.bottom);
            line.right = at.right;
        }
    }

    /**
     * Draws the screen or dialog at the size that it is shown (one not laid out yet at the test
     * device's size: a phone of 360 x 640 dp, xhdpi: 720 x 1280 pixels; a tablet's own size) into
     * target/<name>.png.
     */
    public static Bitmap drawPng(View view, String name) throws IOException {
        DisplayMetrics device = view.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth() > 0 ? view.getWidth() : device.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight() > 0 ? view.getHeight() : device.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return bitmap;
    }

    /**
     * Asserts that each text reads on what the window drew behind it (drawPng's picture; the pixel
     * at the text's top left corner, where no letter is): a contrast of at least 4.5 to 1.
     */
    public static void assertReadable(Bitmap drawn, TextView... texts) {
        for (TextView text : texts) {
            int[] at = new int[2];
            text.getLocationInWindow(at);
            double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), drawn.getPixel(at[0], at[1]));
            assertTrue(text.getText() + " does not read: " + contrast + " to 1", contrast >= 4.5);
        }
    }

    /**
     * Asserts that each button's words read on its fill, taken beside them at half its left padding
     * and half its height (its top left corner lies outside its rounded or inset fill).
     */
    public static void assertButtonsRead(Bitmap drawn, TextView... buttons) {
        for (TextView button : buttons) {
            int[] at = new int[2];
            button.getLocationInWindow(at);
            int fill = drawn.getPixel(at[0] + button.getPaddingLeft() / 2, at[1] + button.getHeight() / 2);
            double contrast = ColorUtils.calculateContrast(button.getCurrentTextColor(), fill);
            assertTrue(button.getText() + " does not read: " + contrast + " to 1", contrast >= 4.5);
        }
    }

    /**
     * The session's video view once the screen shows it (the screen binds it to the gesture map as it
     * adds it); the device then gives it its surface, so the frames are played, not held (a held frame
     * holds the link's reader, and with it what the computer sends after it).
     */
    public static View videoShown(BaseSession session) throws InterruptedException {
        View video = await(() -> {
            View v = ((RemoteSession) session).getVideoOutput(0) == null ? null : ((RemoteSession) session).getVideoOutput(0).getView();
            return v != null && v.isAttachedToWindow() ? v : null;
        });
        assertNotNull("the video is not shown", video);
        ((TextureView) video).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), video.getWidth(), video.getHeight());
        return video;
    }

    /** Draws the dialog into target/<name>.png (above): its title and each button that is on read on its card. */
    public static void drawDialog(android.app.AlertDialog dialog, String name) throws IOException {
        List<TextView> texts = new ArrayList<>();
        texts.add(dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android")));
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.getButton(button).isEnabled()) {
                texts.add(dialog.getButton(button));
            }
        }
        assertReadable(drawPng(dialog.getWindow().getDecorView(), name), texts.toArray(new TextView[0]));
    }

    /**
     * Opens the portal as the launcher starts it after the privacy terms are agreed, with the email
     * and password typed in.
     */
    public static PortalActivity openPortal(RemoteApp app, String email, String password) {
        return openPortal(app, null, email, password);
    }

    /** Opens the portal as the intent (else the launcher) starts it, as above. */
    public static PortalActivity openPortal(RemoteApp app, Intent start, String email, String password) {
        app.getAppPrefs().setAgreeAppPrivacy(true);
        app.getAppPrefs().setFirstRun(false);
        app.getAppPrefs().setAgreeLoginPrivacy(true);
        // A device has an Android ID, which the program's device uuid is made from; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
        app.initCore();
        Intent launcher = start != null ? start : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        ((EditText) portal.findViewById(R.id.email_edit)).setText(email);
        ((EditText) portal.findViewById(R.id.pwd_edit)).setText(password);
        return portal;
    }

    /**
     * Taps the portal's login button: the activity that the sign-in starts next, or null after 10 s.
     * A team account's sign-in first asks whether to move to the business app; the user stays.
     */
    public static Intent logIn(PortalActivity portal) throws InterruptedException {
        portal.findViewById(R.id.login_button).performClick();
        return signedIn(portal, null);
    }

    /** The activity that the portal's sign-in starts next (of that class, if given; others are passed), as above. */
    public static Intent signedIn(PortalActivity portal, Class<?> wanted) throws InterruptedException {
        return await(200, () -> {
            DialogFragment upgrade = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag("UpgradeToStbDialogFragment");
            if (upgrade != null && upgrade.getDialog() != null && upgrade.getDialog().isShowing()) {
                ((AlertDialog) upgrade.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Intent next = shadowOf(portal.getApplication()).getNextStartedActivity();
            return next == null || wanted != null && !wanted.getName().equals(next.getComponent().getClassName()) ? null : next;
        });
    }

    /** The main screen that the sign-in started; its cloud client (the message center's messages) has its own test. */
    public static MainActivity openMainScreen(RemoteApp app, Intent next) {
        return startMainScreen(app, next).get();
    }

    /** The main screen that the sign-in started, as above, with the controller that drives its lifecycle. */
    public static ActivityController<MainActivity> startMainScreen(RemoteApp app, Intent next) {
        shadowOf(app).declareActionUnbindable(ClientService.ACTION_BIND_CLOUD_SERVICE);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * Waits until the computer list's refresh that runs has ended (its spinner gone), then lets 20 s
     * pass, as a user waits before asking for the next one.
     */
    public static void awaitRefreshEnded(MainActivity main) throws InterruptedException {
        SwipeRefreshLayout spinner = main.findViewById(R.id.remote_swipe_refresh_layout);
        assertEquals("the refresh did not end", Boolean.TRUE, await(() -> !spinner.isRefreshing()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /** Taps the computer list's refresh icon once the refresh that runs has ended (above). */
    public static void tapRefresh(MainActivity main) throws InterruptedException {
        awaitRefreshEnded(main);
        main.findViewById(R.id.servers_refresh).performClick();
    }

    /**
     * Drawer > Display mode > Dark > OK on the main screen that the intent starts: the mode is stored
     * and the program restarts to the portal; the screen, recreated in the new mode and finishing as
     * the account is signed out, closes as the system closes it. The portal signs the kept account in
     * by itself ("Stay login"): returns the intent of the main screen that it starts. AppCompat keeps
     * the screens that a mode change recreates in a static set: the earlier tests' are forgotten
     * before, and this test's must be after it (forgetScreensOfAppCompat).
     */
    public static Intent switchToDark(RemoteApp app, Intent start) throws Exception {
        forgetScreensOfAppCompat();
        ActivityController<MainActivity> screen = startMainScreen(app, start);
        MainActivity main = screen.get();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.display_layout).performClick();
        DialogFragment modes = await(() -> (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SwitchDisplayModeDialog.SWITCH_MODE_TAG));
        modes.getView().findViewById(R.id.dark).performClick();
        DialogFragment confirm = await(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DARK_MODE_DIALOG"));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("1", app.getAppPrefs().getDisplayMode());
        // The portal is started (besides what the screens recreated in the new mode start).
        List<String> started = new ArrayList<>();
        Intent portal = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            started.add(next.getComponent().getClassName());
            portal = PortalActivity.class.getName().equals(next.getComponent().getClassName()) ? next : portal;
        }
        assertTrue("started: " + started, portal != null);
        Intent signedIn = signedIn(Robolectric.buildActivity(PortalActivity.class, portal).setup().get(), MainActivity.class);
        assertNotNull("the portal did not sign in again", signedIn);
        return signedIn;
    }

    /** Empties AppCompat's static set of the screens (delegates) that a night mode change recreates. */
    public static void forgetScreensOfAppCompat() throws ReflectiveOperationException {
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((java.util.Collection<?>) screens.get(null)).clear();
    }

    /** Signs in on the portal against the cloud stand-in and opens the main screen that it starts. */
    public static MainActivity signInToMainScreen(RemoteApp app, String email, String password) throws InterruptedException {
        Intent next = logIn(openPortal(app, email, password));
        assertEquals("the sign-in did not start the main screen", MainActivity.class.getName(),
                next == null ? null : next.getComponent().getClassName());
        return openMainScreen(app, next);
    }

    /**
     * Signs the account in with the token as the cloud's sign-in leaves it (skipping the cache), and
     * has the program's ClientService bound by whatever binds to it; returns the service.
     */
    public static ClientService signInWithServiceBound(RemoteApp app, String email, String token) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
        app.initCore();
        FulongConfig config = new FulongConfig.FulongConfigBuilder().setDeviceUuid("phone-1").build();
        config.getAuthManager().setCredentials(email, token);
        AccountItem account = new AccountItem.AccountItemBuilder().withHost(email).withEmail(email).withLoginName(email).build();
        app.getLoginClient().setLoginInfo(LoginResult.fromFulong(config,
                new LoginArgument.Builder().account(account)
                        .options(new LoginOption.LoginOptionBuilder().setSkipCache(true).build()).build(), null, new FulongPolicySRCJson()));
        ClientService service = Robolectric.setupService(ClientService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClientService.class),
                service.onBind(new Intent(app, ClientService.class)));
        return service;
    }

    /** The key that the signed-in account presents to its own computers (a stand-in computer accepts it). */
    public static byte[] accountKey(RemoteApp app) {
        FulongConfig config = app.getDeviceInfo().get();
        return new ConnectKeys.AuthKeys.AuthKeyBuilder(ConnectKeys.AuthKeys.AuthType.AUTH_SPID, 0)
                .setSpid(config.getAuthAccount()).setPwd(config.getAuthToken()).build().get();
    }

    /**
     * Fills the computer's OS-login dialog once the connecting screen shows it, as the user does
     * (account, password, Login); returns what the dialog asked (its description).
     */
    public static String logInToTheOs(FragmentActivity screen, String user, String password) throws InterruptedException {
        DialogFragment login = await(() -> {
            DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("InputOscDialog");
            return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
        });
        assertNotNull("no OS login was asked", login);
        String asked = ((TextView) login.getView().findViewById(R.id.desc)).getText().toString();
        ((EditText) login.getView().findViewById(R.id.user_text)).setText(user);
        ((EditText) login.getView().findViewById(R.id.password_text)).setText(password);
        login.getView().findViewById(R.id.login).performClick();
        return asked;
    }

    /**
     * A computer on the LAN answers the discovery stand-in's search ("HERE uid name port") until
     * closed; the search asks it through the remote.discovery.port property.
     */
    public static AutoCloseable answerLanSearch(String uid, String name, int port) throws IOException {
        DatagramSocket lan = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("remote.discovery.port", String.valueOf(lan.getLocalPort()));
        Thread answering = new Thread(() -> {
            byte[] here = ("HERE " + uid + " " + name + " " + port).getBytes(StandardCharsets.UTF_8);
            try {
                while (true) {
                    DatagramPacket ask = new DatagramPacket(new byte[512], 512);
                    lan.receive(ask);
                    lan.send(new DatagramPacket(here, here.length, ask.getSocketAddress()));
                }
            } catch (IOException closed) {
                // closed: no more answers
            }
        }, "LanAnswer");
        answering.setDaemon(true);
        answering.start();
        return () -> {
            System.clearProperty("remote.discovery.port");
            lan.close();
        };
    }

    /**
     * Opens the main screen that the sign-in started, with the program's ClientService bound for
     * the session screen, and taps the computer of that name once the list shows it with the
     * address that the LAN search found: the session screen that the tap starts.
     */
    public static SessionSingleActivity tapComputer(RemoteApp app, Intent next, String name) throws InterruptedException {
        listedComputer(app, next, name).performClick();
        Intent session = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionSingleActivity.class.getName(), session == null ? null : session.getComponent().getClassName());
        return Robolectric.buildActivity(SessionSingleActivity.class, session).setup().get();
    }

    /**
     * Opens the main screen that the sign-in started, with the program's ClientService bound for
     * the screens that connect: the row of the computer of that name, once the list shows it with
     * the address that the LAN search found.
     */
    public static View listedComputer(RemoteApp app, Intent next, String name) throws InterruptedException {
        ClientService service = Robolectric.setupService(ClientService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClientService.class),
                service.onBind(new Intent(app, ClientService.class)));
        MainActivity main = openMainScreen(app, next);
        View row = listedRow(main, name, server -> server.getIpAddress() != null);
        assertEquals("the list shows no " + name + " on the LAN", true, row != null);
        return row;
    }

    /**
     * The main screen's row of the computer of that name once the list, scrolled row by row as a
     * user scrolls it, shows it in the state wanted (within 20 s); else null.
     */
    public static View listedRow(MainActivity main, String name, Predicate<ServerBean2> wanted) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.remote_recycler_view);
        return await(() -> {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    if (row.getTag() instanceof ServerListItem && texts(row, new ArrayList<>()).contains(name)
                            && wanted.test(((ServerListItem) row.getTag()).getServer())) {
                        return row;
                    }
                }
            }
            return null;
        });
    }

    /**
     * The value once it is there (not null, not false), a second of the device's time passing after
     * each look, for up to 90 s of it; else null.
     */
    public static <T> T awaitAsTimePasses(Supplier<T> value) throws InterruptedException {
        return awaitAsTimePasses(90, value);
    }

    /** The value once it is there (not null, not false), as above, for up to that many seconds of the device's time; else null. */
    public static <T> T awaitAsTimePasses(int seconds, Supplier<T> value) throws InterruptedException {
        for (int second = 0; second < seconds; second++) {
            T v = await(1, value);
            if (v != null) {
                return v;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return null;
    }

    /** Taps the shown view as tapShown above does, through the window that holds it (a dialog's too). */
    public static void tapShown(View view) {
        assertTrue("not shown, so not for a user to tap: " + view,
                view != null && view.isShown() && view.getGlobalVisibleRect(new Rect()));
        drag(view.getRootView()::dispatchTouchEvent, view, 0, 0, 0);
    }
}
