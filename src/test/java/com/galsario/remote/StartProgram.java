package com.galsario.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import cloudstub.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of the program (README, "Start the program"), not a test of its own: Robolectric
 * creates RemoteApp, the manifest's application, with the cloud stand-in (stubs/cloudstub) running
 * on 127.0.0.1; the launcher activity is started the way the home screen starts it, and every
 * activity that the app starts in turn is followed until none is left. Each screen reached (and
 * each dialog over it) is written as a PNG to target/start/, with the log (start.log, and the
 * app's own log files). Nothing is signed in: the run stops where the program waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private final File out = new File("target/start");
    private int shot;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        PrintStream log = new PrintStream(new FileOutputStream(new File(out, "start.log")), true);
        ShadowLog.stream = log;
        CloudStub cloud = new CloudStub();
        String url = cloud.start(0);
        // The app's service and lookup (AppPreferences2.getApiBaseUrl, RemoteApp) are the stand-in.
        System.setProperty("remote.api.url", url);
        log.println("cloud stand-in at " + url);
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            List<ActivityController<?>> screens = new ArrayList<>();
            while (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                log.println("start " + cls.getSimpleName() + " " + intent);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
                screens.add(screen);
                capture(screen.get());
                // Animations and delayed work of the screen (the splash) run to their end.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                intent = shadowOf(app).getNextStartedActivity();
                if (screen.get().isFinishing()) {
                    screen.pause().stop().destroy();
                }
            }
            for (ActivityController<?> screen : screens) {
                if (!screen.get().isFinishing()) {
                    capture(screen.get());
                }
            }
        } finally {
            cloud.stop();
            File logDir = app.getLogDir();
            File[] files = logDir == null ? null : logDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    Files.copy(f.toPath(), new File(out, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            log.close();
        }
    }

    private void capture(Activity activity) throws Exception {
        write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void write(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
