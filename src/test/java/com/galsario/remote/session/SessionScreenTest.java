package com.galsario.remote.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.galsario.remote.JobTestSteps.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.recorder.ShadowMediaMuxer;
import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.keyboard.KeyCodes;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.player.fragment.PerformanceStatusFragment;
import com.galsario.remote.player.fragment.WaitRemoteUserAccessFragment;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.session.widgetview.WidgetManager;
import com.galsario.remote.session.widgetview.scrollbar.ScrollWheelView;
import com.galsario.remote.utils.ConnectKeys;
import com.galsario.remote.video.recorder.SessionRecOption;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import com.galsario.remote.video.recorder.mvvm.Resource;
import com.galsario.remote.xpad.bar.ProtocolConstants.DesktopCommandType;

import app.binding.CheckedImageBinding;
import app.binding.ConstraintBinding;
import app.capability.AudioQuality;

import cloudstub.CloudStub;

import model.SessionCmdReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Connecting to a computer from the list: the session screen, started with the list's intent and
 * bound to the program's ClientService, connects through the native library's stand-in to a
 * stand-in computer on 127.0.0.1 and shows the running session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class, ShadowMediaMuxer.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni"})
public class SessionScreenTest {
    private static final String ACCOUNT = "user@example.com";
    private static final String TOKEN = "token-1";

    private ClientService service;
    private SessionSingleActivity activity;
    private SessionPresenter presenter;
    /** What the phone's speaker (the AudioTracks) played during the test. */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.write(data, 0, data.length);

