package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.binding.ConstraintBinding;

import cloudstub.CloudStub;

import com.galsario.recorder.ShadowMediaMuxer;
import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.tracking.FeatureEntry;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import com.galsario.remote.video.recorder.mvvm.Resource;
import com.galsario.remote.xpad.dialog.ShortcutListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The control bar that the session screen shows for computers of os type 12 and 13, from the
 * program's start: signed in on the portal against the cloud stand-in, which lists one computer
 * of each type, the computer tapped in the main screen's list connects to a stand-in computer and
 * the bar's buttons are tapped as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class, ShadowDiscoveryHelperJni.class, ShadowMediaMuxer.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni",
                "com.galsario.remote.discovery.DiscoveryHelperJni"})
public class ControlBarJobTest {
    private static final String ACCOUNT = "user@example.com";

    private CloudStub cloud;
    private SessionSingleActivity activity;

    @After
    public void stopAll() throws Exception {
        if (activity != null) {
            activity.finish();
        }
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("NativeSession-")));
        System.clearProperty("remote.api.url");
        cloud.stop();
    }

    private void tap(View button) {
        assertEquals("hidden: " + button.getContentDescription(), View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On each computer: the shortcut button opens the shortcut list; the monitor button the
     * monitor dialog with the computer's monitors; the record button starts recording the session
     * and, tapped again, stops it; the mic button mutes and unmutes (its tip says which comes
     * next); the audio, share and guide buttons record their use in the session's tracker.
     */
    @Test
    public void controlBarButtonsDoTheirJobs() throws Exception {
        cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-12", "Studio", true, 12).addComputer(ACCOUNT, "computer-13", "Lab", true, 13);
        System.setProperty("remote.api.url", cloud.start(0));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
        String[][] computers = {{"computer-12", "Studio"}, {"computer-13", "Lab"}};
        for (String[] listed : computers) {
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800).setFeatures("06");
                 AutoCloseable lan = JobTestSteps.answerLanSearch(listed[0], listed[1], computer.getPort())) {
                activity = JobTestSteps.tapComputer(app, next, listed[1]);
                SessionFragment screen = await(() -> (SessionFragment) activity.getSupportFragmentManager().findFragmentByTag("SessionFragment"));
                assertNotNull("no session screen", screen);
                SessionPresenter presenter = ReflectionHelpers.getField(screen, "presenter");
                BaseSession session = await(presenter::getSession);
                assertNotNull("the screen holds no session", session);
                assertNotNull(await(session::isStarted));
                // The device gives the video view its surface, so the frames are played, not held.
                View video = await(() -> ((RemoteSession) session).getVideoOutput(0) == null ? null : ((RemoteSession) session).getVideoOutput(0).getView());
                ((TextureView) video).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), video.getWidth(), video.getHeight());
                Object bar = await(() -> ReflectionHelpers.getField(presenter, "mToolbarButtons"));
                assertNotNull("no control bar for " + listed[1], bar);
                ConstraintBinding buttons = ReflectionHelpers.getField(bar, "binding");

                tap(buttons.imageFive);
                DialogFragment shortcuts = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ShortcutListFragment.TAG);
                assertTrue("no shortcut list", shortcuts != null && shortcuts.getDialog().isShowing());
                shortcuts.dismiss();

                computer.displays("{\"displays\":[{\"id\":1,\"name\":\"Left\",\"active\":1,\"main\":1},"
                        + "{\"id\":2,\"name\":\"Right\",\"active\":0,\"main\":0}]}");
                assertNotNull("no monitors", await(() -> ((RemoteSession) session).stateObservable.getDisplays()));
                tap(buttons.imageOne);
                AlertDialog monitors = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(JobTestSteps.texts(monitors.getWindow().getDecorView(), new ArrayList<>())
                        .containsAll(Arrays.asList(activity.getString(R.string.monitor_dialog_title), "Left", "Right")));
                monitors.getListView().performItemClick(monitors.getListView().getChildAt(1), 1, 1);
                assertNotNull("the monitor switch did not reach the computer", await(() -> computer.getCommands().contains("CMD 0 23 5 2")));

                View player = ReflectionHelpers.getField(presenter, "playerView");
                Supplier<Boolean> timer = () -> JobTestSteps.texts(player, new ArrayList<>()).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d"));
                tap(buttons.imageSix);
                assertNotNull("no recording time shown", await(timer));
                RecorderViewModel recorder = ((RemoteSession) session).getRecorder(0);
                tap(buttons.imageSix);
                assertNotNull("the recording time stays", await(() -> !timer.get()));
                assertEquals("the recording is not saved", Resource.Status.SUCCESS, recorder.get().getValue().status);

                tap(buttons.imageFour);
                assertEquals(activity.getString(R.string.tooltip_mic_unmute), String.valueOf(buttons.imageFour.getTooltipText()));
                tap(buttons.imageFour);
                assertEquals(activity.getString(R.string.tooltip_mic_mute), String.valueOf(buttons.imageFour.getTooltipText()));

                tap(buttons.imageThree);
                tap(buttons.imageSeven);
                tap(buttons.imageTwo);
                Map<Integer, FeatureEntry.FeatureFlag> used = session.sessionTracker.getCounters();
                assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(used.get(0).getFlag(), used.get(4).getFlag(), used.get(5).getFlag()));
                activity.finish();
                activity = null;
            }
        }
    }
}
