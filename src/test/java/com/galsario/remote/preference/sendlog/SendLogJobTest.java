package com.galsario.remote.preference.sendlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.google.gson.JsonObject;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.MainActivity;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.FeedbackFragment;
import com.galsario.remote.preference.FragmentSendLog;
import com.galsario.remote.preference.PreferenceViewActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sending the log files from the help page that the main screen's drawer opens: after sign-in against the cloud stand-in,
 * "Send log" opens the send-log screen, whose upload button zips the files of the app's log folder
 * and uploads the archive to the address the web service hands out; the screen shows the upload's id.
 * "Feedback" on the same page mails the ratings that the user picked; its help center and server rows open their pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDiscoveryHelperJni.class,
        instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
public class SendLogJobTest {

    private final CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States");

    @Before
    public void startCloud() throws Exception {
        System.setProperty("remote.api.url", cloud.start(0));
    }

    @After
    public void stopCloud() throws ReflectiveOperationException {
        System.clearProperty("remote.api.url");
        cloud.stop();
        // Feedback's mail shares a file through FileProvider.
        JobTestSteps.forgetFileProviderRoots();
    }

    /** Scrolls the page until its view of that id is on the screen, and taps it. */
    private static void scrollToAndTap(Fragment page, int id) {
        View view = page.getView().findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        JobTestSteps.tapShown(page.getActivity(), view);
    }

