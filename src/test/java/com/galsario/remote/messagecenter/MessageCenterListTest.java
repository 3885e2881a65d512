package com.galsario.remote.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.room.Room;

import com.galsario.remote.Resource;
import com.galsario.remote.adapters.RecyclerViewAdapters.MessageCenterAdapter;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.message.Message2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The message center list: messages the service delivers are listed by the list page's view model
 * and shown by the adapter as unread; reading one marks it read on the next reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterListTest {
    private final ServerRoomDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            ServerRoomDatabase.class).allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deliveredMessageIsListedShownUnreadThenRead() throws Exception {
        MessageRepositoryImpl repository = new MessageRepositoryImpl("user@example.com",
                new MessageLocalStore(db.getMessageDao()));
        MessageListViewModel viewModel = new MessageListViewModelFactory(repository, MessageListViewModel.PAGE_LIST)
                .create(MessageListViewModel.class);

        repository.replaceAll(Collections.singletonList(new Message2.Builder().withId(7).withKind(1)
                .withCategory(2).withTitle("Maintenance").withText("Tonight at 22:00").withImageUrl("")
                .withCreatedTime(System.currentTimeMillis())
                .withUntilMillis(System.currentTimeMillis() + 3_600_000L).build()));
        await(() -> viewModel.messages.getValue() != null);
        List<Message2> listed = viewModel.messages.getValue().data;
        assertEquals(Resource.Status.SUCCESS, viewModel.messages.getValue().status);
        assertEquals(1, listed.size());
        assertEquals(1, repository.size());

        MessageCenterAdapter adapter = new MessageCenterAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(listed);
        MessageCenterAdapter.MessageViewHolder row = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Maintenance", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.point).getVisibility());

        viewModel.messages.setValue(null);
        viewModel.readMessage(listed.get(0));
        await(() -> viewModel.messages.getValue() != null);
        assertNotNull(viewModel.messages.getValue());
        assertEquals(0, repository.size());
        adapter.setData(viewModel.messages.getValue().data);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.point).getVisibility());
        viewModel.release();
    }
}
