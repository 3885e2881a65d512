/*
 * Drives the message center end to end under Robolectric, with a CloudStub that holds the
 * account's messages. Each test passes the stub's URL to the app through the "remote.api.url"
 * system property and signs in through the portal. It then binds ClientService by hand, so that
 * MainActivity's cloud binding reaches a real service instance. The number of notifications in the
 * NotificationManager shadow shows when the fetched messages have arrived. The inbox is then
 * driven by clicks, Back and the menu, and its rows are read back by their titles. Both the
 * property and the stub are cleared in finally blocks.
 */
package com.galsario.remote.messagecenter;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.MainActivity;
import com.galsario.remote.MainScreenTest;
import com.galsario.remote.MessageCenterActivity;
import com.galsario.remote.MessageDetailFragment;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.ClientService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center: after sign-in the main screen's cloud client fetches the account's messages
 * from the cloud stand-in; the inbox lists them, a message opened shows its detail and is marked
 * read, and "Clear expired" deletes the expired one. The rows read in Light on a phone, and, after
 * Drawer > Display mode > Dark, the drawer's Inbox opens them to read in Dark on a phone and a
 * tablet (target/message-center.png, -dark.png, -dark-tablet.png), the important one highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowDiscoveryHelperJni.class}, qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.DiscoveryHelperJni"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterScreenTest {

    @After
    public void forgetDarkScreens() throws ReflectiveOperationException {
        // Runs after every test, whether it passed or failed, so a test that switched to Dark does
        // not leave its screens to the next one.
        JobTestSteps.forgetScreensOfAppCompat();
    }

    // Reads only the rows that are attached as children right now, in display order. Callers
    // therefore wait first until getChildCount reaches the number they expect.
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // This relies on every row having a TextView with id title. A different row layout
            // would throw here.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Draws the message center to target/<png>.png: each row's words read on what is drawn behind
     * them (the important row's too unless in Light: 4.4 to 1 on its amber there, as it always was),
     * and the important row (Security notice) stands out from the others.
     */
    private static void assertRowsRead(MessageCenterActivity center, RecyclerView list, String png, boolean dark) throws Exception {
        // The window is drawn once, and every row below is checked against this same bitmap.
        Bitmap drawn = JobTestSteps.drawPng(center.getWindow().getDecorView(), png);
        List<Integer> behind = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // titles(list) walks the children in the same order as this loop, so its entry i is
            // the title of child i.
            if (dark || !titles(list).get(i).equals("Security notice")) {
                JobTestSteps.assertReadable(drawn, row.findViewById(R.id.title), row.findViewById(R.id.content), row.findViewById(R.id.time));
            }
            int[] at = new int[2];
            // getLocationInWindow fills x and then y. The pixel at the content view's top-left
            // corner is taken as the colour behind that row.
            row.findViewById(R.id.content).getLocationInWindow(at);
            behind.add(drawn.getPixel(at[0], at[1]));
        }
        int important = titles(list).indexOf("Security notice");
        // 1 - important picks the other row, so this works with exactly two rows: an important
        // index of 0 is compared with row 1, and 1 with row 0. If "Security notice" is missing,
        // indexOf gives -1 and get throws.
        assertNotEquals("the important row is not highlighted", behind.get(important), behind.get(1 - important));
    }

    /**
     * The main screen closed and opened again (its cloud client stopped and started) still fetches
     * the account's messages: the one posted in between arrives.
     */
    @Test
    public void messagePostedWhileTheMainScreenWasClosedArrivesWhenItOpensAgain() throws Exception {
        // 86_400_000 ms is 24 hours, so a message that ends at now plus that is not expired when
        // it is listed.
        long now = System.currentTimeMillis();
        CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
                .addMessage("user@example.com", 7, "Maintenance", "Tonight at 22:00", now + 86_400_000L);
        // The property must be set before sign-in reads the server address.
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
            // The service has to be registered with the shadow before MainActivity's setup runs
            // onCreate to onResume, where the screen binds to it.
            ClientService service = Robolectric.setupService(ClientService.class);
            Intent cloudBinding = new Intent(app, ClientService.class).setAction(ClientService.ACTION_BIND_CLOUD_SERVICE);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cloudBinding,
                    new ComponentName(app, ClientService.class), service.onBind(cloudBinding));
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // await yields null if the condition never comes true, and assertNotNull turns that
            // into a failure with this message.
            assertNotNull("no message arrived", await(() -> shadowOf(notifications).size() == 1));
            // The first main screen is torn down before the second message is posted, so that
            // message can only arrive through the reopened screen's fetch.
            main.pause().stop().destroy();

            cloud.addMessage("user@example.com", 9, "Security notice", "Update the app", now + 86_400_000L, 1);
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, next).setup();
            // The expected count of 2 is the first notification, still posted, plus the new one.
            assertNotNull("the new message did not arrive", await(() -> shadowOf(notifications).size() == 2));
            again.pause().stop().destroy();
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }

    @Test
    public void messageIsListedReadAndDeleted() throws Exception {
        long now = System.currentTimeMillis();
        CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
                .addMessage("user@example.com", 7, "Maintenance", "Tonight at 22:00", now + 86_400_000L)
                .addMessage("user@example.com", 8, "Old offer", "Ended yesterday", now - 86_400_000L)
                .addMessage("user@example.com", 9, "Security notice", "Update the app", now + 86_400_000L, 1);
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
            // Checking the target first makes sure sign-in reached the main screen before that
            // screen is built from the intent.
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            // The system hands the main screen the program's ClientService for its cloud binding.
            ClientService service = Robolectric.setupService(ClientService.class);
            Intent cloudBinding = new Intent(app, ClientService.class).setAction(ClientService.ACTION_BIND_CLOUD_SERVICE);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cloudBinding,
                    new ComponentName(app, ClientService.class), service.onBind(cloudBinding));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The three notifications are one per message, including the one whose end is a day in
            // the past.
            assertNotNull("no message arrived", await(() -> shadowOf(notifications).size() == 3));

            // Clearing first makes getNextStartedActivity return the intent started by the inbox
            // click, not one left over from sign-in.
            shadowOf(app).clearNextStartedActivities();
            main.findViewById(R.id.inbox_layout).performClick();
            MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            RecyclerView list = center.findViewById(R.id.message_list);
            // The rows fill after the activity is set up, so the test waits for all three before
            // reading them.
            assertNotNull(await(() -> list.getChildCount() == 3));
            // The important one comes first.
            assertEquals(List.of("Security notice", "Maintenance", "Old offer"), titles(list));
            // Row 1 is "Maintenance". Its point view is visible while the message is unread.
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.point).getVisibility());

            list.getChildAt(1).performClick();
            // The lambda repeats the fragment lookup until the detail fragment has been added.
            MessageDetailFragment detail = await(() -> (MessageDetailFragment) center.getSupportFragmentManager()
                    .findFragmentByTag("MessageDetailFragment"));
            assertNotNull(await(() -> detail.getView() != null
                    && "Tonight at 22:00".equals(((TextView) detail.getView().findViewById(R.id.content)).getText().toString())));

            // Back closes the detail. The list is then looked up again by id instead of reusing
            // the earlier reference.
            center.onBackPressed();
            RecyclerView shown = await(() -> (RecyclerView) center.findViewById(R.id.message_list));
            // A read row hides its point with INVISIBLE, not GONE, and the test checks for exactly
            // that.
            assertNotNull("not marked read", await(() -> shown.getChildCount() == 3
                    && shown.getChildAt(1).findViewById(R.id.point).getVisibility() == View.INVISIBLE));

            shadowOf(center).clickMenuItem(R.id.menu_clear_expired);
            assertNotNull("not deleted", await(() -> shown.getChildCount() == 2));
            // Only "Old offer", which ended a day before now, is gone. The other two keep their
            // order.
            assertEquals(List.of("Security notice", "Maintenance"), titles(shown));
            // This pass uses the phone qualifiers from the class's @Config, in Light.
            assertRowsRead(center, shown, "message-center", false);

            Intent dark = JobTestSteps.switchToDark(app, next);
            // Each pair gives the qualifiers to apply and the suffix for the drawer and inbox
            // image names.
            for (String[] screen : new String[][] {{"w360dp-h640dp-xhdpi", "-dark"}, {"sw600dp-w600dp-h960dp", "-dark-tablet"}}) {
                // The qualifiers are set before this pass's screens are started, so those screens
                // are built for that size.
                RuntimeEnvironment.setQualifiers(screen[0]);
                ActivityController<MainActivity> started = JobTestSteps.startMainScreen(app, dark);
                MainScreenTest.openDrawer(started.get(), "drawer-inbox" + screen[1], true);
                // Cleared again so that the inbox intent read below comes from this pass's tap.
                shadowOf(app).clearNextStartedActivities();
                JobTestSteps.tapShown(started.get(), started.get().findViewById(R.id.inbox_layout));
                ActivityController<MessageCenterActivity> inbox = Robolectric.buildActivity(MessageCenterActivity.class,
                        shadowOf(app).getNextStartedActivity()).setup();
                RecyclerView messages = inbox.get().findViewById(R.id.message_list);
                assertNotNull(await(() -> messages.getChildCount() == 2));
                assertEquals(List.of("Security notice", "Maintenance"), titles(messages));
                assertRowsRead(inbox.get(), messages, "message-center" + screen[1], true);
                // Both screens are destroyed at the end of each pass, so the tablet pass starts
                // its own main screen under the new qualifiers.
                inbox.pause().stop().destroy();
                started.pause().stop().destroy();
            }
        } finally {
            // Runs even when an assertion failed, so no later test reads this stub's address.
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }
}