    /** Opens the help page from the main screen's drawer. */
    private static PreferenceFragmentCompat openHelp(RemoteApp app, MainActivity main) {
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.help_layout).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        PreferenceViewActivity settings = Robolectric.buildActivity(PreferenceViewActivity.class, help).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("FragmentHelp");
    }

    /** Opens the help page from the main screen's drawer and the screen of its row (by key). */
    private static Fragment openFromHelp(RemoteApp app, MainActivity main, int key) {
        PreferenceFragmentCompat helpPage = openHelp(app, main);
        PreferenceViewActivity settings = (PreferenceViewActivity) helpPage.getActivity();
        helpPage.findPreference(settings.getString(key)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings.getSupportFragmentManager().findFragmentById(R.id.preference_content);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendLogUploadsTheLogFilesZipped() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
        assertNotNull("not signed in", app.getLoginClient().getAccount());

        File logDir = app.getLogDir();
        logDir.mkdirs();
        try (FileWriter w = new FileWriter(new File(logDir, "first.txt"))) {
            w.write("first log line\n");
        }

        Fragment sendLog = openFromHelp(app, main, R.string.prefs_screen_send_log);
        assertEquals(FragmentSendLog.class, sendLog.getClass());
        sendLog.getView().findViewById(R.id.send_debug_log).performClick();

        TextView id = sendLog.getView().findViewById(R.id.success_id);
        for (int i = 0; i < 200 && id.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String code = id.getText().toString();
        JobTestSteps.drawPng(sendLog.getActivity().getWindow().getDecorView(), "send-log");
        byte[] archive = cloud.uploadedLog(code + ".zip");
        assertNotNull("no archive uploaded for id " + code, archive);
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // Each log file is packed under its name followed by the upload's code and ".log".
        assertEquals("first log line\n", entries.get("first.txt" + code + ".log"));
    }

    /**
     * Help center, Server status and Server connectivity on the help page each open their page (a view
     * of its address) as a finger taps their row, on a phone (target/help.png) and a tablet (help-tablet.png).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void helpRowsOpenTheirPages() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
        for (String png : new String[] {"help", "help-tablet"}) {
            if (png.endsWith("tablet")) {
                RuntimeEnvironment.setQualifiers("sw600dp-w600dp-h960dp");
            }
            PreferenceFragmentCompat help = openHelp(app, main);
            JobTestSteps.drawPng(help.getActivity().getWindow().getDecorView(), png);
            RecyclerView list = help.getListView();
            for (int[] row : new int[][] {{R.string.prefs_screen_support_link, R.string.help_center_link},
                    {R.string.prefs_screen_server_status, R.string.server_status_link},
                    {R.string.prefs_screen_server_connectivity, R.string.server_connectivity_link}}) {
                int at = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                        .getPreferenceAdapterPosition(app.getString(row[0]));
                JobTestSteps.tapShown(help.getActivity(), list.findViewHolderForAdapterPosition(at).itemView);
                Intent page = shadowOf(app).getNextStartedActivity();
                assertNotNull("no page opened by " + app.getString(row[0]), page);
                assertEquals(Intent.ACTION_VIEW, page.getAction());
                assertEquals(app.getString(row[1]), page.getDataString());
            }
            help.getActivity().finish();
        }
    }

    /**
     * Feedback mails the rating picked in each group, one choice a group (the last one tapped): each
     * group reads not good, fair, good; the page scrolls to each rating tapped, and Send takes a finger.
     * Each Send also reaches the statistics service that the region names as an event with the ratings
     * of that Send.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void feedbackMailCarriesThePickedRatings() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Fragment feedback = openFromHelp(app, JobTestSteps.signInToMainScreen(app, "user@example.com", "secret"),
                R.string.prefs_screen_feedback);
        assertEquals(FeedbackFragment.class, feedback.getClass());
        View page = feedback.getView();
        for (int[] group : new int[][] {{R.id.ol_not_good, R.id.ol_fair, R.id.ol_good}, {R.id.rc_not_good, R.id.rc_fair, R.id.rc_good},
                {R.id.ui_not_good, R.id.ui_fair, R.id.ui_good}, {R.id.vq_not_good, R.id.vq_fair, R.id.vq_good}}) {
            assertTrue("a group out of order", page.findViewById(group[0]).getTop() < page.findViewById(group[1]).getTop()
                    && page.findViewById(group[1]).getTop() < page.findViewById(group[2]).getTop());
        }
        for (int id : new int[] {R.id.ol_good, R.id.ol_fair, R.id.ui_not_good, R.id.vq_good, R.id.rc_fair}) {
            scrollToAndTap(feedback, id);
        }
        assertFalse(((RadioButton) page.findViewById(R.id.ol_good)).isChecked());
        assertTrue("Send not on the screen", JobTestSteps.onScreen(page.findViewById(R.id.send)));
        JobTestSteps.tapShown(feedback.getActivity(), page.findViewById(R.id.send));

        Intent chooser = JobTestSteps.await(200, () -> shadowOf(app).getNextStartedActivity());
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String[] lines = {app.getString(R.string.overall_satisfaction_level, "6"), app.getString(R.string.ui_satisfaction_level, "4"),
                app.getString(R.string.video_quality_satisfaction_level, "8"), app.getString(R.string.remote_control_satisfaction_level, "6")};
        for (String line : lines) {
            assertTrue(body, body.contains(line + "\n"));
        }
        assertNotNull("no statistics event", JobTestSteps.await(() -> cloud.trackingEvents().size() == 1));

        for (int id : new int[] {R.id.ol_not_good, R.id.send}) {
            scrollToAndTap(feedback, id);
        }
        assertNotNull("no second mail", JobTestSteps.await(200, () -> shadowOf(app).getNextStartedActivity()));
        List<JsonObject> events = JobTestSteps.await(() -> cloud.trackingEvents().size() == 2 ? cloud.trackingEvents() : null);
        assertNotNull("not two statistics events: " + cloud.trackingEvents(), events);
        String[] entries = {",t=4,ol=6,ui=4,vq=8,rc=6", ",t=4,ol=4,ui=4,vq=8,rc=6"};
        for (int i = 0; i < 2; i++) {
            assertEquals("/survey", events.get(i).get("path").getAsString());
            String referer = events.get(i).get("referer").getAsString();
            assertTrue(referer, referer.startsWith("v=") && referer.endsWith(entries[i]));
        }
    }

    /**
     * Feedback's "join the beta" asks in a dialog: its Not now closes it and opens nothing (a phone,
     * target/join-beta.png), its Join opens the beta's sign-up page (a tablet, join-beta-tablet.png).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void joinTheBetaOpensItsPageByJoinAndNothingByNotNow() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = JobTestSteps.signInToMainScreen(app, "user@example.com", "secret");
        for (String png : new String[] {"join-beta", "join-beta-tablet"}) {
            boolean join = png.endsWith("tablet");
            if (join) {
                RuntimeEnvironment.setQualifiers("sw600dp-w600dp-h960dp");
            }
            Fragment feedback = openFromHelp(app, main, R.string.prefs_screen_feedback);
            scrollToAndTap(feedback, R.id.use_beta);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue("no dialog", dialog.isShowing());
            JobTestSteps.drawPng(dialog.getWindow().getDecorView(), png);
            JobTestSteps.tapShown(dialog.getButton(join ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
            assertFalse("the dialog stays", dialog.isShowing());
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(join ? app.getString(R.string.opt_in_link) : null, page == null ? null : page.getDataString());
            feedback.getActivity().finish();
        }
    }
}
