/*
 * Checks that ToolbarPreferences reads and writes through the SharedPreferences it is given. The
 * test builds a second instance over the same file and reads the values back. It also checks that
 * the legacy touch-mode string key is migrated. The open helper is reused by the other toolbar
 * tests to get preferences with fixed session answers.
 */
package com.galsario.remote.session.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galsario.remote.player.SessionEventHandler.TouchMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarPreferencesTest {
    private final SharedPreferences shared = RuntimeEnvironment.getApplication()
            .getSharedPreferences("toolbar", Context.MODE_PRIVATE);

    /** The session presenter answers these three from the live session. */
    static ToolbarPreferences open(SharedPreferences shared) {
        // The anonymous subclass fixes the three session-dependent answers (not legacy, output
        // mode 3, session inactive). The stored settings still go through the real class.
        return new ToolbarPreferences(shared) {
            @Override
            public boolean isLegacyMode() {
                return false;
            }

            @Override
            public int getOutputMode() {
                return 3;
            }

            @Override
            public boolean isSessionActive() {
                return false;
            }
        };
    }

    @Test
    public void settingsReadBackThroughAnotherInstance() {
        ToolbarPreferences prefs = open(shared);
        // Defaults on an empty file: location bottom is true and audio quality is 1.
        assertTrue(prefs.isLocationBottom());
        assertEquals(1, prefs.getAudioQuality());

        prefs.setLocationBottom(false);
        prefs.setMiniKnobTransparency(40);
        prefs.setTouchMode(TouchMode.TRACKPAD_MODE);

        // A new instance over the same SharedPreferences shows the values were written to storage,
        // not just kept in the first instance.
        ToolbarPreferences reopened = open(shared);
        assertFalse(reopened.isLocationBottom());
        assertEquals(40, reopened.getMiniKnobTransparency());
        assertEquals(TouchMode.TRACKPAD_MODE, reopened.getTouchMode());
    }

    @Test
    public void oldTouchModeStringIsMigratedOnceAndUnknownOnesKeepTheStoredMode() {
        // "MOUSE_MODE" under the old key becomes TRACKPAD_MODE, and the old key is removed.
        shared.edit().putString("SAVED_TOUCH_MODE", "MOUSE_MODE").commit();
        assertEquals(TouchMode.TRACKPAD_MODE, open(shared).getTouchMode());
        assertFalse(shared.contains("SAVED_TOUCH_MODE"));

        // This half depends on the first. The unknown "PEN_MODE" leaves the TRACKPAD_MODE stored
        // by the earlier migration in place and still removes the old key.
        shared.edit().putString("SAVED_TOUCH_MODE", "PEN_MODE").commit();
        assertEquals(TouchMode.TRACKPAD_MODE, open(shared).getTouchMode());
        assertFalse(shared.contains("SAVED_TOUCH_MODE"));
    }
}
