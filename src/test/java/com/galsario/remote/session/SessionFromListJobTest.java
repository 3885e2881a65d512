package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CheckedImageBinding;
import app.binding.ConstraintBinding;
import app.binding.NestedScrollBinding;
import app.binding.SeekBarPanelBinding;

import cloudstub.CloudStub;

import com.galsario.recorder.ShadowMediaMuxer;
import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.player.fragment.PerformanceStatusFragment;
import com.galsario.remote.player.fragment.WaitRemoteUserAccessFragment;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.channel.CmdChannel;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.session.trackpad.TrackpadSettings;
import com.galsario.remote.tracking.FeatureEntry;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import com.galsario.remote.video.recorder.mvvm.Resource;
import com.galsario.remote.xpad.bar.ProfileManager;
import com.galsario.remote.xpad.dialog.ShortcutListFragment;

import model.SessionCmdReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The session screen of a computer tapped in the main screen's list, from the program's start:
 * signed in on the portal against the cloud stand-in, which lists Office (Windows, os type 5),
 * Studio (os type 12) and Lab (os type 13); the tapped computer answers the LAN search and its
 * session runs on a stand-in computer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class, ShadowDiscoveryHelperJni.class, ShadowMediaMuxer.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni",
                "com.galsario.remote.discovery.DiscoveryHelperJni"})
public class SessionFromListJobTest {
    private static final String ACCOUNT = "user@example.com";

    private CloudStub cloud;
    private RemoteApp app;
    /** The main screen that the sign-in started. */
    private Intent next;
    private SessionSingleActivity activity;
    private AutoCloseable lan;

