package com.galsario.remote.session.filemanger.mvvm.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ActivityFileTransferBinding;
import app.ui.binding.MainFileFragmentBinding;

import cloudstub.CloudStub;

import com.galsario.remote.FileTransferActivity;
import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ConnectKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.function.Supplier;

/**
 * File transfer with a computer from the list: the file transfer screen, started as the list's
 * file-transfer action starts it, connects through the program's ClientService and the native
 * library's stand-in to a stand-in computer on 127.0.0.1 that shares a folder. A file of the
 * phone's storage is listed, ticked and uploaded into the computer's folder, then downloaded
 * back; its name is taken in the phone's folder, so it arrives under the next free name. A file
 * of the computer's is renamed; a running upload is listed in the transfer dialog and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni"},
        qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileTransferJobTest {
    private static final String ACCOUNT = "user@example.com";
    private static final String TOKEN = "token-1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
    private final File phone = Environment.getExternalStorageDirectory();
    private File computerFolder;
    private RemoteComputer computer;
    private FileTransferActivity activity;
    private ActivityFileTransferBinding screen;
    private Fragment local;

    @Before
    public void shareAFolder() throws Exception {
        computerFolder = tmp.newFolder("shared");
    }

    @After
    public void hangUp() throws Exception {
        if (computer != null) {
            computer.close();
        }
        JobTestSteps.forgetScreensOfAppCompat();
    }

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

    /**
     * Signs in on the portal that the launcher starts, against the cloud stand-in, with a computer of
     * the account's key that shares its folder and the phone's media readable: the main screen's intent.
     */
    private Intent signInFromTheLauncher() throws Exception {
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
        computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
        computer.shareFolder(computerFolder);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO);
        return next;
    }

    /** Signs in and opens the file transfer screen, connected to a computer that shares its folder. */
    private void open() throws Exception {
        byte[] key = new ConnectKeys.AuthKeys.AuthKeyBuilder(ConnectKeys.AuthKeys.AuthType.AUTH_SPID, 0)
                .setSpid(ACCOUNT).setPwd(TOKEN).build().get();
        computer = new RemoteComputer(key, 1280, 800);
        computer.shareFolder(computerFolder);
        JobTestSteps.signInWithServiceBound(app, ACCOUNT, TOKEN);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO);

        ServerBean computerBean = new ServerBean().setMacUid("computer-1").setMacName("Office")
                .setMacIP(computer.getAddress()).setMacPort(computer.getPort()).setMacOsAcct("office").setMacOsPwd("secret");
        FileTransferActivity.start(app, computerBean, new SessionConfig.Builder().setBitrate(3).build());
        showScreen();
        assertNotNull("the file transfer never connected", await(() -> activity.getSession()));
    }

    /** The file transfer screen that the program started last. */
    private void showScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FileTransferActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        activity = Robolectric.buildActivity(FileTransferActivity.class, started).setup().get();
        screen = ReflectionHelpers.getField(activity, "binding");
        local = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_LOCAL_FILE");
    }

    /**
     * Upload: into the phone's storage (its path bar above the list, each row reading icon, name,
     * size, date, then its more button; no Select all box), Select mode (its bar, which offers
     * Select all, above the list), tick the file, the shown "Upload to", the computer's folder,
     * the shown Start; returns the computer's tab. With a device name, the screen is drawn to target/file-transfer-<device>.png
     * as the file is ticked and file-transfer-target-<device>.png as the folder is chosen.
     */
    private Fragment upload(String name, String device) throws Exception {
        shown(local, app.getString(R.string.internal_storage)).performClick();
        View row = shown(local, name);
        MainFileFragmentBinding list = ReflectionHelpers.getField(local, "binding");
        View window = activity.getWindow().getDecorView();
        JobTestSteps.assertReadInOrder(list.pathText1, list.fileView);
        JobTestSteps.assertReadInOrder(row.findViewById(R.id.file_image), row.findViewById(R.id.file_name), row.findViewById(R.id.file_size),
                row.findViewById(R.id.file_date), row.findViewById(R.id.file_action_more));
        assertFalse("Select all shows outside Select mode", JobTestSteps.onScreen(list.selectAllCheckBox));
        shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
        shadowOf(Looper.getMainLooper()).idle();
        Menu selectMode = ReflectionHelpers.getField(local, "actionMenu");
        assertTrue("Select mode offers no Select all", selectMode.findItem(R.id.action_menu_select_all).isVisible());
        JobTestSteps.assertReadInOrder(activity.findViewById(R.id.action_mode_bar), list.fileView);
        shown(local, name).findViewById(R.id.item_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.upload_to), screen.transferToButton.getText().toString());
        if (device != null) {
            JobTestSteps.drawPng(window, "file-transfer-" + device);
        }
        JobTestSteps.tapShown(activity, screen.transferToButton);
        Fragment remote = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_REMOTE_FILE");
        shown(remote, "shared").performClick();
        assertNotNull("no folder can be chosen", await(screen.transferStartButton::isEnabled));
        if (device != null) {
            JobTestSteps.drawPng(window, "file-transfer-target-" + device);
        }
        JobTestSteps.tapShown(activity, screen.transferStartButton);
        return remote;
    }

    /**
     * A computer of the cloud's list (os type: 5 Windows, 3 Mac), its file transfer tapped in its
     * row after a sign-in through the form: the connection asks for the computer's OS login in the
     * dialog of its kind; the user types an account and a password and logs in. A file of the
     * phone's storage uploads into the computer's folder and downloads back, each started with the
     * screen's shown Transfer buttons (the download's Cancel first leaves the choice of a folder);
     * its name is taken in the phone's folder, so it arrives under the next free name. Then the
     * computer's folders two deep, where the path bar reads on one line from the root to the
     * folder (target/file-transfer-path-<device>.png), and back by its Parent folder and Home buttons.
     */
    private void transferOnAListedComputer(int os, int kind, String device) throws Exception {
        CloudStub cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true, os);
        System.setProperty("remote.api.url", cloud.start(0));
        byte[] data = new byte[200_000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(new File(phone, "report.bin").toPath(), data);
        assertTrue(new File(computerFolder, "invoices/2024").mkdirs());
        try {
            Intent next = signInFromTheLauncher();
            try (AutoCloseable lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort())) {
                JobTestSteps.listedComputer(app, next, "Office").findViewById(R.id.action_file_transfer).performClick();
                showScreen();
                DialogFragment login = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputOscDialog"));
                JobTestSteps.drawPng(login.getDialog().getWindow().getDecorView(), "os-login");
                assertEquals(String.format(app.getString(R.string.input_osc_title), app.getString(kind)),
                        JobTestSteps.logInToTheOs(activity, "office", "secret"));
                assertNotNull("the file transfer never connected", await(() -> activity.getSession()));
                Fragment remote = upload("report.bin", device);
                shown(remote, "report.bin");
                assertEquals(View.GONE, screen.outsideProgressBar.getVisibility());
                assertEquals(100, screen.outsideProgressBar.getProgress());
                assertArrayEquals(data, Files.readAllBytes(new File(computerFolder, "report.bin").toPath()));

                // Download: the computer's file, "Download to", Cancel, again "Download to", the phone's folder, Start.
                shadowOf(activity).clickMenuItem(R.id.menu_edit_mode);
                shown(remote, "report.bin").findViewById(R.id.item_select).performClick();
                assertEquals(app.getString(R.string.download_to), screen.transferToButton.getText().toString());
                JobTestSteps.tapShown(activity, screen.transferToButton);
                JobTestSteps.tapShown(activity, screen.transferCancelButton);
                assertFalse("Cancel left the folder choice open", JobTestSteps.onScreen(screen.transferStartButton));
                JobTestSteps.tapShown(activity, screen.transferToButton);
                assertNotNull("no folder can be chosen", await(screen.transferStartButton::isEnabled));
                JobTestSteps.tapShown(activity, screen.transferStartButton);
                shown(local, "report(1).bin");
                assertEquals(100, screen.outsideProgressBar.getProgress());
                assertArrayEquals(data, Files.readAllBytes(new File(phone, "report(1).bin").toPath()));
                assertArrayEquals(data, Files.readAllBytes(new File(phone, "report.bin").toPath()));

                // The computer's folders, two deep by their rows and back by the path bar's buttons.
                JobTestSteps.tapShown(activity, screen.tabLayout.getTabAt(1).view);
                JobTestSteps.tapShown(activity, shown(remote, "invoices"));
                JobTestSteps.tapShown(activity, shown(remote, "2024"));
                MainFileFragmentBinding bar = ReflectionHelpers.getField(remote, "binding");
                assertNotNull("not in 2024", await(() -> "2024".contentEquals(bar.pathText1.getText())));
                JobTestSteps.assertReadOnOneLine(bar.dirBackButton, bar.dirHomeButton, bar.pathSymbol3, bar.pathText3, bar.pathSymbol2,
                        bar.pathText2, bar.pathSymbol1, bar.pathText1);
                JobTestSteps.assertReadInOrder(bar.pathText1, bar.fileView);
                JobTestSteps.drawPng(activity.getWindow().getDecorView(), "file-transfer-path-" + device);
                JobTestSteps.tapShown(activity, bar.dirBackButton);
                shown(remote, "2024");
                JobTestSteps.tapShown(activity, bar.dirBackButton);
                shown(remote, "invoices");
                JobTestSteps.tapShown(activity, bar.dirHomeButton);
                shown(remote, "shared");
            }
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }

    /** A Windows computer on a phone, drawn to target/file-transfer-phone.png and file-transfer-target-phone.png. */
    @Test
    @Config(shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni",
            qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadAndDownloadOnAListedWindowsComputerAfterItsOsLogin() throws Exception {
        transferOnAListedComputer(5, R.string.device_type_win, "phone");
    }

    /** A Mac computer on a tablet, drawn to target/file-transfer-tablet.png and file-transfer-target-tablet.png. */
    @Test
    @Config(shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni",
            qualifiers = "sw600dp-w600dp-h960dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadAndDownloadOnAListedMacComputerAfterItsOsLogin() throws Exception {
        transferOnAListedComputer(3, R.string.device_type_mac, "tablet");
    }

    /**
     * A file on the computer's side renamed through its row's menu: a name that exists is refused
     * in the dialog; the new one renames that file only.
     */
    @Test
    public void renameOnTheComputerRenamesOnlyThatFile() throws Exception {
        Files.write(new File(computerFolder, "plan.pdf").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(computerFolder, "notes.txt").toPath(), new byte[]{4});
        open();
        screen.tabLayout.getTabAt(1).select();
        Fragment remote = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_REMOTE_FILE");
        shown(remote, "shared").performClick();
        shown(remote, "plan.pdf").findViewById(R.id.file_action_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.more_rename));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RenameConfirmFragmentTag")).getDialog();
        EditText name = dialog.findViewById(R.id.file_new_name);

        name.setText("notes.txt");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(app.getString(R.string.existed_name_hint), ((TextView) dialog.findViewById(R.id.name_error)).getText().toString());
        name.setText("plan-v2.pdf");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(remote, "plan-v2.pdf");
        assertEquals(app.getString(R.string.file_rename_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("notes.txt", "plan-v2.pdf"), Arrays.asList(computerFolder.list()).stream().sorted().collect(Collectors.toList()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(computerFolder, "plan-v2.pdf").toPath()));
    }

    /** A name typed in the rename dialog, then the screen turned: the dialog shows again with that name to confirm. */
    @Test
    public void turnedScreenKeepsTheRenameDialogAndItsName() throws Exception {
        Files.write(new File(computerFolder, "plan.pdf").toPath(), new byte[]{1, 2, 3});
        open();
        screen.tabLayout.getTabAt(1).select();
        Fragment remote = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_REMOTE_FILE");
        shown(remote, "shared").performClick();
        shown(remote, "plan.pdf").findViewById(R.id.file_action_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.more_rename));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RenameConfirmFragmentTag"))
                .getDialog().findViewById(R.id.file_new_name)).setText("plan-v2.pdf");

        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = ((ActivityController<FileTransferActivity>) ReflectionHelpers.getField(shadowOf(activity), "controller")).get();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RenameConfirmFragmentTag")).getDialog();
        assertEquals("plan-v2.pdf", ((EditText) dialog.findViewById(R.id.file_new_name)).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    /**
     * A running upload, from the program's start (sign-in, the list's computer, its file transfer,
     * its OS login): a tap on the shown progress bar (target/file-transfer-progress-phone.png, -tablet, -dark, -dark-tablet)
     * opens the transfer dialog, which lists it with its progress; cancel all (confirmed) stops it,
     * and the computer does not get the whole file. On a phone and a tablet, then after Drawer >
     * Display mode > Dark on both: the dialog's file name and button read on what it draws behind
     * them (target/transfer-dialog.png, -tablet, -dark, -dark-tablet).
     */
    @Test
    @Config(shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni",
            qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transferDialogListsARunningUploadAndCancelStopsIt() throws Exception {
        CloudStub cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true, 5);
        System.setProperty("remote.api.url", cloud.start(0));
        byte[] data = new byte[1 << 22];
        try {
            Intent next = signInFromTheLauncher();
            try (AutoCloseable lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort())) {
                for (String[] pass : new String[][] {{"w360dp-h640dp-xhdpi", ""}, {"sw600dp-w600dp-h960dp-xhdpi", "-tablet"},
                        {"w360dp-h640dp-xhdpi", "-dark"}, {"sw600dp-w600dp-h960dp-xhdpi", "-dark-tablet"}}) {
                    next = pass[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
                    RuntimeEnvironment.setQualifiers(pass[0]);
                    String name = "video" + pass[1] + ".bin";
                    Files.write(new File(phone, name).toPath(), data);
                    JobTestSteps.listedComputer(app, next, "Office").findViewById(R.id.action_file_transfer).performClick();
                    showScreen();
                    JobTestSteps.logInToTheOs(activity, "office", "secret");
                    assertNotNull("the file transfer never connected", await(() -> activity.getSession()));
                    JobTestSteps.tapShown(activity, screen.tabLayout.getTabAt(0).view); // the screen opens on the tab used last
                    local = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_LOCAL_FILE");
                    upload(name, null);
                    JobTestSteps.drawPng(activity.getWindow().getDecorView(), "file-transfer-progress" + (pass[1].isEmpty() ? "-phone" : pass[1]));
                    JobTestSteps.tapShown(activity, screen.outsideProgressBar);
                    shadowOf(Looper.getMainLooper()).idle();
                    DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FileTransferProgressDialog");
                    RecyclerView rows = progress.getView().findViewById(R.id.send_recycler_view);
                    assertNotNull("the running upload is not listed", JobTestSteps.await(() -> rows.getChildCount() == 1
                            && ((ProgressBar) rows.getChildAt(0).findViewById(R.id.tracking_item_progress)).getProgress() > 0));
                    TextView file = rows.getChildAt(0).findViewById(R.id.sending_file_name);
                    assertEquals(name, file.getText().toString());
                    TextView cancel = progress.getView().findViewById(R.id.cancel_btn);
                    Bitmap drawn = JobTestSteps.drawPng(progress.getDialog().getWindow().getDecorView(), "transfer-dialog" + pass[1]);
                    JobTestSteps.assertReadable(drawn, file);
                    JobTestSteps.assertButtonsRead(drawn, cancel);

                    JobTestSteps.tapShown(cancel);
                    JobTestSteps.tapShown(((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CANCEL_ALL_TRANSFER"))
                            .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
                    assertNotNull(await(() -> !progress.isAdded()));
                    for (int i = 0; i < 30; i++) { // time for the rest of its 64 blocks, had it gone on
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                        Thread.sleep(20);
                    }
                    assertTrue(new File(computerFolder, name).length() < data.length);
                    activity.finish();
                }
            }
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }
}
