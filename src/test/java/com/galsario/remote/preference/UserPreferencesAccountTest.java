/*
 * Checks, under Robolectric, that a recording folder stored through UserPreferences for one
 * account is returned by a separately built UserPreferencesAdapter for an account with the same
 * host. An account with a different host still reads the default folder. The adapter is built
 * before the reset yet returns the default afterwards, so both objects read the same stored
 * settings rather than a copy taken at construction.
 */
package com.galsario.remote.preference;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.galsario.remote.AccountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Per-account settings: a recording folder set for one account is what the recorder's accessor
 * reads for it, another account keeps the default folder, and a reset brings the default back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPreferencesAccountTest {

    /**
     * Only the host is set, so two accounts built here with the same host must reach the same
     * stored settings, which the adapter check relies on.
     */
    private static AccountItem account(String host) {
        return new AccountItem.AccountItemBuilder().withHost(host).build();
    }

    @Test
    public void recordingFolderIsKeptPerAccountAndResetToDefault() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences alice = new UserPreferences(context, account("alice@example.com"));
        alice.setRecordingPath(false, "Movies/Support");

        PreferencesAccessor recorderView = new UserPreferencesAdapter(context, account("alice@example.com"));
        assertEquals("Movies/Support", recorderView.getValue(1, null));
        // The write changed only the value read by key 1, so key 2 still gives the default.
        assertEquals(UserPreferences.DEFAULT_FOLDER, recorderView.getValue(2, null));
        assertEquals(UserPreferences.DEFAULT_FOLDER,
                new UserPreferences(context, account("bob@example.com")).getRecordingPath(false));

        alice.resetToDefaults();
        assertEquals(UserPreferences.DEFAULT_FOLDER, recorderView.getValue(1, null));
    }
}
