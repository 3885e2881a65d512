/*
 * Robolectric tests that drive the chat screen (ChatActivity) and the command-line screen
 * (ChatActivity2) against RemoteComputer instances that listen on a local address and port, with
 * the native calls replaced by the shadow classes in @Config. The helpers build on each other.
 * computer() builds a RemoteComputer that accepts the signed-in account's key. openChat signs in,
 * starts the screen from the intent the app records, and waits for the connected input hint. shown
 * reads the texts of the rows currently laid out. Every asynchronous result is polled through
 * await inside assertNotNull, so a null result from await fails the test. Each test closes its
 * computers through try-with-resources.
 */
package com.galsario.remote;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.FragmentMainChatBinding;
import app.ui.binding.FragmentMainCmdBinding;

import cloudstub.CloudStub;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.database.room.ChatMessage;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.ServerViewModel;
import com.galsario.remote.database.viewmodel.repository.SessionRepository;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.ChatHistoryConnection;
import com.galsario.remote.service.ClientNotifier;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.utils.ConnectKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chat with a computer from the list: the chat screen, started as the list's chat action starts
 * it, connects through the program's ClientService and the native library's stand-in to a
 * stand-in computer on 127.0.0.1; a typed message reaches the computer and the computer's answer
 * is shown with it in the chat list, after the one transcript line of the start. A blank message
 * cannot be sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni"})
public class ChatJobTest {
    // Both signing in and computer() use this same pair, so the key the computer accepts is the
    // signed-in account's key; changing one constant changes both sides together.
    private static final String ACCOUNT = "user@example.com";
    private static final String TOKEN = "token-1";

