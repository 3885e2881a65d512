package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cloudstub.CloudStub;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The session toolbar's menu (whiteboard, gamepad) from the program's start: signed in on the
 * portal against the cloud stand-in, which lists a Windows computer (type 5) that also answers
 * the LAN search, the computer tapped in the main screen's list connects to the stand-in
 * computer, and the session's toolbar offers the menu for that computer's type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class, ShadowDiscoveryHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni",
                "com.galsario.remote.discovery.DiscoveryHelperJni"}, qualifiers = "sw600dp-w600dp-h960dp")
public class SessionMenuJobTest {
    private static final String ACCOUNT = "user@example.com";

    private CloudStub cloud;
    private SessionSingleActivity activity;
    private RemoteComputer computer;
    private AutoCloseable lan;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true).addPaidFeature(ACCOUNT, "xpad");
        System.setProperty("remote.api.url", cloud.start(0));
    }

    @After
    public void stopAll() throws Exception {
        if (activity != null) {
            activity.finish();
        }
        if (computer != null) {
            computer.close();
        }
        if (lan != null) {
            lan.close();
        }
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("NativeSession-")));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.clearProperty("remote.api.url");
        cloud.stop();
    }

    /** Signs in, taps Office in the list and waits for the running session; the screen's presenter. */
    private SessionPresenter openSessionFromList() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
        computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
        lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort());
        activity = JobTestSteps.tapComputer(app, next, "Office");
        SessionFragment screen = await(() -> (SessionFragment) activity.getSupportFragmentManager().findFragmentByTag("SessionFragment"));
        assertNotNull("no session screen", screen);
        SessionPresenter presenter = ReflectionHelpers.getField(screen, "presenter");
        BaseSession session = await(presenter::getSession);
        assertNotNull("the screen holds no session", session);
        assertNotNull(await(session::isStarted));
        return presenter;
    }

    @Test
    public void menuButtonShowsAndOpensItsPanel() throws Exception {
        openSessionFromList();
        View menu = await(() -> activity.findViewById(R.id.menu_button));
        assertNotNull("no menu button", menu);
        assertEquals("the menu button is hidden", View.VISIBLE, menu.getVisibility());
        menu.performClick();
        assertNotNull("the menu's panel did not open", await(() -> activity.findViewById(R.id.footer_text)));
    }
}
