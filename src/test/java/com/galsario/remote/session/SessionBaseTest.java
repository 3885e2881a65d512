package com.galsario.remote.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import com.galsario.remote.AccountItem;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The session options that the chat and file-transfer screens build through SessionBase: the
 * session type lands where the service picks the session's builder by it, the connection strategy
 * where the handshake reads it, and a type with no session kind is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionBaseTest {

    private SessionBase.Builder builder(int sessionType) {
        Context context = RuntimeEnvironment.getApplication();
        AccountItem account = new AccountItem.AccountItemBuilder().withHost("user@example.com").build();
        return new SessionBase.Builder(sessionType)
                .setFeature(new FeatureManager())
                .setPrefs(new AppPreferences2(context))
                .setUserPrefs(new UserPreferences(context, account))
                .setDisplayName("Office")
                .setStrategy(2);
    }

    @Test
    public void sessionTypeAndStrategyReachTheConnectSettings() {
        Context context = RuntimeEnvironment.getApplication();

        SessionConfig file = builder(3).build().createSessionBean(context);
        SessionConfig basic = builder(4).build().createSessionBean(context);

        assertEquals(3, file.bitrate);
        assertEquals(4, basic.bitrate);
        assertEquals(2, file.quality);
        assertEquals("Office", file.displayName);
    }

    @Test
    public void unknownSessionTypeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> builder(1).build());
    }
}
