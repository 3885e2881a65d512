package com.galsario.remote.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.service.message.Message2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageLocalStoreTest {
    private final ServerRoomDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            ServerRoomDatabase.class).allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    @Test
    public void messageIsListedReadAndDeleted() {
        MessageLocalStore store = new MessageLocalStore(db.getMessageDao());
        Message2 message = new Message2.Builder().withId(5).withKind(1).withCategory(2)
                .withTitle("Update").withText("A new version is out").withImageUrl("")
                .withUntilMillis(System.currentTimeMillis() + 3_600_000L).build();
        store.insertMessages("user@example.com", Collections.singletonList(message));

        List<Message2> listed = store.getActiveMessages("user@example.com");
        assertEquals(1, listed.size());
        assertEquals("Update", listed.get(0).getTitle());
        assertEquals(1, store.countMessages("user@example.com"));
        assertTrue(store.getActiveMessages("someone@example.com").isEmpty());

        int key = listed.get(0).getHash();
        Message2 opened = store.getMessage("user@example.com", key);
        assertEquals("A new version is out", opened.getText());
        store.insertMessage("user@example.com", new Message2.Builder().withId(5).withKind(1).withCategory(2)
                .withTitle("Update").withText("A new version is out").withImageUrl("")
                .withUntilMillis(opened.getUntil()).withHash(key).withRead(true).build());
        assertEquals(0, store.countMessages("user@example.com"));

        store.deleteMessageByKey(key);
        assertTrue(store.getActiveMessages("user@example.com").isEmpty());
    }
}
