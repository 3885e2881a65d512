/*
 * Checks that AppPreferences2 reads back values written by other routes. In one test the value is
 * set on a ListPreference inflated from R.xml.preference_file; in the other it is set through the
 * credential store's setters.
 */
package com.galsario.remote.preference;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.galsario.remote.pcp.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPreferences2Test {

    @Test
    public void fileTransferScreenSettingIsReadBackBySessionSettings() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager manager = new PreferenceManager(context);
        // The screen has to be inflated so that the ListPreference exists; a null root inflates a
        // fresh PreferenceScreen.
        PreferenceScreen screen = manager.inflateFromResource(context, R.xml.preference_file, null);
        ListPreference runInBackground = screen.findPreference(AppPreferences2.RUN_BACKGROUND_FILE_KEY);
        AppPreferences2 settings = new AppPreferences2(context);

        // Until the user picks a value, the second entry of the list applies.
        assertEquals("300", settings.getRunInBackgroundFile());
        // The list stores its values as strings, so "-1" is set as text and expected back as text.
        runInBackground.setValue("-1");
        assertEquals("-1", settings.getRunInBackgroundFile());
    }

    /** The proxy sign-in that the proxy dialog stores is what the connection reads back. */
    @Test
    public void proxyCredentialsAreReadBackAsStored() {
        AppPreferences2 settings = new AppPreferences2(RuntimeEnvironment.getApplication());
        settings.getCredentialStore().setProxyAuthUsername("proxy-user");
        settings.getCredentialStore().setProxyAuthPassword("proxy-pass");

        // Each getter must return exactly what its setter stored, with the username and password
        // kept apart.
        assertEquals("proxy-user", settings.getCredentialStore().getProxyAuthUsername());
        assertEquals("proxy-pass", settings.getCredentialStore().getProxyAuthPassword());
    }
}
