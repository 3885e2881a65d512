package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.whiteboard.BoardCommands;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The session toolbar's menu (whiteboard, gamepad) from the program's start: signed in on the
 * portal against the cloud stand-in, which lists a Windows computer (type 5) that also answers
 * the LAN search, the computer tapped in the main screen's list connects to the stand-in
 * computer, and the session's toolbar offers the menu for that computer's type.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionMenuJobTest extends SessionMenuSteps {
    /** Signs in, taps Office in the list and waits for the running session; the screen's presenter. */
    private SessionPresenter openSessionFromList() throws Exception {
        tapOfficeInTheList();
        return sessionShown();
    }

    /** Waits for the running session of the screen that the tap on Office opened; the screen's presenter. */
    private SessionPresenter sessionShown() throws Exception {
        SessionFragment screen = await(() -> (SessionFragment) activity.getSupportFragmentManager().findFragmentByTag("SessionFragment"));
        assertNotNull("no session screen", screen);
        SessionPresenter presenter = ReflectionHelpers.getField(screen, "presenter");
        BaseSession session = await(presenter::getSession);
        assertNotNull("the screen holds no session", session);
        assertNotNull(await(session::isStarted));
        // The device gives the shown video view its surface, and the remote screen is shown.
        JobTestSteps.videoShown(session);
        gesture.HotkeyMap shown = ((gesture.GestureCallback) ReflectionHelpers.getField(presenter, "canvasContainer")).getHotkeyMap();
        assertNotNull("the remote screen is not shown", await(() -> shown.getWidth() == 1280));
        return presenter;
    }

    /** Forgets the screens that the switch to Dark recreated (JobTestSteps.switchToDark). */
    @After
    public void forgetScreens() throws ReflectiveOperationException {
        JobTestSteps.forgetScreensOfAppCompat();
    }

    /**
     * On a tablet, in Light and then after Drawer > Display mode > Dark: the toolbar's menu button
     * opens its panel, which names the whiteboard and the gamepad (target/session-menu-tablet.png,
     * session-menu-dark-tablet.png); in Dark each word that it shows reads on it; its Whiteboard row
     * opens the board.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuButtonShowsAndOpensItsPanel() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
        for (String mode : new String[] {"", "-dark"}) {
            next = mode.isEmpty() ? next : JobTestSteps.switchToDark(app, next);
            tapOfficeInTheList(next);
            sessionShown();
            View menu = await(() -> activity.findViewById(R.id.menu_button));
            assertNotNull("no menu button", menu);
            assertEquals("the menu button is hidden", View.VISIBLE, menu.getVisibility());
            JobTestSteps.tapShown(activity, menu);
            View panel = await(() -> activity.findViewById(R.id.footer_text) == null ? null : activity.findViewById(R.id.footer_text).getRootView());
            assertNotNull("the menu's panel did not open", panel);
            List<String> rows = JobTestSteps.texts(panel, new java.util.ArrayList<>());
            assertTrue("rows: " + rows, rows.containsAll(Arrays.asList(activity.getString(R.string.session_menu_whiteboard),
                    activity.getString(R.string.session_menu_gamepad))));
            Bitmap drawn = JobTestSteps.drawPng(panel, "session-menu" + mode + "-tablet");
            ViewGroup items = (ViewGroup) activity.findViewById(R.id.footer_text).getParent();
            for (int i = 0; !mode.isEmpty() && i < items.getChildCount(); i++) {
                if (items.getChildAt(i) instanceof TextView && items.getChildAt(i).isShown()) {
                    JobTestSteps.assertReadable(drawn, (TextView) items.getChildAt(i));
                }
            }
            JobTestSteps.tapShown(activity, activity.findViewById(R.id.footer_text));
            assertNotNull("the whiteboard did not open", await(() -> activity.findViewById(R.id.wb_canvas) != null
                    && activity.findViewById(R.id.wb_canvas).isShown()));
            activity.finish();
            computer.close();
            lan.close();
            JobTestSteps.awaitSessionLinksClosed();
        }
    }

    /** Draws a stroke across the board as a finger does, from (100, y) to (300, y + dy). */
    private static void stroke(View board, float y, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int x = 120; x <= 300; x += 20) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y + dy * (x - 100) / 200, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 300, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The board's canvas as the screen draws it. */
    private static Bitmap shown(View canvas) {
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        return shown;
    }

    /** Whether the board's canvas, drawn as the screen draws it, shows paint where a stroke crossed x 200 at y (the board's). */
    private static boolean drawnAt(View canvas, float y) {
        return Color.alpha(shown(canvas).getPixel(200 - canvas.getLeft(), (int) y - canvas.getTop())) != 0;
    }

    /** How thick the stroke drawn across x 200 at y (the board's) is: its rows of paint there, within 100 px. */
    private static int widthAt(View canvas, float y) {
        Bitmap shown = shown(canvas);
        int rows = 0;
        for (int row = (int) y - 100; row <= y + 100; row++) {
            rows += Color.alpha(shown.getPixel(200 - canvas.getLeft(), row - canvas.getTop())) >= 128 ? 1 : 0;
        }
        return rows;
    }

    /** Picks the board's tool by a tap on its button: the tool's menu that opens. */
    private PopupWindow openTool(int button) {
        JobTestSteps.tapShown(activity, activity.findViewById(button));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the tap did not reach the tool", menu);
        assertTrue("the tool's menu is not shown", menu.isShowing());
        return menu;
    }

    /**
     * Closes the tool's menu by a tap beside it, on the board's top left corner: the menu's window
     * takes the touch, which falls outside its views.
     */
    private void tapBeside(PopupWindow menu) {
        View window = menu.getContentView().getRootView();
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2 - at[0], 2 - at[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2 - at[0], 2 - at[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the menu stays open", false, menu.isShowing());
    }

    /** Picks the board's tool by a tap on its button and closes its menu by a tap beside it. */
    private void pickTool(int button) {
        tapBeside(openTool(button));
    }

    /**
     * Sets the size on the pen's menu by a finger put on its size bar and slid by that part of its
     * width, the menu then drawn to PNGs if named (drawWindow): the size set.
     */
    private int setPenSize(float part, String png) throws IOException {
        PopupWindow menu = openTool(R.id.wb_pen_button);
        SeekBar size = menu.getContentView().findViewById(R.id.whiteboard_menu_seek_bar);
        assertTrue("the size bar is not shown", JobTestSteps.onScreen(size));
        JobTestSteps.drag(size.getRootView()::dispatchTouchEvent, size, size.getWidth() * part, 0, 5);
        if (png != null) {
            drawWindow(size.getRootView(), png);
        }
        tapBeside(menu);
        return size.getProgress();
    }

    /**
     * The menu's whiteboard row opens the board over the session and asks the computer for its
     * board; once the computer's board is up, the pen's size is set twice on its menu's size bar
     * (target/whiteboard-menu.png, -tablet.png), each pen stroke drawn as thick as the size set;
     * a marker stroke and a rectangle from the shape tool are drawn on the board and reach the
     * computer as drags, with each tool's paint, each tool picked by a tap on its button; undo
     * takes the rectangle off the board, as off the computer's, which keep the pen and marker
     * strokes; clear empties both, each sending its command, and the row again closes the board,
     * which tells the computer so.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whiteboardFromTheMenuDrawsTwoColoursUndoesClearsAndCloses() throws Exception {
        openSessionFromList();
        View menu = await(() -> activity.findViewById(R.id.menu_button));
        JobTestSteps.tapShown(activity, menu);
        JobTestSteps.tapShown(activity, await(() -> activity.findViewById(R.id.footer_text)));
        View canvas = await(() -> activity.findViewById(R.id.wb_canvas) != null && activity.findViewById(R.id.wb_canvas).isShown()
                ? activity.findViewById(R.id.wb_canvas) : null);
        assertNotNull("the whiteboard did not open", canvas);
        String zeros = "0".repeat(88);
        String asked = "CMD 0 21 0 1 020000002000200e" + zeros;
        assertNotNull("the board was not asked for", await(() -> computer.getCommands().contains(asked)));
        // The computer's board is up (board plugin 16, the streamer's mode 0: state 1, drawing 1).
        BoardCommands.ProtocolMessage up = new BoardCommands.ProtocolMessage();
        up.state = 1;
        up.ext[0] = 1;
        computer.command(16, 1, 32768, 0, up.toBytes());
        assertNotNull("the board does not draw", await(() -> computer.getCommands().stream().anyMatch(c -> c.startsWith("CMD 16 1 1 2 "))));

        View board = (View) canvas.getParent();
        float thin = board.getHeight() * 0.2f;
        float thick = board.getHeight() * 0.4f;
        float marker = board.getHeight() * 0.6f;
        float shape = board.getHeight() * 0.75f;
        int small = setPenSize(-0.3f, null);
        stroke(board, thin, 0);
        int large = setPenSize(0.3f, "whiteboard-menu");
        stroke(board, thick, 0);
        assertEquals("sizes set (of 0 to 10, 1 at first)", Arrays.asList(2, 8), Arrays.asList(small, large));
        // The pen draws size s 3 s + 2 px thick (PenPaintState).
        assertEquals("pen strokes' thickness", Arrays.asList(3 * small + 2, 3 * large + 2),
                Arrays.asList(widthAt(canvas, thin), widthAt(canvas, thick)));
        pickTool(R.id.wb_marker_button);
        stroke(board, marker, 0);
        pickTool(R.id.wb_shapes_button);
        stroke(board, shape, 80);
        assertEquals("shown (pen, pen, marker, the rectangle's lower side)", Arrays.asList(true, true, true, true),
                Arrays.asList(drawnAt(canvas, thin), drawnAt(canvas, thick), drawnAt(canvas, marker), drawnAt(canvas, shape + 80)));
        JobTestSteps.tapShown(activity, activity.findViewById(R.id.wb_undo_button));
        assertEquals("shown after undo", Arrays.asList(true, true, true, false),
                Arrays.asList(drawnAt(canvas, thin), drawnAt(canvas, thick), drawnAt(canvas, marker), drawnAt(canvas, shape + 80)));
        // The computer's board: the strokes of the pen (tool 2) and the marker (5), the rectangle (3) undone.
        assertEquals(Arrays.asList(2, 2, 5), await(() -> computer.getBoard().size() == 3 ? computer.getBoard() : null));
        JobTestSteps.tapShown(activity, activity.findViewById(R.id.wb_clear_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the board's white flash (100 ms) fades
        assertEquals("shown after clear", Arrays.asList(false, false, false, false),
                Arrays.asList(drawnAt(canvas, thin), drawnAt(canvas, thick), drawnAt(canvas, marker), drawnAt(canvas, shape + 80)));
        expandTheToolbar();
        JobTestSteps.tapShown(activity, menu);
        JobTestSteps.tapShown(activity, await(() -> activity.findViewById(R.id.footer_text)));

        List<String> expected = Arrays.asList("CMD 16 1 1 2 0000000005000000ff212121" + zeros.substring(8),
                "CMD 16 1 1 2 00000000" + String.format("%02x", 3 * small + 2) + "000000ff212121" + zeros.substring(8),
                "CMD 16 1 1 2 00000000" + String.format("%02x", 3 * large + 2) + "000000ff212121" + zeros.substring(8),
                "CMD 16 1 1 5 000000000500000060212121" + zeros.substring(8), "CMD 16 1 1 3 0000000002000000ff212121" + zeros.substring(8),
                "CMD 16 1 20 1", "CMD 16 1 0 3 0100000000000000" + zeros, "CMD 16 1 18 1", "CMD 16 1 0 0 0000000000000000" + zeros);
        Supplier<List<String>> board16 = () -> computer.getCommands().stream().filter(c -> c.startsWith("CMD 16 ")).collect(Collectors.toList());
        assertNotNull("the computer got " + computer.getCommands(), await(() -> board16.get().size() >= expected.size()));
        assertEquals(expected, board16.get());
        assertEquals("four strokes: " + computer.getInput(), 4, computer.getInput().stream().filter(c -> c.startsWith("MOUSE 5 ")).count());
        assertEquals(4, computer.getInput().stream().filter(c -> c.startsWith("MOUSE 6 ")).count());
        assertEquals("the computer's board after clear", Arrays.asList(), computer.getBoard());
        assertEquals("the board stays", View.GONE, board.getVisibility());
    }
}
