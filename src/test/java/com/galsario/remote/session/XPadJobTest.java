package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.xpad.MenuItem2;
import com.galsario.remote.xpad.bar.HorizontalListView;
import com.galsario.remote.xpad.profile.dao.EventCode;

import icons.EventCodeIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The gamepad from the program's start: signed in, the listed Windows computer tapped, the
 * session's menu opens the gamepad; a profile made in its editor (a key button with a modifier, a
 * joystick from the joystick wizard) is saved, plays on the computer, loads again from the profile bar and is
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class XPadJobTest extends SessionMenuSteps {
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

    /** The profile files that the gamepad keeps for the account. */
    private long storedProfiles() {
        try (Stream<Path> files = Files.walk(activity.getDir("csg", 0).toPath())) {
            return files.filter(f -> Files.isRegularFile(f) && f.getParent().getFileName().toString().equals("profiles")).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The gamepad's widgets on the session screen, in the order of the profile. */
    private ViewGroup pad() throws InterruptedException {
        ViewGroup pad = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container_frame)).getChildAt(0);
        assertNotNull("the profile's widgets are not shown", await(() -> pad.getChildCount() == 2));
        return pad;
    }

    /** Presses and releases the key button, pushes the stick up and lets it go. */
    private void play(ViewGroup pad) throws InterruptedException {
        View key = pad.getChildAt(0);
        touch(key, MotionEvent.ACTION_DOWN, 10, 10);
        touch(key, MotionEvent.ACTION_UP, 10, 10);
        View stick = pad.getChildAt(1);
        float middle = stick.getWidth() / 2f;
        touch(stick, MotionEvent.ACTION_DOWN, middle, middle);
        touch(stick, MotionEvent.ACTION_MOVE, middle, 0);
        touch(stick, MotionEvent.ACTION_UP, middle, 0);
        await(() -> computer.getInput().size() >= 6);
    }

    @Test
    public void profileMadeInTheEditorPlaysLoadsAndIsDeleted() throws Exception {
        tapOfficeInTheList();
        assertNotNull("the session did not start", await(() -> activity.findViewById(R.id.menu_button) != null
                && activity.findViewById(R.id.menu_button).getVisibility() == View.VISIBLE));

        // The first opening shows the gamepad's guide; a pick in it opens the gamepad.
        tapGamepadInTheMenu();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("XpadHelpDialogFragment");
        ListView topics = guide.getDialog().findViewById(R.id.help_list);
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        guide.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // A new profile: a button for right Ctrl + Q (a long press on Ctrl asks its side) in a look
        // from the next page, then a joystick whose up is Left Shift (the joystick wizard).
        tap(activity.findViewById(R.id.btn_toggle_panel));
        tap(activity.findViewById(R.id.btn_new_profile));
        tap(activity.findViewById(R.id.trash_view));
        View page = wizardPage();
        page.findViewById(R.id.button_action_n).performClick();
        page = wizardPage();
        page.findViewById(R.id.qwerty_btn).performClick();
        icon(wizardPage(), EventCode.KEYCODE_Q).performClick();
        View ctrl = page.findViewById(R.id.modifier_ctrl);
        touch(ctrl, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(ctrl, MotionEvent.ACTION_UP, 5, 5);
        AlertDialog side = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Modifier: [Ctrl]", JobTestSteps.texts(side.getWindow().getDecorView(), new ArrayList<>()).get(0));
        ((RadioButton) side.findViewById(R.id.radio_right)).setChecked(true);
        side.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_next).performClick();
        page = wizardPage();
        find(page, v -> v.getTag() instanceof MenuItem2).performClick();
        page.findViewById(R.id.btn_next).performClick();
        tap(activity.findViewById(R.id.trash_view));
        wizardPage().findViewById(R.id.button_action_u).performClick();
        page = wizardPage();
        page.findViewById(R.id.joystick_key_up).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment wizard = activity.getSupportFragmentManager().findFragmentByTag("XpadWizardDialog");
        DialogFragment keys = (DialogFragment) wizard.getChildFragmentManager().findFragmentByTag("XpadJoystickKeyMapDialog");
        icon(keys.getDialog().getWindow().getDecorView(), EventCode.KEYCODE_LEFT_SHIFT).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_next).performClick();
        wizardPage().findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.xpad_editor_save).performClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.xpad_save_name)).setText("Racing");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull("the profile is not stored", await(() -> storedProfiles() == 1));

        // The saved profile is applied: its key and stick reach the computer.
        play(pad());
        assertEquals(Arrays.asList("KEY 1 -1 114", "KEY 1 -1 45", "KEY 2 -1 45", "KEY 2 -1 114", "KEY 1 -1 59", "KEY 2 -1 59"),
                computer.getInput());

        // Closed and opened again, the gamepad lists the profile; picked there, it plays again.
        tap(activity.findViewById(R.id.btn_close));
        expandTheToolbar();
        tapGamepadInTheMenu();
        tap(activity.findViewById(R.id.btn_bar_profiles));
        HorizontalListView profiles = activity.findViewById(R.id.horizontal_bar_list);
        // The profiles load on the profile store's thread, and the list shows each as it comes.
        List<String> listed = await(() -> {
            List<String> texts = JobTestSteps.texts(profiles, new ArrayList<>());
            return texts.isEmpty() ? null : texts;
        });
        assertEquals(Arrays.asList("Racing"), listed);
        tap(profiles.getChildAt(0));
        computer.getInput().clear();
        play(pad());
        assertEquals(6, computer.getInput().size());

        // Deleted from its editor (the first profile ever picked opens the key panel), it leaves the list and the storage.
        tap(activity.findViewById(R.id.btn_edit_profile));
        activity.findViewById(R.id.xpad_editor_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull("the profile is still stored", await(() -> storedProfiles() == 0));
        assertEquals(0, profiles.getAdapter().getCount());
    }
}
