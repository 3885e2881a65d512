package com.galsario.remote.servicedesk;

import static com.galsario.remote.JobTestSteps.await;
import static com.galsario.remote.JobTestSteps.onScreen;
import static com.galsario.remote.JobTestSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.src.ActionSSTask;
import com.galsario.remote.JobTestSteps;
import com.galsario.remote.MainActivity;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.Resource;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.dialog.SupportSessionDetailDialog;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.pcp.v2.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The service desk of a support team member, signed in against the cloud stand-in: the main
 * screen's service desk opens the home channel's session list, a support session created there
 * with the create dialog appears in the list, and the cloud keeps it for the list opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDiscoveryHelperJni.class,
        instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni", qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceDeskJobTest {

    /** The cloud stand-in the test runs against, stopped after it. */
    private CloudStub served;

    /** Starts the cloud stand-in and points the app at it. */
    private CloudStub serve(CloudStub cloud) throws IOException {
        served = cloud;
        System.setProperty("remote.api.url", cloud.start(0));
        return cloud;
    }

    @After
    public void stopTheCloud() throws ReflectiveOperationException {
        System.clearProperty("remote.api.url");
        if (served != null) {
            served.stop();
        }
        JobTestSteps.forgetScreensOfAppCompat();
    }

    @Test
    public void supportSessionCreatedAppearsInTheServiceDeskList() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        MainActivity main = openServiceDesk(app);

        // The service desk tab shows the channels; the home channel's header opens its list.
        View home = await(() -> {
            View header = main.findViewById(R.id.home_layout);
            return header != null && texts(header, new ArrayList<>()).contains("Home") ? header : null;
        });
        assertNotNull("service desk channels", home);
        shadowOf(app).clearNextStartedActivities();
        home.performClick();
        Intent listIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SupportSessionListActivity.class.getName(), listIntent.getComponent().getClassName());
        SupportSessionListActivity list = Robolectric.buildActivity(SupportSessionListActivity.class, listIntent)
                .setup().get();

        createSession(list, "Printer jam");

        // The cloud keeps it: the list opened again shows it too.
        SupportSessionListActivity again = Robolectric.buildActivity(SupportSessionListActivity.class, listIntent)
                .setup().get();
        assertNotNull("the cloud lists the session", await(() ->
                texts(again.findViewById(R.id.ss_list), new ArrayList<>()).contains("Printer jam")));
    }

    /** A filter applied while the channel's list could not load leaves the screen as it is. */
    @Test
    public void filterAppliedWhileTheListFailedToLoad() throws Exception {
        CloudStub cloud = serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2)));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        openServiceDesk(app);
        cloud.setBusyReplies(1000);
        SupportSessionListActivity list = Robolectric.buildActivity(SupportSessionListActivity.class,
                new Intent(app, SupportSessionListActivity.class).putExtra("channel", "5").putExtra("name", "Printers")).setup().get();
        DialogFragment error = await(() -> (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("error_tip_dialog"));
        assertNotNull("the list loaded", error);
        cloud.setBusyReplies(0);
        error.dismiss();

        list.findViewById(R.id.session_filter).performClick();
        View filter = shadowOf(app).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.active).performClick();
        filter.findViewById(R.id.bt_show_result).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isFinishing());
    }

    /** A team member's service desk tab shows its channels; the computers tab then lists the computers again. */
    @Test
    public void serviceDeskTabAndBackToTheComputers() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addComputer("tech@example.com", "pc-1", "Office", true));
        MainActivity main = openServiceDesk((RemoteApp) RuntimeEnvironment.getApplication());
        BottomNavigationView tabs = main.findViewById(R.id.bottom_nav_view);
        assertTrue("the tab is shown", tabs.getMenu().findItem(R.id.nav_service_desk).isVisible());
        assertNotNull("service desk channels", await(() -> main.findViewById(R.id.home_layout)));
        tabs.setSelectedItemId(R.id.nav_computers);
        assertNotNull("the computers again", await(() -> main.findViewById(R.id.remote_recycler_view) != null
                && texts(main.findViewById(R.id.remote_recycler_view), new ArrayList<>()).contains("Office")));
    }

    /** A successful reply that lists no channel, not even home, leaves the service desk tab as it is. */
    @Test
    public void channelListWithoutChannelsLeavesTheTab() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7));
        MainActivity main = openServiceDesk((RemoteApp) RuntimeEnvironment.getApplication());
        assertNotNull("service desk channels", await(() -> main.findViewById(R.id.home_layout) != null
                && texts(main.findViewById(R.id.home_layout), new ArrayList<>()).contains("Home")));

        new ViewModelProvider(main).get(ServiceDeskDataViewModel.class).channelListData.setValue(Resource.success(new ArrayList<>()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(main.findViewById(R.id.home_layout), new ArrayList<>()).contains("Home"));
    }

    /** Signs the technician in and opens the service desk tab of the main screen. */
    private static MainActivity openServiceDesk(RemoteApp app) throws InterruptedException {
        return openServiceDesk(JobTestSteps.signInToMainScreen(app, "tech@example.com", "secret"));
    }

    /** Opens the service desk tab of the main screen. */
    private static MainActivity openServiceDesk(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_service_desk);
        return main;
    }

    /** Opens the session list of the team channel of that name from the main screen's service desk tab. */
    private static SupportSessionListActivity openChannel(MainActivity main, String name) throws InterruptedException {
        RemoteApp app = (RemoteApp) main.getApplication();
        View channel = await(() -> {
            RecyclerView channels = main.findViewById(R.id.channel_list);
            for (int i = 0; channels != null && i < channels.getChildCount(); i++) {
                if (texts(channels.getChildAt(i), new ArrayList<>()).contains(name)) {
                    return channels.getChildAt(i);
                }
            }
            return null;
        });
        assertNotNull("the team channel is listed", channel);
        shadowOf(app).clearNextStartedActivities();
        channel.performClick();
        return Robolectric.buildActivity(SupportSessionListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Creates a support session of that name with the empty list's create dialog; it must be listed. */
    private static void createSession(SupportSessionListActivity list, String name) throws Exception {
        View create = await(() -> list.findViewById(R.id.bt_empty_create).isShown()
                ? list.findViewById(R.id.bt_empty_create) : null);
        assertNotNull("empty list offers create", create);
        JobTestSteps.drawPng(list.getWindow().getDecorView(), "support-sessions-empty");
        create.performClick();
        DialogFragment dialog = await(() -> (DialogFragment) list.getSupportFragmentManager()
                .findFragmentByTag("CreateSupportSessionDialog"));
        View form = await(() -> dialog.getView() == null ? null : dialog.getView().findViewById(R.id.et_name));
        ((EditText) form).setText(name);
        dialog.getView().findViewById(R.id.bt_create).performClick();
        assertNotNull("the created session is listed", await(() ->
                texts(list.findViewById(R.id.ss_list), new ArrayList<>()).contains(name)));
    }

    /**
     * Assigns the listed session to the technician signed in, whom its row's assign dialog offers
     * and its technician picker picks: the dialog shows its action page alone, and its Assign button
     * takes a finger.
     */
    private static void assignToTechnician(SupportSessionListActivity list) throws Exception {
        rowAction(list, R.id.assign_technician);
        View assign = await(() -> {
            DialogFragment d = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SupportSessionAssignDialog");
            return d == null || d.getView() == null || !d.getView().findViewById(R.id.bt_confirm).isEnabled()
                    ? null : d.getView().findViewById(R.id.bt_confirm);
        });
        assertFalse("the picker shows with the action page", assign.getRootView().findViewById(R.id.choose_layout).isShown());
        pick(assign.getRootView(), R.id.ll_action_2, "tech@example.com", "assign-picker");
        JobTestSteps.drawPng(((DialogFragment) list.getSupportFragmentManager()
                .findFragmentByTag("SupportSessionAssignDialog")).getDialog().getWindow().getDecorView(), "assign-dialog");
        JobTestSteps.tapShown(assign);
    }

    /**
     * Taps the action page's row (it opens its picker, which shows alone, each row its radio then the
     * name on one line: target/<png>.png, -tablet.png on a tablet), the picker's row of that name and
     * the back arrow, which takes it: the action page shows again.
     */
    private static void pick(View dialog, int row, String name, String png) throws Exception {
        View action = dialog.findViewById(row);
        assertNotNull("the row is not ready", await(action::isEnabled));
        JobTestSteps.tapShown(action);
        assertFalse("the action page shows with the picker", dialog.findViewById(R.id.action_layout).isShown());
        TextView choice = await(() -> textView(dialog.findViewById(R.id.choose_layout), name));
        assertNotNull("the picker offers no " + name, choice);
        View radio = ((View) choice.getParent()).findViewById(R.id.check);
        JobTestSteps.assertReadOnOneLine(radio, choice);
        JobTestSteps.drawPng(dialog.getRootView(), png + (dialog.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "-tablet" : ""));
        JobTestSteps.tapShown((View) choice.getParent());
        JobTestSteps.tapShown(dialog.findViewById(R.id.ib_back));
        assertEquals(name, ((TextView) action.findViewById(R.id.value)).getText().toString());
    }

    /**
     * A session in a team channel is transferred from its row's actions: the channel row and the
     * technician row each open their picker, a finger picks another channel and a member of the
     * team, and the Transfer button moves the session there, as that channel's list then shows it.
     */
    @Test
    public void supportSessionIsTransferredToAnotherChannelAndTechnician() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addAccount("lead@example.com", "secret")
                .addTeam("lead@example.com", "support_team", 31, 8).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2))
                .addChannel(31, 6, "Scanners", (1 << 1) | (1 << 2)));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        SupportSessionListActivity list = openChannel(openServiceDesk(app), "Printers");
        createSession(list, "Printer jam");

        rowAction(list, R.id.transfer);
        DialogFragment transfer = await(() -> (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SupportSessionTransferDialog"));
        View dialog = await(transfer::getView);
        assertFalse("the picker shows with the action page", dialog.findViewById(R.id.choose_layout).isShown());
        pick(dialog, R.id.ll_action_1, "Scanners", "channel-picker");
        pick(dialog, R.id.ll_action_2, "lead@example.com", "technician-picker");
        View confirm = dialog.findViewById(R.id.bt_confirm);
        assertTrue("Transfer is off", confirm.isEnabled());
        JobTestSteps.tapShown(confirm);
        assertNotNull("the dialog stays", await(() -> transfer.getDialog() == null));

        SupportSessionListActivity scanners = Robolectric.buildActivity(SupportSessionListActivity.class,
                new Intent(app, SupportSessionListActivity.class).putExtra("channel", "6").putExtra("name", "Scanners")).setup().get();
        assertNotNull("the other channel does not list it", await(() -> texts(scanners.findViewById(R.id.ss_list),
                new ArrayList<>()).contains("Printer jam")));
        rowAction(scanners, R.id.detail_info);
        assertNotNull("not assigned to the technician picked", await(() -> {
            DialogFragment detail = (DialogFragment) scanners.getSupportFragmentManager().findFragmentByTag("SupportSessionDetailDialog");
            TextView technician = detail == null || detail.getView() == null ? null : detail.getView().findViewById(R.id.value_tech);
            return technician != null && "lead@example.com".contentEquals(technician.getText());
        }));
    }

    /**
     * A technician's comment on a session, written from the Comment tab of its details and saved,
     * is kept by the cloud: the tab shows it when the details are opened again, and so does a second
     * comment that replaces it. The editor's title and text read on it (target/comment-editor.png).
     */
    @Test
    public void commentsAreSavedAndShownAfterReopening() throws Exception {
        SupportSessionListActivity list = sessionAssignedToTheTechnician();

        DialogFragment shown = null;
        for (String comment : new String[] {"Replaced the toner", "Cleared the paper path"}) {
            DialogFragment detail = openDetails(list, shown);
            JobTestSteps.tapShown(((TabLayout) detail.getView().findViewById(R.id.tab_layout)).getTabAt(SupportSessionDetailDialog.TAB_COMMENT).view);
            JobTestSteps.tapShown(detail.getView().findViewById(R.id.fab_comment));
            DialogFragment editor = await(() -> (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("SSCommentDialog"));
            EditText text = await(() -> editor.getView() == null ? null : editor.getView().findViewById(R.id.et_comment));
            Thread.sleep(1100); // the editor takes what is typed after its first second
            text.setText(comment);
            // The editor draws its own background: the details don't show through it.
            JobTestSteps.assertReadable(JobTestSteps.drawPng(editor.getDialog().getWindow().getDecorView(), "comment-editor"),
                    editor.getView().findViewById(R.id.tv_title), text);
            JobTestSteps.tapShown(editor.getView().findViewById(R.id.bt_save));
            assertNotNull("not saved: " + comment, await(() -> editor.getDialog() == null));
            detail.dismiss();

            DialogFragment again = openDetails(list, detail);
            JobTestSteps.tapShown(((TabLayout) again.getView().findViewById(R.id.tab_layout)).getTabAt(SupportSessionDetailDialog.TAB_COMMENT).view);
            assertNotNull("not shown after reopening: " + comment, await(() -> {
                TextView saved = again.getView().findViewById(R.id.tv_comment);
                return saved != null && JobTestSteps.onScreen(saved) && comment.contentEquals(saved.getText());
            }));
            again.dismiss();
            shown = again;
        }
    }

    /**
     * The rename control of a session's details opens the Rename dialog with the name shown: its OK,
     * with a new name typed, renames the session (the details show it) and its Cancel, with another
     * typed, keeps it: the session list opened again shows the name that the cloud keeps. On a phone,
     * then after Drawer > Display mode > Dark on a phone and a tablet; the dialog's title and buttons
     * read on its card (target/rename.png, rename-dark.png, rename-dark-tablet.png).
     */
    @Test
    public void supportSessionIsRenamedFromItsDetails() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2)));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "tech@example.com", "secret"));
        for (String[] pass : new String[][] {{"w360dp-h640dp-xhdpi", "", "Paper tray"}, {"w360dp-h640dp-xhdpi", "-dark", "Toner low"},
                {"sw600dp-w600dp-h960dp", "-dark-tablet", "Fuser error"}}) {
            next = pass[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
            RuntimeEnvironment.setQualifiers(pass[0]);
            SupportSessionListActivity list = openChannel(openServiceDesk(JobTestSteps.openMainScreen(app, next)), "Printers");
            if (pass[1].isEmpty()) {
                createSession(list, "Printer jam");
            }
            DialogFragment detail = openDetails(list, null);
            TextView name = detail.getView().findViewById(R.id.computer_name);
            for (String typed : new String[] {pass[2], "Not this"}) {
                JobTestSteps.tapShown(detail.getView().findViewById(R.id.rename_computer));
                android.app.AlertDialog dialog = (android.app.AlertDialog) await(() -> {
                    DialogFragment rename = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("RenameDialogFragment");
                    return rename == null || rename.getDialog() == null || !rename.getDialog().isShowing() ? null : rename.getDialog();
                });
                EditText field = ((TextInputLayout) dialog.findViewById(R.id.rename_edittext)).getEditText();
                assertEquals("the field shows the name", name.getText().toString(), field.getText().toString());
                JobTestSteps.drawDialog(dialog, "rename" + pass[1]);
                field.setText(typed);
                JobTestSteps.tapShown(dialog.getButton(typed.equals(pass[2]) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
                assertFalse("the dialog stays", dialog.isShowing());
                assertNotNull("the details show " + pass[2], await(() -> pass[2].contentEquals(name.getText())));
            }
            SupportSessionListActivity again = Robolectric.buildActivity(SupportSessionListActivity.class, list.getIntent()).setup().get();
            assertNotNull("the cloud keeps " + pass[2], await(() -> texts(again.findViewById(R.id.ss_list), new ArrayList<>()).contains(pass[2])));
        }
    }

    /** A session made in the Printers channel (whose members may comment) and assigned to the technician signed in: its list. */
    private SupportSessionListActivity sessionAssignedToTheTechnician() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2) | (1 << 9)));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        SupportSessionListActivity list = openChannel(openServiceDesk(app), "Printers");
        createSession(list, "Printer jam");
        assignToTechnician(list);
        assertNotNull("assigned", await(() -> list.findViewById(R.id.iv_self_tech).getVisibility() == View.VISIBLE));
        return list;
    }

    /** Opens the session's details from its row's actions: the details dialog (another than the one shown before). */
    private static DialogFragment openDetails(SupportSessionListActivity list, DialogFragment before) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        rowAction(list, R.id.detail_info);
        DialogFragment detail = await(() -> {
            DialogFragment d = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SupportSessionDetailDialog");
            return d == null || d == before || d.getView() == null ? null : d;
        });
        assertNotNull("no details", detail);
        return detail;
    }

    /** Taps the session's row and the action that its action sheet offers (it must show it). */
    private static void rowAction(SupportSessionListActivity list, int action) throws Exception {
        await(() -> ((RecyclerView) list.findViewById(R.id.ss_list)).getChildAt(0)).performClick();
        View button = await(() -> {
            DialogFragment sheet = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SupportSessionActionDialog");
            return sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(action);
        });
        assertEquals("the action sheet offers it", View.VISIBLE, button.getVisibility());
        JobTestSteps.drawPng(((DialogFragment) list.getSupportFragmentManager()
                .findFragmentByTag("SupportSessionActionDialog")).getDialog().getWindow().getDecorView(), "session-actions");
        button.performClick();
    }

    /**
     * In a team channel where the technician may manage sessions, a session created there is
     * assigned to the technician from its row's actions (the row marks it as the technician's own),
     * then closed there (the row shows it closed); both go through the cloud. On a tablet.
     */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void supportSessionIsAssignedToTheTechnicianAndClosed() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addAccount("lead@example.com", "secret")
                .addTeam("lead@example.com", "support_team", 31, 8).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2)));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        SupportSessionListActivity list = openChannel(openServiceDesk(app), "Printers");
        createSession(list, "Printer jam");

        // Assign: the dialog offers the technician signed in; confirming assigns it.
        assignToTechnician(list);
        assertNotNull("the row marks the session as the technician's", await(() ->
                list.findViewById(R.id.iv_self_tech).getVisibility() == View.VISIBLE));

        // Close: confirmed in the tip dialog.
        rowAction(list, R.id.close);
        AlertDialog tip = await(() -> {
            DialogFragment d = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("tip_dialog");
            return d == null ? null : (AlertDialog) d.getDialog();
        });
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull("the row shows the session closed", await(() -> texts(list.findViewById(R.id.ss_list),
                new ArrayList<>()).contains(app.getString(R.string.ss_status_closed))));
    }

    /** The assign dialog whose channel the cloud fails to deliver (busy): a tap on its technician row leaves it open. */
    @Test
    public void assignDialogWithoutItsChannelStaysOpenOnATap() throws Exception {
        CloudStub cloud = serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2)));
        SupportSessionListActivity list = openChannel(openServiceDesk((RemoteApp) RuntimeEnvironment.getApplication()), "Printers");
        createSession(list, "Printer jam");
        cloud.setBusyReplies(8);
        rowAction(list, R.id.assign_technician);
        DialogFragment assign = await(() -> (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SupportSessionAssignDialog"));
        ServiceDeskDataViewModel model = ReflectionHelpers.getField(assign, "viewModel");
        assertNotNull("the channel did not fail", await(() -> model.channelData.getValue().status == Resource.Status.ERROR));
        JobTestSteps.tapShown(assign.getView().findViewById(R.id.ll_action_2));
        assertTrue(assign.getView().findViewById(R.id.action_layout).isShown());
    }

    /**
     * A channel flagged for calling cards offers them in its session list's menu; a calling card
     * created there with the card form (whose create button waits for a name) is shown with its
     * support link and then listed among the channel's cards.
     */
    @Test
    public void callingCardCreatedAppearsInTheCardList() throws Exception {
        CloudStub cloud = serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2))
                .addCardChannel(31, 5));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        SupportSessionListActivity list = openChannel(openServiceDesk(app), "Printers");
        Toolbar bar = list.findViewById(R.id.toolbar);
        assertNotNull("the menu offers calling cards", await(() -> bar.getMenu().findItem(R.id.menu_call_card) != null
                && bar.getMenu().findItem(R.id.menu_call_card).isVisible()));
        bar.getMenu().performIdentifierAction(R.id.menu_call_card, 0);
        DialogFragment cards = await(() -> (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("CallingCardListDialog"));
        View create = await(() -> cards.getView() != null && cards.getView().findViewById(R.id.bt_empty_create).isShown()
                ? cards.getView().findViewById(R.id.bt_empty_create) : null);
        create.performClick();
        DialogFragment editor = await(() -> (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("CallCardDialog"));
        View form = await(() -> editor.getView() == null ? null : editor.getView().findViewById(R.id.et_name));
        View createButton = editor.getView().findViewById(R.id.bt_create);
        assertFalse("no card without a name", createButton.isEnabled());
        JobTestSteps.drawPng(editor.getDialog().getWindow().getDecorView(), "calling-card-form");
        ((EditText) form).setText("Front desk");
        createButton.performClick();
        assertNotNull("the result shows the card's support link", await(() -> texts(editor.getView(),
                new ArrayList<>()).stream().anyMatch(text -> text.startsWith(cloud.getUrl() + "/support/"))));
        assertNotNull("the card is listed", await(() ->
                texts(cards.getView().findViewById(R.id.rv_list), new ArrayList<>()).contains("Front desk")));
    }

    /** The Up arrow (navigation button) of the details' toolbar, found by its description as a screen reader finds it. */
    private static View upArrow(DialogFragment detail) {
        Toolbar bar = detail.getView().findViewById(R.id.head_toolbar);
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("one Up arrow", 1, found.size());
        return found.get(0);
    }

    /** Asserts that the icon reads on what is drawn behind it (the pixel at its corner): its most contrasting pixel 4.5:1 or more. */
    private static void assertIconReads(Bitmap drawn, View icon) {
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        double contrast = 1;
        for (int x = at[0]; x < at[0] + icon.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + icon.getHeight(); y++) {
                contrast = Math.max(contrast, ColorUtils.calculateContrast(drawn.getPixel(x, y), drawn.getPixel(at[0], at[1])));
            }
        }
        assertTrue(icon.getContentDescription() + " does not read: " + contrast + " to 1", contrast >= 4.5);
    }

    /** The text view in the view that shows this text; else null. */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText()) ? (TextView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A technician assigned to a session writes a message from its row's transcript action (the
     * detail screen's transcripts tab); blank text cannot be sent, and the message sent is listed
     * in the session's transcript, from the cloud's log when the screen is opened again. On a phone,
     * then after Drawer > Display mode > Dark on a phone and a tablet: the details and the
     * Send-message editor draw their theme's background (no list through them) and their words read
     * on it, the message on its bubble, and the details' Up arrow on their header; a tap on the arrow
     * closes the details (target/send-message*.png, support-session-detail*.png, support-session-details*.png).
     */
    @Test
    public void technicianMessageAppearsInTheSessionTranscript() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7).addChannel(31, 5, "Printers", (1 << 1) | (1 << 2) | (1 << 9)));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "tech@example.com", "secret"));
        for (String[] pass : new String[][] {{"w360dp-h640dp-xhdpi", "", "Restart the spooler, please"},
                {"w360dp-h640dp-xhdpi", "-dark", "Clean the rollers"}, {"sw600dp-w600dp-h960dp", "-dark-tablet", "Update the driver"}}) {
            next = pass[1].equals("-dark") ? JobTestSteps.switchToDark(app, next) : next;
            RuntimeEnvironment.setQualifiers(pass[0]);
            SupportSessionListActivity list = openChannel(openServiceDesk(JobTestSteps.openMainScreen(app, next)), "Printers");
            if (pass[1].isEmpty()) {
                createSession(list, "Printer jam");
                assignToTechnician(list);
                assertNotNull("assigned", await(() -> list.findViewById(R.id.iv_self_tech).getVisibility() == View.VISIBLE));
            }

            rowAction(list, R.id.transcript);
            DialogFragment detail = await(() -> (DialogFragment) list.getSupportFragmentManager()
                    .findFragmentByTag("SupportSessionDetailDialog"));
            View send = await(() -> detail.getView() == null || !detail.getView().findViewById(R.id.fab_comment).isShown()
                    ? null : detail.getView().findViewById(R.id.fab_comment));
            assertNotNull("the transcripts tab offers to send a message", send);
            send.performClick();
            DialogFragment insert = await(() -> (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("SSInsertDialog"));
            EditText text = await(() -> insert.getView() == null ? null : insert.getView().findViewById(R.id.et_comment));
            text.setText("   ");
            assertEquals("blank text cannot be sent", false, insert.getView().findViewById(R.id.bt_send).isEnabled());
            text.setText(pass[2]);
            JobTestSteps.assertReadable(JobTestSteps.drawPng(insert.getDialog().getWindow().getDecorView(), "send-message" + pass[1]),
                    insert.getView().findViewById(R.id.tv_title), text);
            insert.getView().findViewById(R.id.bt_send).performClick();
            assertNotNull("the message is listed in the transcript", await(() ->
                    texts(detail.getView(), new ArrayList<>()).contains(pass[2])));
            // The dialog shows the session's name, its tabs and the message on the screen, with their height.
            TextView message = textView(detail.getView(), pass[2]);
            assertTrue("the name is on the screen", onScreen(detail.getView().findViewById(R.id.computer_name)));
            assertTrue("the tabs are on the screen", onScreen(detail.getView().findViewById(R.id.tab_layout)));
            assertTrue("the message is on the screen", onScreen(message));
            TabLayout tabs = detail.getView().findViewById(R.id.tab_layout);
            Bitmap drawn = JobTestSteps.drawPng(detail.getDialog().getWindow().getDecorView(), "support-session-detail" + pass[1]);
            assertIconReads(drawn, upArrow(detail));
            JobTestSteps.assertReadable(drawn, detail.getView().findViewById(R.id.computer_name), message, ((View) message.getParent()).findViewById(R.id.log),
                    ((View) message.getParent()).findViewById(R.id.time),
                    textView(tabs, tabs.getTabAt(SupportSessionDetailDialog.TAB_BASIC_INFO).getText().toString()),
                    textView(tabs, tabs.getTabAt(SupportSessionDetailDialog.TAB_COMMENT).getText().toString()));
            // Its details tab shows the session's details under their labels, scrolled to: the technician
            // it is assigned to. It offers no comment button.
            tabs.getTabAt(SupportSessionDetailDialog.TAB_BASIC_INFO).view.performClick();
            TextView technician = await(() -> {
                TextView shown = detail.getView().findViewById(R.id.value_tech);
                return shown != null && "tech@example.com".contentEquals(shown.getText()) ? shown : null;
            });
            assertFalse("a comment button on the details tab", detail.getView().findViewById(R.id.fab_comment).isShown());
            int[] labels = {R.id.ss_status, R.id.ss_name, R.id.ss_id, R.id.ss_channel, R.id.ss_tech, R.id.ss_device_name, R.id.ss_os};
            int[] words = {R.string.ss_detail_status, R.string.ss_detail_name, R.string.ss_detail_code, R.string.ss_detail_channel,
                    R.string.ss_detail_technician, R.string.ss_detail_device_name, R.string.ss_detail_os};
            for (int i = 0; i < labels.length; i++) {
                assertEquals(list.getString(words[i]), ((TextView) detail.getView().findViewById(labels[i])).getText().toString());
            }
            assertTrue("the first label is on the screen", onScreen(detail.getView().findViewById(R.id.ss_status)));
            JobTestSteps.assertReadable(JobTestSteps.drawPng(detail.getDialog().getWindow().getDecorView(), "support-session-details" + pass[1]),
                    detail.getView().findViewById(R.id.ss_status), detail.getView().findViewById(R.id.ss_status_text),
                    detail.getView().findViewById(R.id.value_ss_status), detail.getView().findViewById(R.id.ss_name),
                    detail.getView().findViewById(R.id.value_ss_name));
            technician.requestRectangleOnScreen(new Rect(0, 0, technician.getWidth(), technician.getHeight()), true);
            assertNotNull("the details are on the screen", await(() -> onScreen(technician)));

            JobTestSteps.tapShown(upArrow(detail));
            assertNotNull("the Up arrow does not close the details", await(() -> !detail.isAdded()));
            rowAction(list, R.id.transcript);
            DialogFragment again = await(() -> list.getSupportFragmentManager().findFragmentByTag("SupportSessionDetailDialog")
                    == detail ? null : (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SupportSessionDetailDialog"));
            assertNotNull("the cloud keeps it in the session's log", await(() -> again.getView() != null
                    && texts(again.getView(), new ArrayList<>()).contains(pass[2])));
            again.dismiss();
        }
    }

    /**
     * The transcript of one support session, then of another, read through the same export view
     * model: the second read lists the second session's log.
     */
    @Test
    public void transcriptOfAnotherSessionListsItsOwnLog() throws Exception {
        serve(new CloudStub().addAccount("tech@example.com", "secret").addRegion("us", "United States")
                .addTeam("tech@example.com", "support_team", 31, 7));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        assertNotNull("signed in", JobTestSteps.logIn(JobTestSteps.openPortal(app, "tech@example.com", "secret")));
        FulongConfig config = app.getDeviceInfo().get();
        for (String name : new String[] {"Printer jam", "Scanner jam"}) {
            CountDownLatch created = new CountDownLatch(1);
            new ActionSSTask(config, 31, "0", name).startWith((task, result, finished) -> created.countDown());
            assertTrue(name, created.await(10, TimeUnit.SECONDS));
        }
        SessionLogViewModel log = new SessionLogViewModel();
        log.fetchSessionLogs(config, 31, 2, "Clean the rollers");
        assertNotNull("logged", await(() -> log.logs.getValue() != null && log.logs.getValue().status == Resource.Status.SUCCESS));

        SessionLogExportViewModel export = new SessionLogExportViewModel();
        SessionLogList read = null;
        for (int session = 1; session <= 2; session++) {
            final int id = session;
            final Resource<SessionLogList> last = export.result.getValue();
            // The model frees itself for the next export just after it posts a result, on the
            // task's thread: ask until it takes the request (its loading state replaces the last).
            read = await(() -> {
                if (export.result.getValue() == last) {
                    export.requestExport(1, config, 31, id);
                }
                Resource<SessionLogList> now = export.result.getValue();
                return now != last && now.status == Resource.Status.SUCCESS ? now.data : null;
            });
        }
        assertEquals(1, read.logs.getSupportSessionLog().size());
        assertTrue(read.logs.getSupportSessionLog().get(0).getLog().contains("Clean the rollers"));
    }
}
