package com.galsario.remote.messagecenter;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudStub;

import com.galsario.remote.JobTestSteps;
import com.galsario.remote.MainActivity;
import com.galsario.remote.MessageCenterActivity;
import com.galsario.remote.MessageDetailFragment;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.ClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center: after sign-in the main screen's cloud client fetches the account's messages
 * from the cloud stand-in; the inbox lists them, a message opened shows its detail and is marked
 * read, and "Clear expired" deletes the expired one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowDiscoveryHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.DiscoveryHelperJni"})
public class MessageCenterScreenTest {

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void messageIsListedReadAndDeleted() throws Exception {
        long now = System.currentTimeMillis();
        CloudStub cloud = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States")
                .addMessage("user@example.com", 7, "Maintenance", "Tonight at 22:00", now + 86_400_000L)
                .addMessage("user@example.com", 8, "Old offer", "Ended yesterday", now - 86_400_000L);
        System.setProperty("remote.api.url", cloud.start(0));
        try {
            RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
            Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, "user@example.com", "secret"));
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            // The system hands the main screen the program's ClientService for its cloud binding.
            ClientService service = Robolectric.setupService(ClientService.class);
            Intent cloudBinding = new Intent(app, ClientService.class).setAction(ClientService.ACTION_BIND_CLOUD_SERVICE);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cloudBinding,
                    new ComponentName(app, ClientService.class), service.onBind(cloudBinding));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull("no message arrived", await(() -> shadowOf(notifications).size() == 2));

            shadowOf(app).clearNextStartedActivities();
            main.findViewById(R.id.inbox_layout).performClick();
            MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            RecyclerView list = center.findViewById(R.id.message_list);
            assertNotNull(await(() -> list.getChildCount() == 2));
            assertEquals(List.of("Maintenance", "Old offer"), titles(list));
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.point).getVisibility());

            list.getChildAt(0).performClick();
            MessageDetailFragment detail = await(() -> (MessageDetailFragment) center.getSupportFragmentManager()
                    .findFragmentByTag("MessageDetailFragment"));
            assertNotNull(await(() -> detail.getView() != null
                    && "Tonight at 22:00".equals(((TextView) detail.getView().findViewById(R.id.content)).getText().toString())));

            center.onBackPressed();
            RecyclerView shown = await(() -> (RecyclerView) center.findViewById(R.id.message_list));
            assertNotNull("not marked read", await(() -> shown.getChildCount() == 2
                    && shown.getChildAt(0).findViewById(R.id.point).getVisibility() == View.INVISIBLE));

            shadowOf(center).clickMenuItem(R.id.menu_clear_expired);
            assertNotNull("not deleted", await(() -> shown.getChildCount() == 1));
            assertEquals(List.of("Maintenance"), titles(shown));
        } finally {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }
}