    /** The texts that the chat list shows, in order. */
    private static List<String> shown(RecyclerView list) {
        // Idling the main looper for 100 ms lets posted adapter updates and layout run before the
        // children are read. Only attached children are read, so the result holds the rows laid
        // out on screen, not every adapter item; the scroll checks rely on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must contain a TextView with this id; a row without it would make the cast
            // or getText throw.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text_chat_message_content)).getText().toString());
        }
        return texts;
    }

    /** The chat screen's views. */
    private static FragmentMainChatBinding screenOf(ChatActivity activity) {
        // Reads the fragment's private field named binding by reflection, after looking up the
        // fragment by its tag; renaming that field or the tag breaks every test here.
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag(ChatFragment.MAIN_FRAGMENT_TAG), "binding");
    }

    /** A stand-in computer that accepts the signed-in account's key. */
    private static RemoteComputer computer() throws Exception {
        // build() yields a holder whose get() gives the key bytes; the account and token set here
        // must match what openChat signs in with.
        byte[] key = new ConnectKeys.AuthKeys.AuthKeyBuilder(ConnectKeys.AuthKeys.AuthType.AUTH_SPID, 0)
                .setSpid(ACCOUNT).setPwd(TOKEN).build().get();
        return new RemoteComputer(key, 1280, 800);
    }

    /**
     * Signs in with the service bound, starts the chat screen on the computer as the list's chat
     * action does, and waits until the chat is connected.
     */
    private static ActivityController<ChatActivity> openChat(RemoteApp app, RemoteComputer computer) throws Exception {
        // The chat-history bind intent is routed to the same ClientService's binder, because
        // Robolectric does not bind services on its own; without this, ChatHistoryConnection would
        // not reach the signed-in service.
        ClientService service = JobTestSteps.signInWithServiceBound(app, ACCOUNT, TOKEN);
        Intent chatHistory = ChatHistoryConnection.createBindIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(chatHistory,
                new ComponentName(app, ClientService.class), service.onBind(chatHistory));
        // Uses computer-1 named Office. The two-computer test calls the other overload directly
        // for the second computer, once it is already signed in.
        return openChat(app, computer, "computer-1", "Office");
    }

    /** Starts the chat screen on that computer of the list, as above, once signed in. */
    private static ActivityController<ChatActivity> openChat(RemoteApp app, RemoteComputer computer, String uid, String name) throws Exception {
        // The bean takes the computer's own address and port, so the screen's connection goes to
        // this RemoteComputer.
        ServerBean computerBean = new ServerBean().setMacUid(uid).setMacName(name)
                .setMacIP(computer.getAddress()).setMacPort(computer.getPort());
        ChatActivity.start(app, computerBean, new SessionConfig.Builder().setBitrate(2).build());
        // start only records the intent on the shadow application; the activity is built from that
        // recorded intent, and setup() runs it through create, start and resume.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        FragmentMainChatBinding screen = screenOf(chat.get());
        // The input field's hint changing to chat_input_hint is taken as the sign that the chat is
        // connected.
        assertNotNull("the chat never connected", await(() -> app.getString(R.string.chat_input_hint).equals(String.valueOf(screen.inputReply.getHint()))));
        return chat;
    }

    /**
     * After the answer the computer says 30 more lines: the list, below the title bar, scrolls to
     * the last, and the field and Send stay below it, where the user types and sends the next
     * line by finger. The long chat is drawn to target/chat-long.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedMessageReachesTheComputerAndItsAnswerIsShown() throws Exception {
        try (RemoteComputer computer = computer()) {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            ChatActivity activity = openChat(app, computer).get();
            FragmentMainChatBinding screen = screenOf(activity);

            // The field is first set to a non-blank text and then to spaces, so the check shows
            // that the Send button's state follows the latest text rather than only the initial
            // empty field.
            screen.inputReply.setText("x");
            screen.inputReply.setText("   ");
            assertFalse("a blank message can be sent", screen.btnSend.isEnabled());
            screen.inputReply.setText("hello from the phone");
            screen.btnSend.performClick();
            // The computer records each chat it receives as "CHAT " followed by the text.
            assertNotNull("no chat reached the computer", await(() -> computer.getInput().contains("CHAT hello from the phone")));
            computer.say("hello from the office");

            // Expected order: the two transcript lines of the start, then the sent message, then
            // the answer.
            List<String> expected = Arrays.asList(app.getString(R.string.chat_session_transcript_starting),
                    app.getString(R.string.chat_session_transcript_started), "hello from the phone", "hello from the office");
            // The test waits until at least four rows are shown before comparing exactly, so the
            // comparison is not made halfway through an update.
            assertNotNull("the chat list misses a message", await(() -> shown(screen.msgList).size() >= 4));
            assertEquals(expected, shown(screen.msgList));
            // Exactly one input line arrived, which also confirms that the earlier blank text was
            // never sent.
            assertEquals(Collections.singletonList("CHAT hello from the phone"), computer.getInput());

            // Thirty lines are more than the 640dp-high screen set by the qualifier can show at
            // once, so only the end of the chat can be on screen.
            for (int i = 1; i <= 30; i++) {
                computer.say("line " + i);
            }
            assertNotNull("the long chat is not shown to its end", await(() -> shown(screen.msgList).contains("line 30")));
            assertFalse("the list does not scroll", shown(screen.msgList).contains("line 1"));
            JobTestSteps.assertReadInOrder(activity.findViewById(R.id.toolbar), screen.msgList, screen.inputReply, screen.btnSend);
            JobTestSteps.drawPng(activity.getWindow().getDecorView(), "chat-long");
            JobTestSteps.tapShown(activity, screen.inputReply);
            screen.inputReply.setText("one more line");
            JobTestSteps.tapShown(activity, screen.btnSend);
            assertNotNull("the typed line did not reach the computer", await(() -> computer.getInput().contains("CHAT one more line")));
            // Polls until the last laid-out row is the sent line, so the list has scrolled to show
            // it at the end.
            assertNotNull("the sent line is not shown last", await(() -> {
                List<String> texts = shown(screen.msgList);
                return texts.get(texts.size() - 1).equals("one more line");
            }));
        }
    }

    /** A message that arrives is added to the chat list as a new row at its end. */
    @Test
    public void arrivingMessageIsInsertedAtTheEndOfTheList() throws Exception {
        try (RemoteComputer computer = computer()) {
            FragmentMainChatBinding screen = screenOf(openChat((RemoteApp) RuntimeEnvironment.getApplication(), computer).get());
            RecyclerView.Adapter<?> adapter = screen.msgList.getAdapter();
            // A one-element array lets the anonymous observer write a value that the test reads
            // afterwards, since captured locals must be effectively final.
            int[] insertedUpTo = {-1};
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Records where the last inserted range ends. It equals the item count only
                    // when the rows were inserted at the end. A full notifyDataSetChanged would
                    // not call this method and would leave -1.
                    insertedUpTo[0] = positionStart + itemCount;
                }
            });
            computer.say("hello from the office");
            assertNotNull("the message is not shown", await(() -> shown(screen.msgList).contains("hello from the office")));
            // If the adapter reported the change some other way, or inserted the row elsewhere,
            // these two values would differ.
            assertEquals(adapter.getItemCount(), insertedUpTo[0]);
        }
    }

    /**
     * The chat history that a screen shows, as the chat screen asks the chat view model for it,
     * is read from the database while the screen is there, and no longer once it is closed.
     */
    @Test
    public void closedScreenNoLongerReadsTheChatHistory() {
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        List<LiveData<List<ChatMessage>>> read = new ArrayList<>();
        // The subclass keeps each LiveData it returns, so the test can inspect that object's
        // observers after the screen is destroyed.
        SessionRepository repository = new SessionRepository(ServerRoomDatabase.getInstance(app).getServerDao()) {
            @Override
            public LiveData<List<ChatMessage>> observeByUserUuid(String userId, String uuid) {
                read.add(super.observeByUserUuid(userId, uuid));
                return read.get(read.size() - 1);
            }
        };
        // A plain ComponentActivity serves as the screen's lifecycle owner; setup() brings it to
        // resumed.
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).setup();
        new ServerViewModel(repository).getServersByUuidLive(ACCOUNT, "computer-1").observe(screen.get(), records -> { });
        // Observing with an active lifecycle owner registers an observer on the recorded LiveData.
        assertTrue("the shown history is not read", read.get(0).hasObservers());

        // Destroying the owner removes the lifecycle-bound observer, so the LiveData should report
        // none afterwards.
        screen.pause().stop().destroy();
        assertFalse("the closed screen's history is still read", read.get(0).hasObservers());
    }

    // With the chat paused and stopped, a message from the computer should post a notification on
    // the chat channel. Passing the intent it carries through the main screen should start
    // ChatActivity, and that chat should show the message.
    @Test
    @Config(shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
    public void messageWhileTheChatIsAwayIsNotifiedAndItsTapOpensTheChat() throws Exception {
        try (RemoteComputer computer = computer()) {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            ActivityController<ChatActivity> away = openChat(app, computer);
            // Pausing and stopping the chat takes it out of the foreground, which is the away
            // state this test needs.
            away.pause().stop();

            computer.say("are you there?");
            ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            // Polls for the first notification on the chat channel; orElse(null) keeps await
            // polling until one exists.
            Notification notified = await(() -> notifications.getAllNotifications().stream()
                    .filter(n -> ClientNotifier.CHANNEL_CHAT.equals(n.getChannelId())).findFirst().orElse(null));
            assertNotNull("no notification of the chat", notified);
            // getSavedIntent reads the intent wrapped in the PendingIntent without sending it; the
            // test then hands that intent to the main screen itself.
            Intent tapped = shadowOf(notified.contentIntent).getSavedIntent();
            JobTestSteps.openMainScreen(app, tapped);
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Comparing the class name, with null when nothing was started, makes a missing start
            // fail with this message instead of throwing.
            assertEquals("the tap did not open the chat", ChatActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
            FragmentMainChatBinding screen = screenOf(chat);
            assertNotNull("the opened chat misses the message", await(() -> shown(screen.msgList).contains("are you there?")));
        }
    }

    /**
     * Two computers each say something while their chats are away: the tap on the first one's
     * notification opens the first one's chat, not the chat of the computer that spoke last.
     */
    @Test
    @Config(shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
    public void tapOnTheFirstOfTwoComputersNotificationsOpensItsChat() throws Exception {
        try (RemoteComputer office = computer(); RemoteComputer home = computer()) {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            // The first openChat signs in and binds the service. The second uses the overload
            // without sign-in, since the session already exists.
            openChat(app, office).pause().stop();
            openChat(app, home, "computer-2", "Home").pause().stop();

            office.say("are you there?");
            ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            // The office's notification is captured before home speaks, so notified is certain to
            // be the office's.
            Notification notified = await(() -> notifications.getAllNotifications().stream()
                    .filter(n -> ClientNotifier.CHANNEL_CHAT.equals(n.getChannelId())).findFirst().orElse(null));
            assertNotNull("no notification of the office's chat", notified);
            home.say("hello from home");
            // A count of two shows that each computer gets its own notification, not one that the
            // later message replaces.
            assertNotNull("no notification of the home chat", await(() -> notifications.getAllNotifications().stream()
                    .filter(n -> ClientNotifier.CHANNEL_CHAT.equals(n.getChannelId())).count() == 2));
            JobTestSteps.openMainScreen(app, shadowOf(notified.contentIntent).getSavedIntent());
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            FragmentMainChatBinding screen = screenOf(chat);
            // Only the office said this line, so seeing it proves the intent led to the office's
            // chat rather than the home chat.
            assertNotNull("the tap did not open the office's chat", await(() -> shown(screen.msgList).contains("are you there?")));
        }
    }

    /**
     * The command line of a Windows computer (type 5) of the cloud's list, tapped in its row after
     * a sign-in through the form: the connection asks for the computer's OS login in the Windows
     * login dialog (for an administrator); once the user logs in, a typed command reaches the
     * computer and its output shows.
     */
    @Test
    @Config(shadows = ShadowDiscoveryHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
    public void commandLineOnAListedWindowsComputerAsksItsOsLoginFirst() throws Exception {
        CloudStub cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true);
        // The URL returned by start is set as a system property so that the app's cloud calls go
        // to CloudStub; the finally block clears it again.
        System.setProperty("remote.api.url", cloud.start(0));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        try {
            // logIn signs in through the form on the portal opened with these credentials, and
            // returns the intent that follows.
            Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
            // The computer accepts the app's account key. answerLanSearch answers the local search
            // for computer-1 with this computer's port and is closed together with the computer.
            try (RemoteComputer computer = new RemoteComputer(JobTestSteps.accountKey(app), 1280, 800);
                 AutoCloseable lan = JobTestSteps.answerLanSearch("computer-1", "Office", computer.getPort())) {
                JobTestSteps.listedComputer(app, next, "Office").findViewById(R.id.action_cmd).performClick();
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(ChatActivity2.class.getName(), started == null ? null : started.getComponent().getClassName());
                ChatActivity2 activity = Robolectric.buildActivity(ChatActivity2.class, started).setup().get();
                // The expected dialog title is the Windows-formatted OS login title plus the
                // administrator-only suffix, joined by a space. logInToTheOs returns the title it
                // met.
                assertEquals(String.format(app.getString(R.string.input_osc_title), app.getString(R.string.device_type_win))
                        + " " + app.getString(R.string.input_osc_title_only_admin), JobTestSteps.logInToTheOs(activity, "office", "secret"));
                FragmentMainCmdBinding screen = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag(ChatCommandFragment.TAG), "binding");
                assertNotNull("the command line never connected", await(() -> app.getString(R.string.remote_cmd_input_hint).equals(String.valueOf(screen.inputReply.getHint()))));

                screen.inputReply.setText("ver");
                screen.btnSend.performClick();
                // The test waits until the command has arrived before printing, so the output
                // answers a command the computer really received.
                assertNotNull("no command reached the computer", await(() -> computer.getCommands().size() == 1));
                computer.print("Version 10.0");
                // Commands travel as "CMPT " followed by JSON holding Type 1 and the typed text in
                // Data.
                assertEquals("CMPT {\"Type\":1,\"Data\":\"ver\"}", computer.getCommands().get(0));
                assertNotNull("the output is not shown", await(() -> JobTestSteps.texts(screen.msgList, new ArrayList<>()).contains("Version 10.0")));
            }
        } finally {
            // Runs even when the test fails, so later tests neither see the stub's URL nor leave
            // its server running.
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }

    /**
     * The command line, started as the list's command-line action (mode 4) starts it: each typed
     * command reaches the computer, and the output lines that the computer prints are shown. After
     * 30 more lines of output the list, below the title bar, scrolls to the last, and the field and
     * Send stay below it, where the user types and sends the next command by finger. The long
     * output is drawn to target/command-output-long.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedCommandsReachTheComputerAndTheirOutputIsShown() throws Exception {
        try (RemoteComputer computer = computer()) {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            JobTestSteps.signInWithServiceBound(app, ACCOUNT, TOKEN);
            // This bean carries an OS account and password. Unlike the listed-computer test, no OS
            // login step runs before the test waits for the hint.
            ChatActivity2.start(app, new ServerBean().setMacUid("computer-1").setMacName("Office")
                    .setMacIP(computer.getAddress()).setMacPort(computer.getPort()).setMacOsAcct("office").setMacOsPwd("secret"),
                    new SessionConfig.Builder().setBitrate(4).build());
            ChatActivity2 activity = Robolectric.buildActivity(ChatActivity2.class, shadowOf(app).getNextStartedActivity()).setup().get();
            FragmentMainCmdBinding screen = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag(ChatCommandFragment.TAG), "binding");
            assertNotNull("the command line never connected", await(() -> app.getString(R.string.remote_cmd_input_hint).equals(String.valueOf(screen.inputReply.getHint()))));

            screen.inputReply.setText("dir C:\\");
            screen.btnSend.performClick();
            assertNotNull("no command reached the computer", await(() -> computer.getCommands().size() == 1));
            // A single print call sends two output lines.
            computer.print(" Directory of C:\\", "12/16/2026  05:00 PM    <DIR>          Users");
            screen.inputReply.setText("ver");
            screen.btnSend.performClick();
            assertNotNull("no second command reached the computer", await(() -> computer.getCommands().size() == 2));
            computer.print("Version 10.0");

            // The backslash typed in "dir C:\" is escaped in the JSON, so Data reads dir C:\\ on
            // the wire.
            assertEquals(Arrays.asList("CMPT {\"Type\":1,\"Data\":\"dir C:\\\\\"}", "CMPT {\"Type\":1,\"Data\":\"ver\"}"), computer.getCommands());
            List<String> expected = Arrays.asList(" Directory of C:\\", "12/16/2026  05:00 PM    <DIR>          Users", "Version 10.0");
            assertNotNull("the output misses a line", await(() -> JobTestSteps.texts(screen.msgList, new ArrayList<>()).containsAll(expected)));
            List<String> shown = JobTestSteps.texts(screen.msgList, new ArrayList<>());
            // The last three shown rows must match in order, not just be present somewhere.
            assertEquals(expected, shown.subList(shown.size() - 3, shown.size()));

            String[] output = new String[30];
            for (int i = 0; i < output.length; i++) {
                output[i] = "line " + (i + 1);
            }
            computer.print(output);
            assertNotNull("the long output is not shown to its end", await(() -> JobTestSteps.texts(screen.msgList, new ArrayList<>()).contains("line 30")));
            // After 30 more lines, the last earlier output line must have scrolled out of the
            // laid-out rows.
            assertFalse("the list does not scroll", JobTestSteps.texts(screen.msgList, new ArrayList<>()).contains("Version 10.0"));
            JobTestSteps.assertReadInOrder(activity.findViewById(R.id.toolbar), screen.msgList, screen.inputReply, screen.btnSend);
            JobTestSteps.drawPng(activity.getWindow().getDecorView(), "command-output-long");
            JobTestSteps.tapShown(activity, screen.inputReply);
            screen.inputReply.setText("exit");
            JobTestSteps.tapShown(activity, screen.btnSend);
            assertNotNull("the typed command did not reach the computer", await(() -> computer.getCommands().size() == 3));
            // The command sent by tapping arrives as the third, index 2, in the same wire form.
            assertEquals("CMPT {\"Type\":1,\"Data\":\"exit\"}", computer.getCommands().get(2));
        }
    }

    /**
     * The command line of one computer is open when the user starts the command line of another,
     * as the list's action starts it (no auto-login): the start comes to the open screen, which
     * then is the second computer's command line, and a typed command reaches that computer.
     */
    @Test
    public void commandLineOfASecondComputerTakesTheOpenScreen() throws Exception {
        try (RemoteComputer office = computer(); RemoteComputer home = computer()) {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            JobTestSteps.signInWithServiceBound(app, ACCOUNT, TOKEN);
            ChatActivity2.start(app, new ServerBean().setMacUid("computer-1").setMacName("Office")
                    .setMacIP(office.getAddress()).setMacPort(office.getPort()).setMacOsAcct("office").setMacOsPwd("secret"),
                    new SessionConfig.Builder().setBitrate(4).build());
            ActivityController<ChatActivity2> open = Robolectric.buildActivity(ChatActivity2.class, shadowOf(app).getNextStartedActivity()).setup();
            FragmentMainCmdBinding first = ReflectionHelpers.getField(open.get().getSupportFragmentManager().findFragmentByTag(ChatCommandFragment.TAG), "binding");
            assertNotNull("the first command line never connected", await(() -> app.getString(R.string.remote_cmd_input_hint).equals(String.valueOf(first.inputReply.getHint()))));

            ChatActivity2.start(app, new ServerBean().setMacUid("computer-2").setMacName("Home")
                    .setMacIP(home.getAddress()).setMacPort(home.getPort()).setMacOsAcct("home").setMacOsPwd("secret"),
                    new SessionConfig.Builder().setBitrate(4).build());
            Intent again = shadowOf(app).getNextStartedActivity();
            // The mask check requires both flags to be set and ignores any other flags on the
            // intent.
            int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            assertEquals("the start does not reuse the open screen", reuse, again.getFlags() & reuse);
            // newIntent delivers the second start to the existing activity, as a single-top reuse
            // would; idling the main looper then runs the work it posts.
            open.newIntent(again);
            shadowOf(Looper.getMainLooper()).idle();

            // The binding is read again instead of reusing first, because after the new intent the
            // tag may lead to a different fragment or binding.
            FragmentMainCmdBinding screen = ReflectionHelpers.getField(open.get().getSupportFragmentManager().findFragmentByTag(ChatCommandFragment.TAG), "binding");
            assertNotNull("the second command line never connected", await(() -> app.getString(R.string.remote_cmd_input_hint).equals(String.valueOf(screen.inputReply.getHint()))));
            screen.inputReply.setText("ver");
            screen.btnSend.performClick();
            assertNotNull("the command did not reach the second computer", await(() -> home.getCommands().size() == 1));
            assertEquals("CMPT {\"Type\":1,\"Data\":\"ver\"}", home.getCommands().get(0));
            // The office computer received nothing, so the command went only to the second
            // computer.
            assertEquals(0, office.getCommands().size());
        }
    }
}
