package com.galsario.remote.session.filemanger.mvvm.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ActivityFileTransferBinding;
import app.ui.binding.MainFileFragmentBinding;

import com.galsario.remote.FileTransferActivity;
import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ConnectKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * File transfer with a computer from the list: the file transfer screen, started as the list's
 * file-transfer action starts it, connects through the program's ClientService and the native
 * library's stand-in to a stand-in computer on 127.0.0.1 that shares a folder. A file of the
 * phone's storage is listed, ticked and uploaded into the computer's folder, then downloaded
 * back; its name is taken in the phone's folder, so it arrives under the next free name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni"})
public class FileTransferJobTest {
    private static final String ACCOUNT = "user@example.com";
    private static final String TOKEN = "token-1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The row of a file tab's list that shows the name, once it is shown. */
    private static View shown(Fragment tab, String name) throws InterruptedException {
        RecyclerView list = ((MainFileFragmentBinding) ReflectionHelpers.getField(tab, "binding")).fileView;
        View row = await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        assertNotNull(name + " is not listed", row);
        return row;
    }

    @Test
    public void fileListsUploadsAndDownloadsBetweenTwoFolders() throws Exception {
        byte[] key = new ConnectKeys.AuthKeys.AuthKeyBuilder(ConnectKeys.AuthKeys.AuthType.AUTH_SPID, 0)
                .setSpid(ACCOUNT).setPwd(TOKEN).build().get();
        File computerFolder = tmp.newFolder("shared");
        File phone = Environment.getExternalStorageDirectory();
        byte[] data = new byte[200_000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(new File(phone, "report.bin").toPath(), data);
        try (RemoteComputer computer = new RemoteComputer(key, 1280, 800)) {
            computer.shareFolder(computerFolder);
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            JobTestSteps.signInWithServiceBound(app, ACCOUNT, TOKEN);
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO);

            ServerBean computerBean = new ServerBean().setMacUid("computer-1").setMacName("Office")
                    .setMacIP(computer.getAddress()).setMacPort(computer.getPort()).setMacOsAcct("office").setMacOsPwd("secret");
            FileTransferActivity.start(app, computerBean, new SessionConfig.Builder().setBitrate(3).build());
            FileTransferActivity activity = Robolectric.buildActivity(FileTransferActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ActivityFileTransferBinding screen = ReflectionHelpers.getField(activity, "binding");
            Fragment local = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_LOCAL_FILE");
            assertNotNull("the file transfer never connected", await(() -> activity.getSession()));

            // Upload: into the phone's storage, edit mode, tick the file, "Upload to", the
            // computer's folder, Start.
            shown(local, app.getString(R.string.internal_storage)).performClick();
            shown(local, "report.bin");
            shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
            shown(local, "report.bin").findViewById(R.id.item_select).performClick();
            assertEquals(app.getString(R.string.upload_to), screen.transferToButton.getText().toString());
            screen.transferToButton.performClick();
            Fragment remote = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_REMOTE_FILE");
            shown(remote, "shared").performClick();
            assertNotNull("no folder can be chosen", await(screen.transferStartButton::isEnabled));
            screen.transferStartButton.performClick();
            assertEquals(View.VISIBLE, screen.outsideProgressBar.getVisibility());
            shown(remote, "report.bin");
            assertEquals(View.GONE, screen.outsideProgressBar.getVisibility());
            assertEquals(100, screen.outsideProgressBar.getProgress());
            assertArrayEquals(data, Files.readAllBytes(new File(computerFolder, "report.bin").toPath()));

            // Download: the computer's file, "Download to", the phone's folder, Start.
            shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
            shown(remote, "report.bin").findViewById(R.id.item_select).performClick();
            assertEquals(app.getString(R.string.download_to), screen.transferToButton.getText().toString());
            screen.transferToButton.performClick();
            assertNotNull("no folder can be chosen", await(screen.transferStartButton::isEnabled));
            screen.transferStartButton.performClick();
            assertEquals(View.VISIBLE, screen.outsideProgressBar.getVisibility());
            shown(local, "report(1).bin");
            assertEquals(100, screen.outsideProgressBar.getProgress());
            assertArrayEquals(data, Files.readAllBytes(new File(phone, "report(1).bin").toPath()));
            assertArrayEquals(data, Files.readAllBytes(new File(phone, "report.bin").toPath()));
        }
    }
}