    @Before
    public void listenToTheSpeaker() {
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    /** The computer plays the packet until the speaker plays something (or 20 s passed). */
    private void playUntilHeard(RemoteComputer computer, byte[] packet) throws Exception {
        await(() -> {
            try {
                computer.play(packet);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return played.size() > 0;
        });
    }

    /**
     * The computer hung up as the test ended: the screen, closed, hears of it (session lost) in
     * this test, not while the next one sets up.
     */
    @After
    public void hearTheHangUp() throws InterruptedException {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        if (activity != null) {
            activity.finish();
        }
        JobTestSteps.awaitSessionLinksClosed();
    }

    /**
     * A stand-in computer with a 1280x800 screen that accepts the signed-in account's key.
     */
    private static RemoteComputer computer() throws Exception {
        byte[] key = new ConnectKeys.AuthKeys.AuthKeyBuilder(ConnectKeys.AuthKeys.AuthType.AUTH_SPID, 0)
                .setSpid(ACCOUNT).setPwd(TOKEN).build().get();
        return new RemoteComputer(key, 1280, 800);
    }

    /**
     * Signs in, starts the session screen on the computer as the list does, and waits for the
     * running session.
     */
    private BaseSession openSession(RemoteComputer computer) throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        service = JobTestSteps.signInWithServiceBound(app, ACCOUNT, TOKEN);

        ServerBean computerBean = new ServerBean().setMacUid("computer-1").setMacName("Office")
                .setMacIP(computer.getAddress()).setMacPort(computer.getPort());
        SessionSingleActivity.startSession(app, computerBean, new SessionConfig.Builder().build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(SessionSingleActivity.class, intent).setup().get();
        return runningSession();
    }

    /** Waits for the session screen's running session, its video shown. */
    private BaseSession runningSession() throws Exception {
        SessionFragment screen = await(() -> (SessionFragment) activity.getSupportFragmentManager().findFragmentByTag("SessionFragment"));
        assertNotNull("no session screen", screen);
        presenter = ReflectionHelpers.getField(screen, "presenter");
        BaseSession session = await(presenter::getSession);
        assertNotNull("the screen holds no session", session);
        assertNotNull(await(session::isStarted));
        JobTestSteps.videoShown(session);
        return session;
    }

    @Test
    public void sessionOpensFromTheComputerList() throws Exception {
        try (RemoteComputer computer = computer()) {
            BaseSession session = openSession(computer);
            assertEquals(new Point(1280, 800), ((RemoteSession) session).getDisplaySize());
        }
    }

    @Test
    public void backQuitsTheSessionAndClosesTheScreen() throws Exception {
        try (RemoteComputer computer = computer()) {
            BaseSession session = openSession(computer);

            activity.onBackPressed();

            assertNotNull("the session stays", await(() -> service.getSessionById(session.sessionId) == null));
            assertNotNull("the screen stays", await(activity::isFinishing));
        }
    }

    /**
     * Picking 60 in the toolbar's frame rate list (its row sends message 216 with the rate) asks
     * the computer for 60 fps (desktop command SET_FPS, type 2), and the rate the computer then
     * reports becomes the session's.
     */
    @Test
    public void frameRatePickedOnTheScreenReachesTheRemoteComputer() throws Exception {
        try (RemoteComputer computer = computer()) {
            RemoteSession session = (RemoteSession) openSession(computer);
            assertNotNull("the screen does not follow the session", await(session.getSessionViewModel().fpsState::hasObservers));

            android.os.Handler toolbar = ReflectionHelpers.getField(presenter, "eventHandler");

            // The session applies the saved rate when it connects, and a pick while a request is
            // still answered is dropped (one request at a time): the user picks again once it is.
            assertNotNull("the rate did not reach the computer", await(() -> {
                ResourceContract.ResourceStatus fps = session.getSessionViewModel().fpsState.getValue();
                if (fps == null || fps.state != ResourceContract.ResourceState.LOADING) {
                    toolbar.obtainMessage(216, 60).sendToTarget();
                }
                return computer.getCommands().contains("CMD 0 2 60 60");
            }));
            assertNotNull("the computer's rate is not the session's", await(() -> {
                ResourceContract.ResourceStatus fps = session.getSessionViewModel().fpsState.getValue();
                return fps != null && fps.state == ResourceContract.ResourceState.IDLE && Integer.valueOf(60).equals(fps.fps);
            }));
        }
    }

    /**
     * Choosing high quality in the toolbar's audio list (message 236 with the level and its
     * format) asks the computer for its sound in that format, and the format the sound then comes
     * in becomes the session's; after the toolbar's mute (message 619) the computer's sound no
     * longer reaches the AudioTrack.
     */
    @Test
    public void audioQualityAndMuteChosenOnTheScreenApply() throws Exception {
        try (RemoteComputer computer = computer()) {
            RemoteSession session = (RemoteSession) openSession(computer);
            android.os.Handler screen = ReflectionHelpers.getField(presenter, "eventHandler");
            AudioFormat high = AudioQuality.HIGH.format;

            screen.obtainMessage(236, AudioQuality.HIGH.index, 0, high).sendToTarget();

            assertNotNull("the quality did not reach the computer", await(() -> computer.getCommands().contains("AUDIOFORMAT 2 48000 32 960 2 128000")));
            assertNotNull("the computer's format is not the session's", await(() -> {
                SessionContract.AudioResource audio = session.getSessionViewModel().audioQualityState.getValue();
                return audio != null && audio.state == SessionContract.ResourceState.IDLE && high.equals(audio.format);
            }));

            byte[] heard = new byte[64];
            Arrays.fill(heard, (byte) 2);
            playUntilHeard(computer, heard);
            assertTrue("the sound does not play", played.size() > 0);

            screen.obtainMessage(619, true).sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            byte[] muted = new byte[64];
            Arrays.fill(muted, (byte) 1);
            for (int i = 0; i < 20; i++) {
                computer.play(muted);
                Thread.sleep(50);
            }
            assertTrue("muted sound played", played.toString("ISO-8859-1").indexOf(1) < 0);
        }
    }

    /**
     * The performance panel, opened from the toolbar's session panel, shows the session's figures
     * as frames and sound arrive (frame rate, video and audio bitrates, latency). The screen is
     * then recreated (a rotation) while the computer waits for its user: the session runs on in
     * ClientService, the new screen's panel shows the session's values again, and the waiting
     * screen's button still gives up the wait by quitting the session.
     */
    @Test
    public void recreatedScreenStillServesTheRunningSession() throws Exception {
        try (RemoteComputer computer = computer()) {
            BaseSession session = openSession(computer);
            activity.findViewById(R.id.session_button).performClick();
            activity.findViewById(R.id.multi_field_row_right_container).performClick();
            Fragment shown = await(() -> activity.getSupportFragmentManager().findFragmentByTag(PerformanceStatusFragment.TAG));
            assertNotNull("no performance panel", shown);
            Map<?, ?> figures = ReflectionHelpers.getField(shown, "entries");
            // Less than an input buffer of Robolectric's decoder holds.
            byte[] frame = new byte[256];
            assertNotNull("the figures stay 0: " + figures, await(() -> {
                try {
                    computer.show(frame, false);
                    computer.play(new byte[64]);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                return Arrays.asList(R.string.perf_frame_rate, R.string.perf_video_bitrate, R.string.perf_audio_bitrate, R.string.perf_latency)
                        .stream().allMatch(k -> String.valueOf(figures.get(k)).matches("[1-9][0-9]*( Kbps| ms)?"));
            }));
            computer.command(SessionCmdReceiver.CMD_TYPE_ORIENTATION, 4);
            assertNotNull("no waiting screen", await(() -> activity.getSupportFragmentManager().findFragmentByTag(WaitRemoteUserAccessFragment.TAG)));

            activity.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            SessionSingleActivity recreated = ((ActivityController<SessionSingleActivity>) ReflectionHelpers.getField(shadowOf(activity), "controller")).get();
            assertNotSame(activity, recreated);
            assertNotNull("the session ended", service.getSessionById(session.sessionId));
            JobTestSteps.videoShown(session);
            Fragment panel = recreated.getSupportFragmentManager().findFragmentByTag(PerformanceStatusFragment.TAG);
            assertNotNull("the panel shows no values", await(() -> "1280x800".equals(
                    ((Map<?, ?>) ReflectionHelpers.getField(panel, "entries")).get(R.string.perf_remote_resolution))));
            Fragment waiting = recreated.getSupportFragmentManager().findFragmentByTag(WaitRemoteUserAccessFragment.TAG);
            assertNotNull("the waiting screen is gone", waiting);

            waiting.getView().findViewById(R.id.nested_scroll_button).performClick();
            assertNotNull("the button does not quit the session", await(() -> service.getSessionById(session.sessionId) == null));
        }
    }

    /**
     * A tap in the middle of the session screen, where the middle of the remote screen is shown,
     * presses and releases the mouse there (kind 5 then 6, the point packed as y << 16 | x,
     * pointer 0) on the computer.
     */
    @Test
    public void tapOnTheScreenClicksTheRemoteComputer() throws Exception {
        try (RemoteComputer computer = computer()) {
            openSession(computer);
            gesture.HotkeyMap shown = ((gesture.GestureCallback) ReflectionHelpers.getField(presenter, "canvasContainer")).getHotkeyMap();
            assertNotNull("the remote screen is not shown", await(() -> shown.getWidth() == 1280));

            tapTheMiddle();

            assertNotNull("no click reached the computer", await(() -> computer.getInput().size() >= 2));
            assertEquals(Arrays.asList("MOUSE 5 " + MIDDLE + " 0", "MOUSE 6 " + MIDDLE + " 0"), computer.getInput());
        }
    }

    /** The middle of the remote screen, packed as the computer gets it (y << 16 | x). */
    private static final int MIDDLE = (400 << 16) | 640;

    /** A tap in the middle of the session screen. */
    private void tapTheMiddle() {
        JobTestSteps.tapShown(activity, ReflectionHelpers.getField(presenter, "playerView"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The user leaves the session screen (Home) and comes back to it: the screen is bound to the
     * running session again, so its video plays and a tap clicks the computer. Left again, the
     * screen is recreated (rotation) and the computer hangs up while it is away: the screen the
     * user comes back to shows the lost session's message and closes.
     */
    @Test
    public void screenLeftAndComeBackToServesTheSessionUntilTheComputerHangsUp() throws Exception {
        try (RemoteComputer computer = computer()) {
            RemoteSession session = (RemoteSession) openSession(computer);
            ActivityController<SessionSingleActivity> screen = ReflectionHelpers.getField(shadowOf(activity), "controller");
            screen.userLeaving().pause().stop();
            screen.restart().start().resume();

            JobTestSteps.videoShown(session);
            assertNotNull("the tap did not reach the computer", await(() -> {
                tapTheMiddle();
                return computer.getInput().contains("MOUSE 5 " + MIDDLE + " 0");
            }));

            screen.userLeaving().pause().stop();
            activity.recreate();
            ShadowToast.reset();
            computer.hangUp();
            assertNotNull(await(() -> service.getSessionById(session.sessionId) == null));
            screen.restart().start().resume();
            assertNotNull("the screen stays", await(screen.get()::isFinishing));
            assertEquals(activity.getString(R.string.session_disconnect_timeout), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The first view of that class in the view or in the views in it, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The toolbar's Mode panel: its trackpad row makes a drag on the screen move the computer's
     * pointer (kind 129 in trackpad mode); its scroll item shows the scroll wheel, whose drag
     * turns the computer's wheel (kind 11). Its arrow keys: SessionFromListJobTest.
     */
    @Test
    public void modePanelDrivesTheRemoteComputer() throws Exception {
        try (RemoteComputer computer = computer()) {
            openSession(computer);
            View mode = activity.findViewById(R.id.main_button);
            mode.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rows = activity.findViewById(R.id.mode_list);
            CheckedImageBinding.bind(rows.getChildAt(1)).checkedTextView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            JobTestSteps.drag(activity::dispatchTouchEvent, activity.findViewById(R.id.trackpad_touch_area), 100, 50, 5);
            assertNotNull("the pointer did not move", await(() -> computer.getInput().stream().anyMatch(line -> line.startsWith("MOUSE 129 "))));

            mode.performClick();
            ConstraintBinding.bind(activity.findViewById(R.id.toolbar_items)).imageFive.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            JobTestSteps.drag(activity::dispatchTouchEvent, find(activity.getWindow().getDecorView(), ScrollWheelView.class), 0, 75, 5);
            assertNotNull("the wheel did not turn", await(() -> computer.getInput().stream().anyMatch(line -> line.startsWith("MOUSE 11 "))));
        }
    }

    /**
     * Toolbar items reach what they are for: the View panel's widget layout item shows the widget
     * editor and its key combination goes to the computer (Ctrl+Alt+Del: all pressed, then all
     * released); the input bar's send button sends its text to the computer as chat and its close
     * button hides the bar; the switch panel's Disconnect button ends the session and the screen.
     */
    @Test
    public void toolbarItemsReachTheirActions() throws Exception {
        try (RemoteComputer computer = computer()) {
            BaseSession session = openSession(computer);
            activity.findViewById(R.id.view_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.clipboard_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no widget editor", ((WidgetManager) ReflectionHelpers.getField(presenter, "widgetView")).isVisible());
            activity.findViewById(R.id.summary).performClick();
            assertNotNull("the key combination did not reach the computer", await(() -> computer.getInput().size() >= 6));
            assertEquals(Arrays.asList("KEY 1 -1 " + KeyEvent.KEYCODE_CTRL_LEFT, "KEY 1 -1 " + KeyEvent.KEYCODE_ALT_LEFT, "KEY 1 -1 " + KeyEvent.KEYCODE_FORWARD_DEL,
                    "KEY 2 -1 " + KeyEvent.KEYCODE_CTRL_LEFT, "KEY 2 -1 " + KeyEvent.KEYCODE_ALT_LEFT, "KEY 2 -1 " + KeyEvent.KEYCODE_FORWARD_DEL), computer.getInput());
            computer.getInput().clear();

            ((EditText) activity.findViewById(R.id.et_input)).setText("hello");
            activity.findViewById(R.id.send_button).performClick();
            assertNotNull("the chat did not reach the computer", await(() -> computer.getInput().contains("CHAT hello")));
            activity.findViewById(R.id.close_button).performClick();
            assertTrue("the input bar stays", !activity.findViewById(R.id.et_input).isShown());

            activity.findViewById(R.id.switch_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Button disconnect = activity.findViewById(R.id.right_button);
            assertEquals(activity.getString(R.string.disconnect_text), disconnect.getText().toString());
            disconnect.performClick();
            assertNotNull("the session stays", await(() -> service.getSessionById(session.sessionId) == null));
            assertNotNull("the screen stays", await(activity::isFinishing));
        }
    }

    /**
     * The toolbar's keyboard button shows the soft keyboard for the session screen; what the
     * keyboard types there reaches the computer as keyboard events: a character (kind 64, the
     * character last) and a key's press and release (kind 1 then 2, the key code last), with no
     * scan code (-1); its backspace (delete one character before the cursor) is the backspace key.
     */
    @Test
    public void keyboardTypesOnTheRemoteComputer() throws Exception {
        try (RemoteComputer computer = computer()) {
            openSession(computer);
            activity.findViewById(R.id.camera_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no keyboard", shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());

            // The keyboard types through the input connection of the view it was shown for.
            View screen = ReflectionHelpers.getField(presenter, "playerView");
            InputConnection keyboard = screen.onCreateInputConnection(new EditorInfo());
            keyboard.commitText("a", 1);
            keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            keyboard.deleteSurroundingText(1, 0);

            assertNotNull("no key reached the computer", await(() -> computer.getInput().size() >= 5));
            assertEquals(Arrays.asList("KEY 64 -1 " + (int) 'a', "KEY 1 -1 " + KeyEvent.KEYCODE_ENTER,
                    "KEY 2 -1 " + KeyEvent.KEYCODE_ENTER, "KEY 1 -1 " + KeyEvent.KEYCODE_DEL, "KEY 2 -1 " + KeyEvent.KEYCODE_DEL), computer.getInput());
        }
    }

    /** Taps the key of that code on the shown keyboard view as a finger does, through the keyboard's window. */
    private static void tapKey(KeyboardView board, int code) {
        assertTrue("the keyboard is not shown", board.isShown());
        Keyboard.Key key = board.getKeyboard().getKeys().stream().filter(k -> k.codes[0] == code).findFirst().get();
        int[] at = new int[2];
        board.getLocationInWindow(at);
        float x = at[0] + board.getPaddingLeft() + key.x + key.width / 2f;
        float y = at[1] + board.getPaddingTop() + key.y + key.height / 2f;
        long t = SystemClock.uptimeMillis();
        board.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first view of that class shown in a window over this session screen that the test accepts, or null. */
    private <T extends View> T shown(Class<T> type, Predicate<T> test) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            T view = find(window, type);
            if (view != null && view.getContext() == activity && view.isShown() && test.test(view)) {
                return view;
            }
        }
        return null;
    }

    /** The keyboard shown over this session screen that has a key of that code, or null. */
    private KeyboardView keyboardWith(int code) {
        return shown(KeyboardView.class, board -> board.getKeyboard().getKeys().stream().anyMatch(k -> k.codes[0] == code));
    }

    /**
     * Draws the session screen with the windows of these views over it, where they are shown, into
     * target/<name>.png; asserts that the texts read on their window and the keys' labels on the keys.
     */
    private void drawKeyboard(String name, View[] windows, TextView... texts) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        screen.draw(canvas);
        for (View view : windows) {
            View window = view.getRootView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
            for (Keyboard.Key key : view instanceof KeyboardView ? ((KeyboardView) view).getKeyboard().getKeys() : new ArrayList<Keyboard.Key>()) {
                // The key's background as the keyboard draws it under its label, at the label's middle.
                Drawable back = ReflectionHelpers.getField(view, "mKeyBackground");
                back.setState(key.getCurrentDrawableState());
                back.setBounds(0, 0, key.width, key.height);
                Bitmap under = Bitmap.createBitmap(key.width, key.height, Bitmap.Config.ARGB_8888);
                back.draw(new Canvas(under));
                double contrast = ColorUtils.calculateContrast(ReflectionHelpers.<Integer>getField(view, "mKeyTextColor"), under.getPixel(key.width / 2, key.height / 2));
                assertTrue(key.label + " does not read: " + contrast, key.label.length() > 0 && contrast >= 4.5);
            }
        }
        try (FileOutputStream png = new FileOutputStream(new File("target", name + ".png"))) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        if (texts.length > 0) {
            JobTestSteps.assertReadable(JobTestSteps.drawPng(texts[0].getRootView(), name + "-window"), texts);
        }
    }

    /**
     * The keyboard from the program's start: signed in, Office tapped in the list, the toolbar's
     * keyboard button shows the phone's keyboard under the keyboard row, whose last two keys are
     * Fn and the input options (⋮). The options key opens the input options over the row: Word
     * suggestions on has the phone's keyboard suggest words for the screen (no NO_SUGGESTIONS flag),
     * and the keyboard row then shows the options key off. Fn shows the function keys (F1...) in
     * place of the phone's keyboard, and tapped again, the phone's keyboard in their place. The
     * keyboard, closed, opens when the computer asks for it, until Show the keyboard when the
     * computer asks is tapped on and then off. Drawn
     * on a phone (target/keyboard-*.png) and a tablet (-tablet), in Light and Dark (-dark), where
     * the keys' labels and the options' words read.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyboardRowOpensTheInputOptionsAndTheFunctionKeys() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        CloudStub cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true);
        System.setProperty("remote.api.url", cloud.start(0));
        // The phone's keyboard (its input method), which the screen tells whether to suggest words.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keyboard/.Keyboard");
        try {
            Intent signedIn = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
            for (String name : new String[] {"keyboard", "keyboard-tablet", "keyboard-dark", "keyboard-dark-tablet"}) {
                if (name.equals("keyboard-dark")) {
                    signedIn = JobTestSteps.switchToDark(app, signedIn);
                }
                RuntimeEnvironment.setQualifiers(name.endsWith("tablet") ? "w800dp-h1280dp-mdpi" : "w360dp-h640dp-xhdpi");
                try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
                     AutoCloseable lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort())) {
                    activity = JobTestSteps.tapComputer(app, signedIn, "Office");
                    runningSession();
                    InputMethodManager phoneKeyboard = activity.getSystemService(InputMethodManager.class);
                    View screen = ReflectionHelpers.getField(presenter, "playerView");
                    JobTestSteps.tapShown(activity, activity.findViewById(R.id.camera_button));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    KeyboardView row = keyboardWith(KeyCodes.LOCAL_KEY_1);
                    assertNotNull("no keyboard row", row);
                    drawKeyboard(name + "-row", new View[] {row});

                    tapKey(row, KeyCodes.LOCAL_KEY_1);
                    View options = shown(CheckedTextView.class, v -> v.getId() == R.id.toolbar_check).getRootView();
                    ListView suggestions = options.findViewById(R.id.prediction_list);
                    CheckedTextView autoShow = options.findViewById(R.id.toolbar_check);
                    assertEquals(activity.getString(R.string.auto_show_keyboard), autoShow.getText().toString());
                    drawKeyboard(name + "-options", new View[] {row, options}, suggestions.getChildAt(0).findViewById(R.id.preference_title),
                            suggestions.getChildAt(1).findViewById(R.id.preference_title), autoShow);
                    if (name.equals("keyboard")) {
                        EditorInfo typed = new EditorInfo();
                        screen.onCreateInputConnection(typed);
                        assertTrue("suggestions are on", (typed.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
                        JobTestSteps.tapShown(suggestions.getChildAt(1));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                        assertFalse("the options stay", options.isShown());
                        assertFalse("the options key stays on", row.getKeyboard().getKeys().stream().anyMatch(k -> k.codes[0] == KeyCodes.LOCAL_KEY_1 && k.on));
                        screen.onCreateInputConnection(typed = new EditorInfo());
                        assertEquals("suggestions are off", 0, typed.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    } else {
                        tapKey(row, KeyCodes.LOCAL_KEY_1);
                        assertFalse("the options stay", options.isShown());
                    }

                    tapKey(row, KeyCodes.LOCAL_KEY_2);
                    KeyboardView functionKeys = keyboardWith(KeyEvent.KEYCODE_F1);
                    assertTrue("the function keys are not shown in place of the phone's keyboard",
                            functionKeys != null && !shadowOf(phoneKeyboard).isSoftInputVisible());
                    drawKeyboard(name + "-fn", new View[] {row, functionKeys});
                    tapKey(row, KeyCodes.LOCAL_KEY_2);
                    assertTrue("the phone's keyboard is not back", keyboardWith(KeyEvent.KEYCODE_F1) == null && shadowOf(phoneKeyboard).isSoftInputVisible());

                    if (name.equals("keyboard")) {
                        // The session starts answering the computer's asks for the keyboard; the
                        // option, tapped on and then off, stops it: an ask before the computer's
                        // reset (done when the zoom locks) leaves the keyboard closed.
                        JobTestSteps.tapShown(activity, activity.findViewById(R.id.camera_button));
                        assertFalse("the keyboard stays", shadowOf(phoneKeyboard).isSoftInputVisible());
                        computer.command(DesktopCommandType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(), 1);
                        assertNotNull("the keyboard did not open when the computer asked", await(() -> shadowOf(phoneKeyboard).isSoftInputVisible()));
                        for (boolean checked : new boolean[] {false, true}) {
                            tapKey(keyboardWith(KeyCodes.LOCAL_KEY_1), KeyCodes.LOCAL_KEY_1);
                            CheckedTextView autoShowNow = shown(CheckedTextView.class, v -> v.getId() == R.id.toolbar_check);
                            assertEquals(checked, autoShowNow.isChecked());
                            JobTestSteps.tapShown(autoShowNow);
                        }
                        JobTestSteps.tapShown(activity, activity.findViewById(R.id.camera_button));
                        computer.command(DesktopCommandType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(), 1);
                        computer.command(SessionCmdReceiver.CMD_TYPE_RESET, 0);
                        assertNotNull("no reset", await(((ObservableState) ReflectionHelpers.getField(presenter, "observableState"))::isZoomLocked));
                        assertFalse("the keyboard opened when the computer asked", shadowOf(phoneKeyboard).isSoftInputVisible() || keyboardWith(KeyCodes.LOCAL_KEY_1) != null);
                    }
                    activity.finish();
                }
            }
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
            JobTestSteps.forgetScreensOfAppCompat();
        }
    }

    /**
     * The computer's sound plays on the phone while the session runs: its packets (Opus, which
     * Robolectric's MediaCodec passes through as they are) reach the AudioTrack.
     */
    @Test
    public void soundOfTheRemoteComputerPlays() throws Exception {
        try (RemoteComputer computer = computer()) {
            openSession(computer);
            byte[] packet = new byte[64];
            Arrays.fill(packet, (byte) 7);
            playUntilHeard(computer, packet);
            assertArrayEquals("the sound did not play", packet, Arrays.copyOf(played.toByteArray(), packet.length));
        }
    }

    /**
     * Signed in through the form, the user taps Office in the list: the record item of the
     * toolbar's view panel starts recording the computer's video; the item then shows that a
     * recording runs, and a second tap stops it. Recorded twice, two MP4 files land in the folder
     * of the recording settings, named after the user (user_example_com), the computer and the
     * time, and none elsewhere; the first holds the computer's H.264 frames from the first key
     * frame (SPS, PPS, IDR slice) on, each unit after its length, read back with an MP4 reader.
     */
    @Test
    @Config(shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
    public void recordingTheSessionWritesItsVideoToAFile() throws Exception {
        byte[] key = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, 0, 0, 0, 1, 0x65, (byte) 0x88, 0x7e};
        byte[] next = {0, 0, 0, 1, 0x41, (byte) 0x9a, 0x7f};
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        CloudStub cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true);
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            Intent signedIn = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
                 AutoCloseable lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort())) {
                activity = JobTestSteps.tapComputer(app, signedIn, "Office");
                RemoteSession session = (RemoteSession) runningSession();
                File folder = new File(((SessionRecOption.RecOptionProvider) ReflectionHelpers.getField(presenter, "recOptionProvider")).provide().storagePath);
                Supplier<CheckedTextView> recordItem = () -> {
                    activity.findViewById(R.id.view_button).performClick();
                    return activity.findViewById(R.id.share_item);
                };
                List<String> recorded = new ArrayList<>();
                CheckedTextView item = recordItem.get();
                for (int take = 0; take < 2; take++) {
                    assertEquals(activity.getString(R.string.tob_cmd_recorder), item.getText().toString());
                    assertFalse(item.isChecked());
                    item.performClick();
                    RecorderViewModel recorder = await(() -> session.getRecorder(0));
                    // The computer streams on, as it does while the recording starts; the frames reach the
                    // recording on the link's thread: the recording holds them before it is stopped.
                    assertNotNull("no frames recorded", await(() -> {
                        try {
                            computer.show(key, true);
                            computer.show(next, false);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                        Object writer = ReflectionHelpers.getField(recorder, "recorder");
                        return writer != null && ReflectionHelpers.<Long>getField(writer, "videoFrameCount") >= 2;
                    }));
                    item = recordItem.get();
                    assertTrue("the item does not show the recording", item.isChecked());
                    item.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    assertEquals("the file is not saved", Resource.Status.SUCCESS, recorder.get().getValue().status);
                    recorded.addAll(recorder.get().getValue().data.outputFiles);
                    item = recordItem.get();
                    assertFalse("the item still shows a recording", item.isChecked());
                }

                try (Stream<Path> files = Files.walk(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toPath())) {
                    assertEquals("the recordings are not the folder's files", recorded.stream().sorted().collect(Collectors.toList()),
                            files.map(Path::toString).filter(name -> name.endsWith(".mp4")).sorted().collect(Collectors.toList()));
                }
                assertEquals(2, recorded.size());
                for (String path : recorded) {
                    assertEquals(folder, new File(path).getParentFile());
                    assertTrue(new File(path).getName(), new File(path).getName()
                            .matches("user_example_com_Remote_Recording_\\d{8}_\\d{6}_Office_\\d+_Copy_\\d{2}_\\d*\\.mp4"));
                }
                Track video = MovieCreator.build(recorded.get(0)).getTracks().get(0);
                VisualSampleEntry avc1 = (VisualSampleEntry) video.getSampleEntries().get(0);
                AvcConfigurationBox avcC = avc1.getBoxes(AvcConfigurationBox.class).get(0);
                assertEquals(Arrays.asList(1280, 800), Arrays.asList(avc1.getWidth(), avc1.getHeight()));
                assertArrayEquals(Arrays.copyOfRange(key, 4, 8), bytes(avcC.getSequenceParameterSets().get(0)));
                assertArrayEquals(Arrays.copyOfRange(key, 12, 15), bytes(avcC.getPictureParameterSets().get(0)));
                assertArrayEquals(new byte[] {0, 0, 0, 4, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 3, 0x68, (byte) 0xce, 0x3c, 0, 0, 0, 3, 0x65, (byte) 0x88, 0x7e},
                        bytes(video.getSamples().get(0).asByteBuffer()));
                assertArrayEquals(new byte[] {0, 0, 0, 3, 0x41, (byte) 0x9a, 0x7f}, bytes(video.getSamples().get(1).asByteBuffer()));
                assertEquals(1, video.getSyncSamples()[0]);
            }
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }

    private static byte[] bytes(java.nio.ByteBuffer buffer) {
        byte[] b = new byte[buffer.remaining()];
        buffer.duplicate().get(b);
        return b;
    }

    /** Text with accents and an emoji copied on the phone reaches the computer whole. */
    @Test
    public void phoneClipWithNonAsciiTextReachesTheComputerWhole() throws Exception {
        try (RemoteComputer computer = computer()) {
            openSession(computer);
            activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("note", "café \u2615 naïve"));
            assertNotNull("the phone's clip did not reach the computer", await(() -> !computer.getInput().isEmpty()));
            assertEquals(Arrays.asList("CLIP café \u2615 naïve"), computer.getInput());
        }
    }

    /**
     * While the session runs, the phone and the computer share their clipboards: text copied on
     * the computer lands in the phone's clipboard, and text copied on the phone reaches the
     * computer.
     */
    @Test
    public void clipboardIsSharedWithTheRemoteComputer() throws Exception {
        try (RemoteComputer computer = computer()) {
            openSession(computer);
            ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);

            computer.copy("copied on the computer");
            assertNotNull("the computer's clip is not on the phone", await(() -> clipboard.hasPrimaryClip()
                    && "copied on the computer".equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()))));

            clipboard.setPrimaryClip(ClipData.newPlainText("note", "copied on the phone"));
            assertNotNull("the phone's clip did not reach the computer", await(() -> computer.getInput().contains("CLIP copied on the phone")));
            assertEquals(Arrays.asList("CLIP copied on the phone"), computer.getInput());
        }
    }

    /**
     * The View panel's clipboard rows: with "this device to remote computer" unchecked, text copied
     * on the phone stays on the phone. Checked again, the phone's current clip goes out once (as
     * switching sending on does), and later copies go out as before.
     */
    @Test
    public void phoneClipStaysOnThePhoneWhileSendingIsOff() throws Exception {
        try (RemoteComputer computer = computer()) {
            openSession(computer);
            activity.findViewById(R.id.view_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((View) activity.findViewById(R.id.clipboard_item).getParent()).findViewById(R.id.header).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View send = activity.findViewById(R.id.list_check_two);
            send.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
            clipboard.setPrimaryClip(ClipData.newPlainText("note", "kept on the phone"));
            shadowOf(Looper.getMainLooper()).idle();

            send.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            clipboard.setPrimaryClip(ClipData.newPlainText("note", "copied on the phone"));
            assertNotNull("the phone's clip did not reach the computer", await(() -> computer.getInput().contains("CLIP copied on the phone")));
            assertEquals(Arrays.asList("CLIP kept on the phone", "CLIP copied on the phone"), computer.getInput());
        }
    }
}
