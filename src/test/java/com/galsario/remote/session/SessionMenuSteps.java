package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cloudstub.CloudStub;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The steps that the session menu's job tests share: the cloud stand-in lists a Windows computer
 * (type 5) with the paid "xpad" feature, the computer answers the LAN search, and the computer
 * tapped in the main screen's list opens its session on a tablet (the menu's rows show on tablets).
 */
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class, ShadowDiscoveryHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni",
                "com.galsario.remote.discovery.DiscoveryHelperJni"}, qualifiers = "sw600dp-w600dp-h960dp")
abstract class SessionMenuSteps {
    static final String ACCOUNT = "user@example.com";

    CloudStub cloud;
    SessionSingleActivity activity;
    RemoteComputer computer;
    AutoCloseable lan;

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
        JobTestSteps.awaitSessionLinksClosed();
        System.clearProperty("remote.api.url");
        cloud.stop();
    }

    /**
     * Taps the toolbar's shortcut button, as the user does once the toolbar has collapsed to it (the
     * board opened, the gamepad closed): the toolbar expands again (SessionToolbar.toggle), its menu button shown.
     */
    void expandTheToolbar() {
        JobTestSteps.tapShown(activity, activity.findViewById(R.id.shortcut_button));
    }

    /** Signs in on the portal and taps Office in the main screen's list: its session screen. */
    void tapOfficeInTheList() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
        computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
        lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort());
        activity = JobTestSteps.tapComputer(app, next, "Office");
    }
}
