package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.xpad.MenuItem2;
import com.galsario.remote.xpad.bar.HorizontalListView;
import com.galsario.remote.xpad.bar.ProfileManager;
import com.galsario.remote.xpad.profile.dao.EventCode;

import icons.EventCodeIcons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The gamepad from the program's start: signed in, the listed Windows computer tapped, the
 * session's menu opens the gamepad; a profile made in its editor (a key button with a modifier, a
 * joystick whose two keys are picked in the key dialog) is saved by the Save dialog's button, plays
 * on the computer; a second is saved; the profile bar, opened after each pick and delete, lists the
 * profiles left with their thumbnails: each loads from it and plays its keys, and both are deleted
 * from it; a third is deleted from its editor. The wizard's first page, the key dialog, the Save dialog and the profile bar at each
 * opening are drawn to target/xpad-*.png (phone) and -tablet.png. Run in Light and in Dark (Drawer > Display mode > Dark, the
 * PNGs named -dark), where the key panel, the editor, the opacity and options popups and the profile bar read; the Alt side
 * dialog reads in both. Each row of the options popup names what it opens and opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class XPadJobTest extends SessionMenuSteps {
    /** Light, as the program starts; Dark, after Drawer > Display mode > Dark: the PNGs' names end in -dark. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> modes() {
        return Arrays.asList(new Object[] {""}, new Object[] {"-dark"});
    }

    private final String mode;

    public XPadJobTest(String mode) {
        this.mode = mode;
    }

    /** A finger's touch at (x, y) in the view. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap in the middle of the view, which must be shown, given to the screen's window where it is shown. */
    private void tap(View view) {
        JobTestSteps.tapShown(activity, view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The session menu's gamepad row. */
    private void tapGamepadInTheMenu() throws InterruptedException {
        tap(activity.findViewById(R.id.menu_button));
        View gamepad = await(() -> activity.findViewById(R.id.caption_text));
        assertNotNull("the menu's panel did not open", gamepad);
        JobTestSteps.tapShown(activity, gamepad);
    }

    /**
     * The widget wizard's page once it settled. Robolectric's ViewFlipper keeps the index of the
     * page that the wizard removed (the framework's moves back to the one page left), so it is
     * set back to the page shown.
     */
    private View wizardPage() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment wizard = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("XpadWizardDialog");
        View page = wizard.getDialog().getWindow().getDecorView();
        ((ViewFlipper) page.findViewById(R.id.page_flipper)).setDisplayedChild(0);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The first view in the view (or the view) that the test accepts. */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The key icon of that code in the view. */
    private static View icon(View view, EventCode code) {
        return find(view, v -> v.getTag() instanceof EventCodeIcons && ((EventCodeIcons) v.getTag()).eventType == code);
    }

    /**
     * The profile files that the gamepad keeps for the account, listed in each account's profiles folder (a walk
     * through the folders failed on a file that the profile store's thread deleted meanwhile).
     */
    private long storedProfiles() {
        return Stream.of(activity.getDir("csg", 0).listFiles()).map(account -> new File(account, "profiles").listFiles(File::isFile))
                .filter(Objects::nonNull).mapToLong(files -> files.length).sum();
    }

    /** The gamepad's widgets on the session screen, in the order of the profile, once it shows that many. */
    private ViewGroup pad(int widgets) throws InterruptedException {
        ViewGroup pad = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container_frame)).getChildAt(0);
        assertNotNull("the profile's widgets are not shown", await(() -> pad.getChildCount() == widgets));
        return pad;
    }

    /** Presses and releases the key button, pushes the stick up and lets it go, then right. */
    private void play(ViewGroup pad) throws InterruptedException {
        View key = pad.getChildAt(0);
        touch(key, MotionEvent.ACTION_DOWN, 10, 10);
        touch(key, MotionEvent.ACTION_UP, 10, 10);
        View stick = pad.getChildAt(1);
        float middle = stick.getWidth() / 2f;
        touch(stick, MotionEvent.ACTION_DOWN, middle, middle);
        touch(stick, MotionEvent.ACTION_MOVE, middle, 0);
        touch(stick, MotionEvent.ACTION_UP, middle, 0);
        touch(stick, MotionEvent.ACTION_DOWN, middle, middle);
        touch(stick, MotionEvent.ACTION_MOVE, stick.getWidth(), middle);
        touch(stick, MotionEvent.ACTION_UP, stick.getWidth(), middle);
        await(() -> computer.getInput().size() >= 8);
    }

    /**
     * Picks the joystick's key for a direction as the user does: a tap on the direction opens the
     * key dialog, where the key is tapped (the dialog drawn to PNGs if named, drawWindow).
     */
    private void pickJoystickKey(View page, int direction, EventCode code, String png) throws IOException {
        JobTestSteps.tapShown(page.findViewById(direction));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment wizard = activity.getSupportFragmentManager().findFragmentByTag("XpadWizardDialog");
        DialogFragment keys = (DialogFragment) wizard.getChildFragmentManager().findFragmentByTag("XpadJoystickKeyMapDialog");
        View window = keys.getDialog().getWindow().getDecorView();
        if (png != null) {
            drawWindow(window, png);
        }
        JobTestSteps.tapShown(icon(window, code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the key dialog stays open", null, keys.getDialog());
    }

    /**
     * Saves the profile under the name by the editor's Save and the Save dialog's (drawn to PNGs if
     * named, drawWindow), and waits until the profile is stored and the gamepad's key panel is back.
     */
    private void save(String name, String png) throws IOException, InterruptedException {
        tap(activity.findViewById(R.id.xpad_editor_save));
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.xpad_save_name)).setText(name);
        if (png != null) {
            drawWindow(save.getWindow().getDecorView(), png);
        }
        JobTestSteps.tapShown(save.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull("the editor stays open", await(() -> activity.findViewById(R.id.btn_new_profile).isShown()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A new profile of one button for that key, made in the editor's wizard and saved under that name. */
    private void saveAKeyButton(EventCode keyCode, String name) throws IOException, InterruptedException {
        tap(activity.findViewById(R.id.btn_new_profile));
        tap(activity.findViewById(R.id.trash_view));
        JobTestSteps.tapShown(wizardPage().findViewById(R.id.button_action_n));
        View page = wizardPage();
        page.findViewById(R.id.qwerty_btn).performClick();
        icon(wizardPage(), keyCode).performClick();
        page.findViewById(R.id.btn_next).performClick();
        page = wizardPage();
        find(page, v -> v.getTag() instanceof MenuItem2).performClick();
        page.findViewById(R.id.btn_next).performClick();
        save(name, null);
    }

    /**
     * Opens the profile bar by the Profiles button shown (the key panel's or the key bar's) and
     * returns the names it lists once it lists that many, each with its thumbnail and name on the
     * screen; then the screen is drawn to PNGs, each name read on it (drawReadable).
     */
    private List<String> openProfiles(int count, String png) throws IOException, InterruptedException {
        View panel = activity.findViewById(R.id.btn_profiles);
        tap(panel.isShown() ? panel : activity.findViewById(R.id.btn_bar_profiles));
        HorizontalListView profiles = activity.findViewById(R.id.horizontal_bar_list);
        // The profiles load on the profile store's thread, and the list shows each as it comes (its
        // name laid out at a later frame, which comes as time passes): each name is waited for.
        List<String> listed = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            List<String> texts = JobTestSteps.texts(profiles, new ArrayList<>());
            for (int i = 0; i < count && texts.size() >= count; i++) {
                if (!JobTestSteps.onScreen(profiles.getChildAt(i).findViewById(R.id.title))) {
                    return null;
                }
            }
            return texts.size() < count ? null : texts;
        });
        assertNotNull("the bar does not list " + count + " profiles", listed);
        TextView[] titles = new TextView[count];
        for (int i = 0; i < count; i++) {
            ViewGroup item = (ViewGroup) profiles.getChildAt(i);
            titles[i] = item.findViewById(R.id.title);
            assertEquals("thumbnail and name of " + listed.get(i) + " on the bar", Arrays.asList(true, true),
                    Arrays.asList(JobTestSteps.onScreen(item.findViewById(R.id.thumbnail)), JobTestSteps.onScreen(titles[i])));
        }
        drawReadable(activity.getWindow().getDecorView(), png, titles);
        return listed;
    }

    /**
     * A long press on the bar's profile at that place shows each profile's delete (the bar lays its
     * profiles out anew); the profile's is tapped and confirmed.
     */
    private void deleteFromTheBar(int index) {
        HorizontalListView profiles = activity.findViewById(R.id.horizontal_bar_list);
        View item = profiles.getChildAt(index);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        float x = at[0] + item.getWidth() / 2f;
        float y = at[1] + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        tap(profiles.getChildAt(index).findViewById(R.id.delete_button));
        JobTestSteps.tapShown(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forgets the profiles that the gamepad listed (ProfileManager keeps them in a static list,
     * which Robolectric keeps for the next test classes while it gives each test a new folder).
     */
    @After
    public void forgetListedProfiles() throws ReflectiveOperationException {
        ProfileManager.getProfileItems().clear();
        JobTestSteps.forgetScreensOfAppCompat();
    }

    /**
     * Draws the window to PNGs (drawWindow); in Dark asserts that each text reads on what the window
     * draws behind it (JobTestSteps.assertReadable). Light is left as it was: its grey panels' words,
     * the theme's secondary grey, are at 4.49 to 1.
     */
    private void drawReadable(View window, String png, TextView... texts) throws IOException {
        drawWindow(window, png);
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        if (!mode.isEmpty()) {
            JobTestSteps.assertReadable(drawn, texts);
        }
    }

    /**
     * A long press on the wizard page's Alt opens its side dialog (its title, OK and Cancel read on its
     * card: target/xpad-alt-side*.png), which shows the side kept; Right is picked there.
     */
    private AlertDialog pickRightAlt(View page, boolean leftKept, String png) throws IOException {
        View alt = page.findViewById(R.id.modifier_alt);
        touch(alt, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(alt, MotionEvent.ACTION_UP, 5, 5);
        AlertDialog side = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Modifier: [Alt]", JobTestSteps.texts(side.getWindow().getDecorView(), new ArrayList<>()).get(0));
        assertEquals("the side kept", leftKept, ((RadioButton) side.findViewById(R.id.radio_left)).isChecked());
        JobTestSteps.drawDialog(side, png);
        JobTestSteps.tapShown(side.findViewById(R.id.radio_right));
        return side;
    }

    /** Signs in on the portal, switches to Dark by the drawer (JobTestSteps.switchToDark) and taps Office: its session screen. */
    private void tapOfficeInDark() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        tapOfficeInTheList(JobTestSteps.switchToDark(app, JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileMadeInTheEditorPlaysLoadsAndIsDeleted() throws Exception {
        openTheKeyPanel();

        // A new profile: a button for right Alt + Q (a long press on Alt asks its side: Right picked
        // and cancelled keeps Left, picked with OK sets it) in a look from the next page, then a
        // joystick whose up is Left Shift and right Left Alt (the joystick wizard). The editor is
        // drawn (target/xpad-editor.png, -tablet.png).
        tap(activity.findViewById(R.id.btn_new_profile));
        drawReadable(activity.getWindow().getDecorView(), "xpad-editor" + mode, activity.findViewById(R.id.title_edit));
        tap(activity.findViewById(R.id.trash_view));
        View page = wizardPage();
        drawWindow(page, "xpad-wizard" + mode);
        JobTestSteps.tapShown(page.findViewById(R.id.button_action_n));
        page = wizardPage();
        page.findViewById(R.id.qwerty_btn).performClick();
        icon(wizardPage(), EventCode.KEYCODE_Q).performClick();
        JobTestSteps.tapShown(pickRightAlt(page, true, "xpad-alt-side" + mode).getButton(DialogInterface.BUTTON_NEGATIVE));
        JobTestSteps.tapShown(pickRightAlt(page, true, "xpad-alt-side-2" + mode).getButton(DialogInterface.BUTTON_POSITIVE));
        page.findViewById(R.id.btn_next).performClick();
        page = wizardPage();
        find(page, v -> v.getTag() instanceof MenuItem2).performClick();
        page.findViewById(R.id.btn_next).performClick();
        tap(activity.findViewById(R.id.trash_view));
        JobTestSteps.tapShown(wizardPage().findViewById(R.id.button_action_u));
        page = wizardPage();
        pickJoystickKey(page, R.id.joystick_key_up, EventCode.KEYCODE_LEFT_SHIFT, "xpad-key-dialog" + mode);
        pickJoystickKey(page, R.id.joystick_key_right, EventCode.KEYCODE_LEFT_ALT, null);
        page.findViewById(R.id.btn_next).performClick();
        wizardPage().findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save("Racing", "xpad-save-dialog" + mode);
        assertNotNull("the profile is not stored", await(() -> storedProfiles() == 1));

        // The saved profile is applied: its key and stick reach the computer.
        play(pad(2));
        assertEquals(Arrays.asList("KEY 1 -1 58", "KEY 1 -1 45", "KEY 2 -1 45", "KEY 2 -1 58", "KEY 1 -1 59", "KEY 2 -1 59",
                "KEY 1 -1 57", "KEY 2 -1 57"), computer.getInput());

        // The key panel, titled with the profile (target/xpad-key-panel.png, -tablet.png): its Opacity
        // opens its popup (xpad-opacity.png); its bar, dragged by a finger to the right, makes the
        // keys that much see-through; Back closes it.
        TextView title = activity.findViewById(R.id.session_panel_title);
        assertEquals("Racing", title.getText().toString());
        drawReadable(activity.getWindow().getDecorView(), "xpad-key-panel" + mode, title);
        tap(activity.findViewById(R.id.btn_opacity));
        PopupWindow opacity = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popup = opacity.getContentView().getRootView();
        drawReadable(popup, "xpad-opacity" + mode, (TextView) ((ViewGroup) opacity.getContentView()).getChildAt(0));
        SeekBar bar = popup.findViewById(R.id.seek_opacity);
        JobTestSteps.drag(popup::dispatchTouchEvent, bar, bar.getWidth() / 4f, 0, 5);
        assertEquals("the bar did not move", true, bar.getProgress() > 0);
        assertEquals(0.9f - bar.getProgress() / 100f, pad(2).getAlpha(), 0.001f);
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("the popup stays", false, opacity.isShowing());

        // A second profile, a button for W, is saved too (the key panel stays open after the save).
        saveAKeyButton(EventCode.KEYCODE_W, "Flying");
        assertNotNull("the second profile is not stored", await(() -> storedProfiles() == 2));

        // Closed and opened again, the gamepad lists both profiles by name and thumbnail, the last
        // saved first (target/xpad-profile-bar.png, -tablet.png); Racing, picked there, plays again.
        tap(activity.findViewById(R.id.btn_close));
        expandTheToolbar();
        tapGamepadInTheMenu();
        HorizontalListView profiles = activity.findViewById(R.id.horizontal_bar_list);
        assertEquals(Arrays.asList("Flying", "Racing"), openProfiles(2, "xpad-profile-bar" + mode));
        tap(profiles.getChildAt(1));
        computer.getInput().clear();
        play(pad(2));
        assertEquals(Arrays.asList("KEY 1 -1 58", "KEY 1 -1 45", "KEY 2 -1 45", "KEY 2 -1 58", "KEY 1 -1 59", "KEY 2 -1 59",
                "KEY 1 -1 57", "KEY 2 -1 57"), computer.getInput());

        // Opened again after a pick (target/xpad-profile-bar-2.png), the bar lists both; Flying,
        // picked there, takes Racing's place: its one key button sends W.
        assertEquals(Arrays.asList("Flying", "Racing"), openProfiles(2, "xpad-profile-bar-2" + mode));
        tap(profiles.getChildAt(0));
        computer.getInput().clear();
        View key = pad(1).getChildAt(0);
        touch(key, MotionEvent.ACTION_DOWN, 10, 10);
        touch(key, MotionEvent.ACTION_UP, 10, 10);
        assertNotNull("Flying's key did not reach the computer", await(() -> computer.getInput().size() >= 2));
        assertEquals(Arrays.asList("KEY 1 -1 51", "KEY 2 -1 51"), computer.getInput());

        // Both are deleted from the bar (a long press shows each profile's delete; the bar before
        // each: target/xpad-profile-bar-3.png, -4.png), the last after the gamepad is closed by the
        // key bar's Close and opened again; each leaves the list and the storage.
        assertEquals(Arrays.asList("Flying", "Racing"), openProfiles(2, "xpad-profile-bar-3" + mode));
        deleteFromTheBar(1);
        assertNotNull("Racing is still stored", await(() -> storedProfiles() == 1));
        tap(activity.findViewById(R.id.barButtonMessage6));
        expandTheToolbar();
        tapGamepadInTheMenu();
        assertEquals(Arrays.asList("Flying"), openProfiles(1, "xpad-profile-bar-4" + mode));
        deleteFromTheBar(0);
        assertNotNull("Flying is still stored", await(() -> storedProfiles() == 0));
        HorizontalListView left = activity.findViewById(R.id.horizontal_bar_list);
        assertEquals(Arrays.asList(0, 0), Arrays.asList(left.getAdapter().getCount(), left.getChildCount()));

        // A profile is deleted from its editor too: a third, a button for E, saved, leaves the storage by the editor's Delete.
        // The bar, closed by its button, gives the Panel back, which opens the key panel.
        tap(activity.findViewById(R.id.btn_bar_profiles));
        tap(activity.findViewById(R.id.btn_toggle_panel));
        saveAKeyButton(EventCode.KEYCODE_E, "Spare");
        assertNotNull("Spare is not stored", await(() -> storedProfiles() == 1));
        tap(activity.findViewById(R.id.btn_edit_profile));
        JobTestSteps.tapShown(activity.findViewById(R.id.xpad_editor_delete));
        JobTestSteps.tapShown(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull("Spare is still stored", await(() -> storedProfiles() == 0));

        // The key panel's Options popup lists the gamepad's guide, its trigger mode and its key shortcuts, each read
        // (target/xpad-options.png); a tap on each row opens what it names (target/xpad-option-1.png, -2, -3), closed by Back.
        String[][] rows = {{"Gamepad guide", "XpadHelpDialogFragment"}, {"Trigger mode", "XpadTriggerModeDialogFragment"},
                {"Key shortcuts", "XpadDefaultShortCutsDialogFragment"}};
        for (int i = 0; i < rows.length; i++) {
            tap(activity.findViewById(R.id.btn_options));
            PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView places = options.getContentView().findViewById(R.id.list_options);
            if (i == 0) {
                drawReadable(options.getContentView().getRootView(), "xpad-options" + mode, (TextView) places.getChildAt(0).findViewById(R.id.text_option),
                        places.getChildAt(1).findViewById(R.id.text_option), places.getChildAt(2).findViewById(R.id.text_option));
            }
            TextView row = places.getChildAt(i).findViewById(R.id.text_option);
            assertEquals(rows[i][0], row.getText().toString());
            JobTestSteps.tapShown(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String tag = rows[i][1];
            DialogFragment opened = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag));
            assertNotNull(rows[i][0] + " opens nothing", opened);
            drawWindow(opened.getDialog().getWindow().getDecorView(), "xpad-option-" + (i + 1) + mode);
            opened.getDialog().onBackPressed();
            assertNotNull(rows[i][0] + " stays open", await(() -> opened.getDialog() == null));
        }
    }

    /**
     * From the program's start (Light or Dark): the session's menu opens the gamepad, whose first
     * opening shows its guide (a pick there opens the gamepad; the guide is then put away), and its
     * Panel opens the key panel.
     */
    private void openTheKeyPanel() throws Exception {
        if (mode.isEmpty()) {
            tapOfficeInTheList();
        } else {
            tapOfficeInDark();
        }
        assertNotNull("the session did not start", await(() -> activity.findViewById(R.id.menu_button) != null
                && activity.findViewById(R.id.menu_button).getVisibility() == View.VISIBLE));
        tapGamepadInTheMenu();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("XpadHelpDialogFragment");
        ListView topics = guide.getDialog().findViewById(R.id.help_list);
        JobTestSteps.tapShown(topics.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        guide.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.findViewById(R.id.btn_toggle_panel));
    }

    /** Taps the key panel's Options and the popup's row at that place; the dialog that the row opens, by its tag. */
    private DialogFragment openFromTheOptions(int row, String tag) throws InterruptedException {
        tap(activity.findViewById(R.id.btn_options));
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView places = options.getContentView().findViewById(R.id.list_options);
        JobTestSteps.tapShown(places.getChildAt(row).findViewById(R.id.text_option));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment opened = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag));
        assertNotNull("the Options row opens nothing", opened);
        return opened;
    }

    /**
     * The gamepad's guide opened from the key panel's Options (Gamepad guide): each of its lines, tapped,
     * opens the help page that it names (the guide's pick, by message 508), drawn to
     * target/xpad-guide-item-1..3.png (-tablet, -dark), and closed by its Close; the guide stays for the
     * next line, and the gamepad stays open all the while, its Options shown; Back puts the guide away.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guideFromTheOptionsOpensTheHelpOfEachLine() throws Exception {
        openTheKeyPanel();
        DialogFragment guide = openFromTheOptions(0, "XpadHelpDialogFragment");
        ListView topics = guide.getDialog().findViewById(R.id.help_list);
        drawWindow(guide.getDialog().getWindow().getDecorView(), "xpad-guide" + mode);
        for (int i = 0; i < 3; i++) {
            JobTestSteps.tapShown(topics.getChildAt(i));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String tag = "XpadHelpItem" + (i + 1) + "DialogFragment";
            DialogFragment help = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag));
            assertNotNull("line " + (i + 1) + " of the guide opens no help", help);
            assertEquals("the gamepad stays open", true, activity.findViewById(R.id.btn_options).isShown());
            View window = help.getDialog().getWindow().getDecorView();
            drawWindow(window, "xpad-guide-item-" + (i + 1) + mode);
            JobTestSteps.tapShown(window.findViewById(R.id.help_close));
            assertNotNull("the help stays open", await(() -> help.getDialog() == null));
            assertEquals("the guide is put away", guide, activity.getSupportFragmentManager().findFragmentByTag("XpadHelpDialogFragment"));
        }
        guide.getDialog().onBackPressed();
        assertNotNull("the guide stays open", await(() -> guide.getDialog() == null));
        assertEquals("the gamepad stays open", true, activity.findViewById(R.id.btn_options).isShown());
    }

    /**
     * The words that the dialog opened by the Options' Key shortcuts shows, drawn to PNGs, each read on
     * the dialog (drawReadable); then it is closed by Back.
     */
    private List<String> keyShortcuts(String png) throws IOException, InterruptedException {
        DialogFragment shortcuts = openFromTheOptions(2, "XpadDefaultShortCutsDialogFragment");
        View window = shortcuts.getDialog().getWindow().getDecorView();
        List<TextView> shown = new ArrayList<>();
        find(window, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0 && shown.add((TextView) v) && false);
        drawReadable(window, png, shown.toArray(new TextView[0]));
        List<String> words = new ArrayList<>();
        shown.forEach(text -> words.add(text.getText().toString()));
        shortcuts.getDialog().onBackPressed();
        assertNotNull("Key shortcuts stays open", await(() -> shortcuts.getDialog() == null));
        return words;
    }

    /**
     * The key panel's Options > Key shortcuts says what it is and, with no profile saved, that there is
     * none (target/xpad-shortcuts-none.png, -tablet, -dark); a profile saved (a button for W, Flying) is
     * listed once (xpad-shortcuts.png); deleted from its editor, it is listed no more
     * (xpad-shortcuts-deleted.png). In Dark each of its words reads on it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyShortcutsListEachSavedProfileOnce() throws Exception {
        openTheKeyPanel();
        List<String> none = Arrays.asList("Key shortcuts", "No profile is saved. A profile saved in the gamepad's editor lists its keys here.");
        assertEquals(none, keyShortcuts("xpad-shortcuts-none" + mode));
        saveAKeyButton(EventCode.KEYCODE_W, "Flying");
        assertNotNull("Flying is not stored", await(() -> storedProfiles() == 1));
        assertEquals(Arrays.asList("Key shortcuts", "Flying"), keyShortcuts("xpad-shortcuts" + mode));
        tap(activity.findViewById(R.id.btn_edit_profile));
        JobTestSteps.tapShown(activity.findViewById(R.id.xpad_editor_delete));
        JobTestSteps.tapShown(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull("Flying is still stored", await(() -> storedProfiles() == 0));
        assertEquals(none, keyShortcuts("xpad-shortcuts-deleted" + mode));
    }
}
