package com.galsario.remote.session;

import static com.galsario.remote.JobTestSteps.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /**
     * Draws the session screen with the window over it (a menu's or a dialog's) as this tablet
     * shows them (target/<name>-tablet.png) and as a phone's 720 x 1280 screen lays them out
     * (target/<name>.png); then both are laid out again as the tablet has them.
     */
    void drawWindow(View window, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        drawWindow(screen, window, screen.getWidth(), screen.getHeight(), name + "-tablet");
        drawWindow(screen, window, 720, 1280, name);
        screen.requestLayout();
        window.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the screen out at width x height and the window over it as the window manager does (its
     * size from its layout parameters, placed by its gravity where it is on the screen now, in
     * proportion, and kept inside the screen, the screen dimmed behind a dialog), and draws them
     * into target/<name>.png.
     */
    private static void drawWindow(View screen, View window, int width, int height, String name) throws IOException {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = params.x * width / screen.getWidth();
        int y = params.y * height / screen.getHeight();
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        window.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0, params.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), 0, params.height));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        Rect display = new Rect(0, 0, width, height);
        Rect at = new Rect();
        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), display, x, y, at, window.getLayoutDirection());
        Gravity.applyDisplay(params.gravity, display, at);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
        }
        canvas.translate(at.left, at.top);
        window.draw(canvas);
        try (FileOutputStream png = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** Signs in on the portal and taps Office in the main screen's list: its session screen. */
    void tapOfficeInTheList() throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        tapOfficeInTheList(JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret")));
    }

    /** Taps Office in the list of the main screen that the intent starts, the computer stand-in answering. */
    void tapOfficeInTheList(Intent next) throws Exception {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
        lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort());
        activity = JobTestSteps.tapComputer(app, next, "Office");
    }
}