    @Before
    public void signIn() throws Exception {
        cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true)
                .addComputer(ACCOUNT, "computer-12", "Studio", true, 12).addComputer(ACCOUNT, "computer-13", "Lab", true, 13);
        System.setProperty("remote.api.url", cloud.start(0));
        app = (RemoteApp) RuntimeEnvironment.getApplication();
        next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
    }

    @After
    public void stopAll() throws Exception {
        leaveSession();
        JobTestSteps.awaitSessionLinksClosed();
        System.clearProperty("remote.api.url");
        cloud.stop();
        JobTestSteps.forgetScreensOfAppCompat();
    }

    private void leaveSession() throws Exception {
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        if (lan != null) {
            lan.close();
            lan = null;
        }
    }

    /** The presenter of the session screen shown now. */
    private SessionPresenter presenter() throws InterruptedException {
        SessionFragment screen = await(() -> (SessionFragment) activity.getSupportFragmentManager().findFragmentByTag("SessionFragment"));
        assertNotNull("no session screen", screen);
        return ReflectionHelpers.getField(screen, "presenter");
    }

    /** Taps the listed computer, which answers the LAN search at the stand-in computer: its running session. */
    private BaseSession tapListed(String uid, String name, RemoteComputer computer) throws Exception {
        lan = JobTestSteps.answerLanSearch(uid, name, computer.getPort());
        activity = JobTestSteps.tapComputer(app, next, name);
        SessionPresenter presenter = presenter();
        BaseSession session = await(presenter::getSession);
        assertNotNull("the screen holds no session", session);
        assertNotNull(await(session::isStarted));
        JobTestSteps.videoShown(session);
        return session;
    }

    private void tap(View button) {
        JobTestSteps.tapShown(activity, button);
    }

    /** The colour that the middle of the view shows. */
    private static int colour(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * The control bar that the screen shows for computers of os type 12 and 13, on a phone, on
     * each: its seven buttons show each its own colour and say what they do; the shortcut button
     * lists the two gamepad profiles saved in an earlier session (the gamepad not opened in this
     * one) with their buttons, each key on one line in a list within the screen
     * (target/shortcut-list.png); the monitor button opens the monitor dialog with the computer's
     * monitors, where a pick switches the computer's monitor; the record button starts recording
     * the session (and shows it) and, tapped again, stops it; the mic button mutes and unmutes
     * (its colour shows it, its tip says which comes next); the audio, share and voice call
     * buttons record their use in the session's tracker. The bar is drawn to target/control-bar.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void controlBarButtonsDoTheirJobs() throws Exception {
        File saved = new File(new ProfileManager(app).getProfilePaths().getKey());
        Files.writeString(new File(saved, "Profile_1.xml").toPath(), "<STProfile title=\"Racing\"><STButton name=\"Throttle\"/><STButton name=\"Brake\"/></STProfile>");
        Files.writeString(new File(saved, "Profile_2.xml").toPath(), "<STProfile title=\"Flying\"><STButton name=\"Lift\"/></STProfile>");
        String[][] computers = {{"computer-12", "Studio"}, {"computer-13", "Lab"}};
        for (String[] listed : computers) {
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800).setFeatures("06")) {
                BaseSession session = tapListed(listed[0], listed[1], computer);
                SessionPresenter presenter = presenter();
                Object bar = await(() -> ReflectionHelpers.getField(presenter, "mToolbarButtons"));
                assertNotNull("no control bar for " + listed[1], bar);
                ConstraintBinding buttons = ReflectionHelpers.getField(bar, "binding");
                List<View> seven = Arrays.asList(buttons.imageOne, buttons.imageTwo, buttons.imageFour, buttons.imageFive,
                        buttons.imageThree, buttons.imageSix, buttons.imageSeven);
                assertEquals(Arrays.asList(R.string.control_bar_monitor, R.string.control_bar_voice_call, R.string.control_bar_mic,
                        R.string.control_bar_shortcuts, R.string.control_bar_audio, R.string.control_bar_record, R.string.control_bar_mirror)
                        .stream().map(activity::getString).collect(Collectors.toList()),
                        seven.stream().map(b -> String.valueOf(b.getContentDescription())).collect(Collectors.toList()));
                assertEquals("colours alike", 7, seven.stream().map(SessionFromListJobTest::colour).distinct().count());
                JobTestSteps.drawPng(activity.getWindow().getDecorView(), "control-bar");

                tap(buttons.imageFive);
                DialogFragment shortcuts = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ShortcutListFragment.TAG);
                assertTrue("no shortcut list", shortcuts != null && shortcuts.getDialog().isShowing());
                View list = shortcuts.getDialog().getWindow().getDecorView();
                List<String> listedKeys = JobTestSteps.texts(list, new ArrayList<>());
                assertTrue("listed: " + listedKeys, listedKeys.containsAll(Arrays.asList("Racing", "Throttle", "Brake", "Flying", "Lift")));
                List<View> throttle = new ArrayList<>();
                list.findViewsWithText((ArrayList<View>) throttle, "Throttle", View.FIND_VIEWS_WITH_TEXT);
                assertEquals("a key broken across lines", 1, ((TextView) throttle.get(0)).getLineCount());
                assertTrue("the list is wider than the screen", list.getWidth() <= activity.getWindow().getDecorView().getWidth());
                JobTestSteps.drawPng(list, "shortcut-list");
                shortcuts.dismiss();

                computer.displays("{\"displays\":[{\"id\":1,\"name\":\"Left\",\"active\":1,\"main\":1},"
                        + "{\"id\":2,\"name\":\"Right\",\"active\":0,\"main\":0}]}");
                assertNotNull("no monitors", await(() -> ((RemoteSession) session).stateObservable.getDisplays()));
                tap(buttons.imageOne);
                AlertDialog monitors = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(JobTestSteps.texts(monitors.getWindow().getDecorView(), new ArrayList<>())
                        .containsAll(Arrays.asList(activity.getString(R.string.monitor_dialog_title), "Left", "Right")));
                monitors.getListView().performItemClick(monitors.getListView().getChildAt(1), 1, 1);
                assertNotNull("the monitor switch did not reach the computer", await(() -> computer.getCommands().contains("CMD 0 23 5 2")));

                View player = ReflectionHelpers.getField(presenter, "playerView");
                Supplier<Boolean> timer = () -> JobTestSteps.texts(player, new ArrayList<>()).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d"));
                int notRecording = colour(buttons.imageSix);
                tap(buttons.imageSix);
                assertNotNull("no recording time shown", await(timer));
                assertNotEquals("the recording is not shown", notRecording, colour(buttons.imageSix));
                RecorderViewModel recorder = ((RemoteSession) session).getRecorder(0);
                tap(buttons.imageSix);
                assertNotNull("the recording time stays", await(() -> !timer.get()));
                assertEquals("the recording is not saved", Resource.Status.SUCCESS, recorder.get().getValue().status);
                assertEquals(notRecording, colour(buttons.imageSix));

                int unmuted = colour(buttons.imageFour);
                tap(buttons.imageFour);
                assertEquals(activity.getString(R.string.tooltip_mic_unmute), String.valueOf(buttons.imageFour.getTooltipText()));
                assertNotEquals("muted is not shown", unmuted, colour(buttons.imageFour));
                tap(buttons.imageFour);
                assertEquals(activity.getString(R.string.tooltip_mic_mute), String.valueOf(buttons.imageFour.getTooltipText()));
                assertEquals(unmuted, colour(buttons.imageFour));

                tap(buttons.imageThree);
                tap(buttons.imageSeven);
                tap(buttons.imageTwo);
                Map<Integer, FeatureEntry.FeatureFlag> used = session.sessionTracker.getCounters();
                assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(used.get(0).getFlag(), used.get(4).getFlag(), used.get(5).getFlag()));
                leaveSession();
            }
        }
    }

    /**
     * The screen turned to landscape and back (a configuration change each: the activity is
     * recreated) while Office's session runs: the recreated screen shows the session's video, and
     * a tap in its middle clicks the computer in the middle of its screen.
     */
    @Test
    public void turnedScreenShowsTheSessionAndTapsReachTheComputer() throws Exception {
        try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800)) {
            BaseSession session = tapListed("computer-1", "Office", computer);
            ActivityController<SessionSingleActivity> screen = ReflectionHelpers.getField(shadowOf(activity), "controller");
            String[] turns = {"+land", "+port"};
            int[] orientations = {Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT};
            for (int i = 0; i < turns.length; i++) {
                RuntimeEnvironment.setQualifiers(turns[i]);
                activity.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                assertNotSame("not recreated", activity, screen.get());
                activity = screen.get();
                assertEquals(orientations[i], activity.getResources().getConfiguration().orientation);
                JobTestSteps.videoShown(session);
                SessionPresenter presenter = presenter();
                gesture.HotkeyMap shown = ((gesture.GestureCallback) ReflectionHelpers.getField(presenter, "canvasContainer")).getHotkeyMap();
                assertNotNull("the remote screen is not shown", await(() -> shown.getWidth() == 1280));

                computer.getInput().clear();
                JobTestSteps.tapShown(activity, ReflectionHelpers.getField(presenter, "playerView"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNotNull("the tap did not reach the computer", await(() -> computer.getInput().size() >= 2));
                for (String click : computer.getInput()) {
                    // "MOUSE kind point 0", the point packed as y << 16 | x: the middle, to a pixel.
                    int point = Integer.parseInt(click.split(" ")[2]);
                    assertTrue(click, click.matches("MOUSE [56] .*") && Math.abs((point & 0xffff) - 640) <= 1 && Math.abs((point >> 16) - 400) <= 1);
                }
            }
        }
    }

    /** A phone (720x1280) and a tablet, each with the name its PNGs end in. */
    private static final String[][] SCREENS = {{"w360dp-h640dp-xhdpi", ""}, {"sw600dp-w600dp-h960dp", "-tablet"}};

    /** As above, then after Drawer > Display mode > Dark (the pass named -dark switches) on each. */
    private static final String[][] LIGHT_AND_DARK = {SCREENS[0], SCREENS[1], {"w360dp-h640dp-xhdpi", "-dark"},
            {"sw600dp-w600dp-h960dp", "-dark-tablet"}};

    /** Draws the screen as it is shown now into target/<name>.png. */
    private Bitmap drawScreen(String name) throws IOException {
        return JobTestSteps.drawPng(activity.getWindow().getDecorView(), name);
    }

    /**
     * Draws the screen into target/<name>.png (above); in Dark (a name with -dark), each word that
     * the panel shows whole reads on what is drawn behind it. Light stays as it was drawn before.
     */
    private void drawReadable(View panel, String name) throws IOException {
        Bitmap drawn = drawScreen(name);
        if (!name.contains("-dark")) {
            return;
        }
        List<TextView> words = new ArrayList<>();
        for (View view : allViews(panel, new ArrayList<>())) {
            Rect shown = new Rect();
            if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown() && view.getGlobalVisibleRect(shown)
                    && shown.width() == view.getWidth() && shown.height() == view.getHeight()) {
                words.add((TextView) view);
            }
        }
        assertTrue("no words shown", !words.isEmpty());
        JobTestSteps.assertReadable(drawn, words.toArray(new TextView[0]));
    }

    /** The view and the views in it, added to the list. */
    private static List<View> allViews(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            allViews(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Office's session on a phone and on a tablet: the Session panel (target/session-panel.png)
     * and its frame rate list (frame-rate-list.png) are drawn; its statistics row, which says
     * Statistics, opens the statistics panel over the Session panel; the panel is opaque, names its
     * figures (target/statistics-panel.png, statistics-panel-tablet.png) and its button says Close
     * and closes it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statisticsPanelClosesByItsWordedButton() throws Exception {
        for (String[] screen : SCREENS) {
            RuntimeEnvironment.setQualifiers(screen[0]);
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800)) {
                tapListed("computer-1", "Office", computer);
                tap(activity.findViewById(R.id.session_button));
                drawScreen("session-panel" + screen[1]);
                // Its frame rate row lists the rates (target/frame-rate-list.png); back to the panel.
                tap(activity.findViewById(R.id.multi_field_row_middle_container));
                drawScreen("frame-rate-list" + screen[1]);
                activity.findViewById(R.id.listText).performClick();
                TextView row = activity.findViewById(R.id.annotation_title);
                assertEquals(activity.getString(R.string.session_statistics), row.getText().toString());
                tap(row);
                FragmentManager screens = activity.getSupportFragmentManager();
                Fragment statistics = await(() -> screens.findFragmentByTag(PerformanceStatusFragment.TAG));
                assertNotNull("no statistics panel", statistics);
                List<String> shown = JobTestSteps.texts(statistics.getView(), new ArrayList<>());
                assertTrue("figures named: " + shown, shown.containsAll(Arrays.asList("Frame rate", "Video bit rate", "Latency")));
                assertEquals("the panel shows through", 0xff, Color.alpha(((ColorDrawable) ((ViewGroup) statistics.getView()).getChildAt(0).getBackground()).getColor()));
                drawScreen("statistics-panel" + screen[1]);
                Button close = statistics.getView().findViewById(R.id.btn_1);
                assertEquals(activity.getString(R.string.close_button), close.getText().toString());
                tap(close);
                assertNotNull("the statistics panel stays", await(() -> screens.findFragmentByTag(PerformanceStatusFragment.TAG) == null));
                leaveSession();
            }
        }
    }

    /**
     * Office's session on a phone and on a tablet, its statistics panel open: the computer asks
     * its user (status 4 of the access command) and the waiting screen shows over the whole
     * session screen, opaque, with its image, its four lines and its button each whole in the
     * window, in that order (target/waiting-screen.png, waiting-screen-tablet.png); status 5 takes
     * it away. Asked again and turned to landscape, its message and status take two thirds of the
     * window's width (waiting-screen-land.png, waiting-screen-land-tablet.png), and its button,
     * tapped, ends the session.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void waitingScreenReadsOverTheSessionAndItsButtonEndsIt() throws Exception {
        for (String[] screen : SCREENS) {
            RuntimeEnvironment.setQualifiers(screen[0]);
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800)) {
                BaseSession session = tapListed("computer-1", "Office", computer);
                ActivityController<SessionSingleActivity> turned = ReflectionHelpers.getField(shadowOf(activity), "controller");
                tap(activity.findViewById(R.id.session_button));
                tap(activity.findViewById(R.id.annotation_title));
                assertNotNull("no statistics panel", await(() -> activity.getSupportFragmentManager().findFragmentByTag(PerformanceStatusFragment.TAG)));
                computer.command(SessionCmdReceiver.CMD_TYPE_ORIENTATION, 4);
                waitingScreenShown("waiting-screen" + screen[1], 1);
                computer.command(SessionCmdReceiver.CMD_TYPE_ORIENTATION, 5);
                assertNotNull("the waiting screen stays", await(() -> activity.getSupportFragmentManager().findFragmentByTag(WaitRemoteUserAccessFragment.TAG) == null));

                computer.command(SessionCmdReceiver.CMD_TYPE_ORIENTATION, 4);
                assertNotNull("not asked again", await(() -> activity.getSupportFragmentManager().findFragmentByTag(WaitRemoteUserAccessFragment.TAG)));
                RuntimeEnvironment.setQualifiers("+land");
                activity.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                activity = turned.get();
                JobTestSteps.videoShown(session);
                tap(waitingScreenShown("waiting-screen-land" + screen[1], 2 / 3.0).button);
                assertNotNull("the session goes on", await(() -> !session.isStarted()));
                assertNotNull("the screen stays", await(activity::isFinishing));
                leaveSession();
            }
        }
    }

    /**
     * Office's session on a phone and a tablet, in Light and after Drawer > Display mode > Dark:
     * the computer asks for a login at its OS (the command that the screen takes as event 114,
     * lparam 1) and the prompt shows Cancel and Log in side by side, their words reading on them
     * (target/login-prompt.png, -tablet, -dark, -dark-tablet). Cancel takes it away and leaves the
     * channel not logged in; asked again, Log in takes it away and logs the channel in.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginPromptShowsBothButtonsAndLogInLogsTheChannelIn() throws Exception {
        for (String[] screen : LIGHT_AND_DARK) {
            next = screen[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
            RuntimeEnvironment.setQualifiers(screen[0]);
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800)) {
                tapListed("computer-1", "Office", computer);
                CmdChannel channel = ReflectionHelpers.getField(presenter(), "channelManager");
                for (int answer : new int[] {R.id.cancelButton, R.id.loginButton}) {
                    computer.command(0, SessionCmdReceiver.CMD_TYPE_AUDIO_MUTE, 0, 1, new byte[0]);
                    Button cancel = await(() -> {
                        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                        Button shown = activity.findViewById(R.id.cancelButton);
                        return JobTestSteps.onScreen(shown) ? shown : null;
                    });
                    assertNotNull("no login prompt", cancel);
                    Button logIn = activity.findViewById(R.id.loginButton);
                    JobTestSteps.assertReadOnOneLine(cancel, logIn);
                    JobTestSteps.assertButtonsRead(drawScreen("login-prompt" + screen[1]), cancel, logIn);
                    tap(activity.findViewById(answer));
                    assertTrue("the prompt stays", activity.findViewById(R.id.loginButton) == null);
                    assertEquals(answer == R.id.loginButton, channel.isLoggedIn());
                }
                leaveSession();
            }
        }
    }

    /**
     * The waiting screen once shown, drawn into target/<name>.png: the last view of the screen's
     * content, opaque and as large as it; its lines and button each whole in the window, in the
     * order read; its message and status that share of the screen's width.
     */
    private NestedScrollBinding waitingScreenShown(String name, double share) throws Exception {
        Fragment waiting = await(() -> activity.getSupportFragmentManager().findFragmentByTag(WaitRemoteUserAccessFragment.TAG));
        assertNotNull("no waiting screen", waiting);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = waiting.getView();
        assertTrue("not over all of the session screen", root == content.getChildAt(content.getChildCount() - 1)
                && root.getWidth() == content.getWidth() && root.getHeight() == content.getHeight());
        assertEquals("the session shows through", 0xff, Color.alpha(((ColorDrawable) root.getBackground()).getColor()));
        NestedScrollBinding screen = NestedScrollBinding.bind(root);
        List<View> read = Arrays.asList(screen.imageView, screen.titleView, screen.subtitleView, screen.timeView, screen.statusView, screen.button);
        JobTestSteps.assertReadInOrder(read.toArray(new View[0]));
        for (View view : read) {
            Rect shown = new Rect();
            view.getGlobalVisibleRect(shown);
            assertTrue("not whole in the window: " + view, shown.width() == view.getWidth() && shown.height() == view.getHeight());
        }
        assertEquals("the message's width", content.getWidth() * share, screen.subtitleView.getWidth(), 1);
        assertEquals("the status's width", content.getWidth() * share, screen.statusView.getWidth(), 1);
        drawScreen(name);
        return screen;
    }

    /**
     * Office's session on a phone and on a tablet: the toolbar's Mode panel shows its seven items
     * (the cursor, arrow keys, the two widget layout items, scroll wheel, mouse input and each mode
     * row's settings) each in its own colour and with its words (target/mode-panel.png,
     * mode-panel-tablet.png). The arrow keys that its item shows, and the mouse buttons that its
     * Trackpad row shows, lie clear of the toolbar: while they show, the toolbar's Session and Mode
     * buttons still open their panels by finger, and the pad's up key and the left mouse button
     * reach the computer. The Trackpad row's settings panel names its three sliders
     * (target/trackpad-settings.png, trackpad-settings-tablet.png); each, dragged by finger, stores
     * its setting, and the transparency one fades the mouse buttons. The Gestures row and the arrow
     * keys item, tapped again, put both away. All of it again after Drawer > Display mode > Dark,
     * where each word of both panels reads on the panel (mode-panel-dark.png, -dark-tablet.png,
     * trackpad-settings-dark.png, -dark-tablet.png).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modePanelItemsAreTheirOwnAndItsWidgetsLeaveTheToolbarFree() throws Exception {
        for (String[] screen : LIGHT_AND_DARK) {
            next = screen[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
            RuntimeEnvironment.setQualifiers(screen[0]);
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800)) {
                tapListed("computer-1", "Office", computer);
                tap(activity.findViewById(R.id.main_button));
                ConstraintBinding items = ConstraintBinding.bind(activity.findViewById(R.id.toolbar_items));
                RecyclerView rows = activity.findViewById(R.id.mode_list);
                List<View> seven = Arrays.asList(items.imageOne, items.imageTwo, items.imageFour, items.imageFive, items.imageSeven,
                        items.imageEight, CheckedImageBinding.bind(rows.getChildAt(0)).iconImage);
                assertEquals(Arrays.asList(R.string.mode_panel_cursor, R.string.mode_panel_arrow_keys, R.string.mode_panel_widget_layout,
                        R.string.scroll_wheel_name, R.string.mode_panel_widget_layout, R.string.mode_panel_mouse_input,
                        R.string.mode_panel_mode_settings).stream().map(activity::getString).collect(Collectors.toList()),
                        seven.stream().map(item -> String.valueOf(item.getContentDescription())).collect(Collectors.toList()));
                assertEquals("items alike or hidden", 7, seven.stream().filter(JobTestSteps::onScreen)
                        .map(SessionFromListJobTest::colour).distinct().count());
                drawReadable(activity.findViewById(R.id.toolbar_panel), "mode-panel" + screen[1]);

                tap(items.imageTwo);
                View up = activity.getWindow().getDecorView().findViewWithTag(KeyEvent.KEYCODE_DPAD_UP);
                tap(activity.findViewById(R.id.session_button));
                assertTrue("the Session panel did not open", JobTestSteps.onScreen(activity.findViewById(R.id.annotation_title)));
                tap(activity.findViewById(R.id.session_button));
                computer.getInput().clear();
                tap(up);
                assertNotNull("the key did not reach the computer", await(() -> computer.getInput().equals(
                        Arrays.asList("KEY 1 -1 " + KeyEvent.KEYCODE_DPAD_UP, "KEY 2 -1 " + KeyEvent.KEYCODE_DPAD_UP))));
                // A touch beside the toolbar folds it to its shortcut button, which unfolds it.
                tap(activity.findViewById(R.id.shortcut_button));

                tap(activity.findViewById(R.id.main_button));
                tap(CheckedImageBinding.bind(((RecyclerView) activity.findViewById(R.id.mode_list)).getChildAt(1)).checkedTextView);
                computer.getInput().clear();
                tap(activity.findViewById(R.id.C4));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNotNull("the click did not reach the computer", await(() -> computer.getInput().size() >= 2));
                assertTrue(computer.getInput().toString(), computer.getInput().get(0).startsWith("MOUSE 128 ")
                        && computer.getInput().get(1).startsWith("MOUSE 130 "));
                tap(activity.findViewById(R.id.shortcut_button));
                tap(activity.findViewById(R.id.main_button));
                // The Trackpad row's settings: each slider, dragged to its far end, sets what its word names.
                tap(CheckedImageBinding.bind(((RecyclerView) activity.findViewById(R.id.mode_list)).getChildAt(1)).iconImage);
                SeekBarPanelBinding sliders = SeekBarPanelBinding.bind((View) activity.findViewById(R.id.seek_one).getParent());
                drawReadable(sliders.getRoot(), "trackpad-settings" + screen[1]);
                TrackpadSettings stored = ReflectionHelpers.getField(presenter(), "trackpad");
                assertEquals(slide(sliders.seekOne), stored.getSetting(TrackpadSettings.SettingKey.ACCELERATION));
                assertEquals(slide(sliders.seekTwo), stored.getSetting(TrackpadSettings.SettingKey.SENSITIVITY));
                int transparency = slide(sliders.seekThree);
                assertEquals(transparency, stored.getSetting(TrackpadSettings.SettingKey.TRANSPARENCY));
                assertEquals("the mouse buttons' transparency", transparency == 100 ? 0.1f : 1f, opacity(activity.findViewById(R.id.C4)), 0.01f);
                tap(sliders.titleView);
                tap(CheckedImageBinding.bind(((RecyclerView) activity.findViewById(R.id.mode_list)).getChildAt(0)).checkedTextView);
                tap(activity.findViewById(R.id.main_button));
                tap(ConstraintBinding.bind(activity.findViewById(R.id.toolbar_items)).imageTwo);
                assertTrue("the arrow keys stay", !up.isShown() && !activity.findViewById(R.id.C4).isShown());
                leaveSession();
            }
        }
    }

    /** The opacity that the view is drawn with: its own times that of each view that holds it. */
    private static float opacity(View view) {
        float alpha = 1;
        for (Object held = view; held instanceof View; held = ((View) held).getParent()) {
            alpha *= ((View) held).getAlpha();
        }
        return alpha;
    }

    /** Drags the slider by finger from its middle to the end away from its value: the value that end stands for. */
    private int slide(SeekBar slider) {
        int end = slider.getProgress() > 50 ? 0 : slider.getMax();
        JobTestSteps.drag(activity::dispatchTouchEvent, slider, (end == 0 ? -1 : 1) * slider.getWidth() / 2f, 0, 5);
        assertEquals(end, slider.getProgress());
        return end;
    }

    /**
     * On a phone (720x1280), Office's session: the toolbar's View panel shows its rows down to
     * Audio quality (drawn to target/view-panel.png); turned, the phone shows fewer rows at once,
     * and a finger drags them up to the Audio quality row, which opens the Audio panel
     * (audio-panel.png). There, Medium asks the computer for its sound in that format, and Muted
     * silences the computer's sound on the phone. All of it again on a tablet (view-panel-tablet.png,
     * audio-panel-tablet.png), then after Drawer > Display mode > Dark on each, where each word of
     * the View panel and of the Audio panel reads on it (view-panel-dark.png, audio-panel-dark.png,
     * each -tablet too). Each pass after the first keeps the mute saved in the one before, which the
     * session applies to the computer's sound only when it comes unasked: here it first comes as
     * Medium's answer, while that request is pending.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewPanelScrollsToTheAudioPanelOnAPhoneAndATablet() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.write(data, 0, data.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            for (String[] pass : LIGHT_AND_DARK) {
                next = pass[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
                RuntimeEnvironment.setQualifiers(pass[0]);
                played.reset();
                try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800)) {
                    BaseSession session = tapListed("computer-1", "Office", computer);
                    tap(activity.findViewById(R.id.view_button));
                    assertTrue("no Audio quality row", JobTestSteps.onScreen(activity.findViewById(R.id.text_item)));
                    drawReadable(activity.findViewById(R.id.toolbar_panel), "view-panel" + pass[1]);
                    tap(activity.findViewById(R.id.view_button));
                    ActivityController<SessionSingleActivity> screen = ReflectionHelpers.getField(shadowOf(activity), "controller");
                    RuntimeEnvironment.setQualifiers("+land");
                    activity.recreate();
                    shadowOf(Looper.getMainLooper()).idle();
                    activity = screen.get();
                    JobTestSteps.videoShown(session);
                    tap(activity.findViewById(R.id.view_button));
                    JobTestSteps.drag(activity::dispatchTouchEvent, activity.findViewById(R.id.toolbar_panel), 0, -400, 10);
                    JobTestSteps.drag(activity::dispatchTouchEvent, activity.findViewById(R.id.toolbar_panel), 0, -400, 10);
                    tap(activity.findViewById(R.id.text_item));
                    RecyclerView levels = activity.findViewById(R.id.quality_list);
                    drawReadable((View) levels.getParent().getParent(), "audio-panel" + pass[1]);
                    tap(levels.getChildAt(JobTestSteps.texts(levels, new ArrayList<>()).indexOf(activity.getString(R.string.audio_quality_medium))));
                    assertNotNull("the quality did not reach the computer", await(() -> computer.getCommands().contains("AUDIOFORMAT 2 48000 32 960 2 64000")));
                    byte[] sound = new byte[64];
                    Arrays.fill(sound, (byte) 2);
                    View mute = activity.findViewById(R.id.toggle_view);
                    assertNotNull("the sound does not play", await(() -> {
                        try {
                            computer.play(sound);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                        return played.size() > 0 && mute.isEnabled();
                    }));
                    tap(mute);
                    Arrays.fill(sound, (byte) 1);
                    for (int i = 0; i < 20; i++) {
                        computer.play(sound);
                        Thread.sleep(50);
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    assertTrue("muted sound played", played.toString("ISO-8859-1").indexOf(1) < 0);
                    leaveSession();
                }
            }
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }
}
