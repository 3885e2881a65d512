package com.galsario.remote;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cloudstub.CloudStub;

import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.player.fragment.PerformanceStatusFragment;
import com.galsario.remote.session.SessionSingleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Screens that show the app's string resources say what they mean, not their resource names, as a
 * phone shows them (360 x 640 dp) from the program's start against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {ShadowJNILib2.class, ShadowDiscoveryHelperJni.class, ShadowProbeHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.DiscoveryHelperJni",
                "com.galsario.remote.discovery.ProbeHelperJni"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordsOnScreenJobTest {
    private CloudStub cloud;
    private RemoteApp app;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States");
        System.setProperty("remote.api.url", cloud.start(0));
        app = (RemoteApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() throws InterruptedException {
        JobTestSteps.awaitSessionLinksClosed();
        System.clearProperty("remote.api.url");
        cloud.stop();
    }

    /** A wrong password typed into the sign-in form: the dialog says the sign-in failed (target/sign-in-error.png). */
    @Test
    public void wrongPasswordDialogSaysTheSignInFailed() throws Exception {
        PortalActivity portal = JobTestSteps.openPortal(app, "user@example.com", "wrong");
        JobTestSteps.tapShown(portal, portal.findViewById(R.id.login_button));
        AlertDialog dialog = await(() -> {
            DialogFragment failed = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag("portal_failed_dialog");
            return failed == null ? null : (AlertDialog) failed.getDialog();
        });
        assertNotNull("no sign-in error dialog", dialog);
        assertEquals("Could not sign in", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        JobTestSteps.drawPng(dialog.getWindow().getDecorView(), "sign-in-error");
    }

    /**
     * The statistics panel of a session (the toolbar's session button, then its statistics row)
     * names its figures (target/statistics-panel.png).
     */
    @Test
    public void statisticsPanelNamesItsFigures() throws Exception {
        cloud.addComputer("user@example.com", "computer-1", "Office", true);
        android.content.Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
        try (RemoteComputer office = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
             AutoCloseable lan = JobTestSteps.answerLanSearch("computer-1", "Office", office.getPort())) {
            SessionSingleActivity screen = JobTestSteps.tapComputer(app, next, "Office");
            View sessionButton = await(() -> {
                View button = screen.findViewById(R.id.session_button);
                return button != null && button.isShown() ? button : null;
            });
            JobTestSteps.tapShown(screen, sessionButton);
            JobTestSteps.tapShown(screen, screen.findViewById(R.id.multi_field_row_right_container));
            Fragment panel = await(() -> {
                Fragment shown = screen.getSupportFragmentManager().findFragmentByTag(PerformanceStatusFragment.TAG);
                return shown != null && shown.getView() != null ? shown : null;
            });
            assertNotNull("no statistics panel", panel);
            List<String> shown = JobTestSteps.texts(panel.getView(), new ArrayList<>());
            assertTrue("figures named: " + shown, shown.containsAll(Arrays.asList("Frame rate", "Video bit rate", "Latency")));
            JobTestSteps.drawPng(screen.getWindow().getDecorView(), "statistics-panel");
            screen.finish();
        }
    }
}
