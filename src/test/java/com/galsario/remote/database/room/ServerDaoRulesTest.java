/*
 * These tests check the Room DAO rules on ServerRoomDatabase: how a computer's detail joins MAC,
 * connect option and credential rows, how MAC rows are keyed, the order messages are shown in, and
 * removal of a revoked message. Each test gets its own in-memory database, built in open and
 * closed in close, so no rows carry over from one test to the next.
 */
package com.galsario.remote.database.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerDaoRulesTest {
    private ServerRoomDatabase db;

    @Before
    public void open() {
        // allowMainThreadQueries lets the tests call DAO methods directly on the test thread.
        // Without it, Room refuses queries on the main thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ServerRoomDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    /** The detail of one computer joins its MAC, connect option and credential rows, whichever exist. */
    @Test
    public void detailJoinsTheRowsOfOneComputer() {
        // The pc2 row belongs to the same user, so loadDetail must pick by computer and not only
        // by user.
        db.getRecentDao().insertAll(Arrays.asList(new ServerMac("u1", "pc1", "00:11:22:33:44:55"), new ServerMac("u1", "pc2", "66:77:88:99:aa:bb")));
        db.getChatMessageDao().insertOption(new ServerConnectOption("u1", "pc1", "1920x1080", true, null));
        // pc3 gets an option row but no MAC or credential row; the second half of the test uses
        // it.
        db.getChatMessageDao().insertOption(new ServerConnectOption("u1", "pc3", "800x600", null, false));
        ServerCredential credential = new ServerCredential("u1", "pc1");
        credential.osAcct = "bob";
        db.getUserDao().insert(credential);
        // A credential for the same computer under user u2 checks that the join also matches on
        // user, so "bob" still comes back for u1.
        db.getUserDao().insert(new ServerCredential("u2", "pc1"));

        ServerDetail detail = db.getSessionDao().loadDetail("u1", "pc1");
        assertEquals("00:11:22:33:44:55", detail.mac);
        assertEquals("1920x1080", detail.resolution);
        // The option was saved with (true, null), and those values come back unchanged as TRUE and
        // null.
        assertEquals(Boolean.TRUE, detail.pingPassLegacy);
        assertNull(detail.quic);
        assertEquals("bob", detail.osAcct);

        // The detail still comes back with only an option row, so a missing MAC row gives a null
        // mac rather than no result.
        ServerDetail optionOnly = db.getSessionDao().loadDetail("u1", "pc3");
        assertNull(optionOnly.mac);
        assertEquals(Boolean.FALSE, optionOnly.quic);
        // With no row of any kind for the computer, loadDetail returns null.
        assertNull(db.getSessionDao().loadDetail("u1", "none"));
    }

    /** A MAC saved again replaces the stored one; deleting by computer leaves the user's others. */
    @Test
    public void macRowsAreKeyedByUserAndComputer() {
        ServerMacDao macs = db.getRecentDao();
        macs.insert(new ServerMac("u1", "pc1", "00:11:22:33:44:55"));
        // This row has the same user and computer as the row above, so it replaces that row
        // instead of adding a second one.
        macs.insertOrReplace(new ServerMac("u1", "pc1", "aa:bb:cc:dd:ee:ff"));
        macs.insert(new ServerMac("u1", "pc2", "66:77:88:99:aa:bb"));
        assertEquals("aa:bb:cc:dd:ee:ff", macs.findByUserIdAndUuid("u1", "pc1").macAddress);

        macs.deleteByUserIdAndUuid("u1", "pc1");
        assertNull(macs.findByUserIdAndUuid("u1", "pc1"));
        // Only pc2 is left for u1; the lookup for u2 shows that rows are filtered by user.
        assertEquals(1, macs.findAllByUserId("u1").size());
        assertTrue(macs.findAllByUserId("u2").isEmpty());
    }

    /** Messages show current notices first, then other current messages, then expired ones; each part newest first. */
    @Test
    public void messagesForDisplayPutCurrentNoticesFirstAndExpiredLast() {
        long now = 1_000_000L;
        // With now = 1,000,000, keys 2 and 5 are current category 1 (received at 200, then 150),
        // keys 4 and 1 are current category 2 (400, then 100), and key 3 is expired, which gives
        // 2, 5, 4, 1, 3.
        db.getMessageDao().insert(message(1, 2, now + 10, 100), message(2, 1, now + 10, 200), message(3, 1, now - 10, 300),
                message(4, 2, now + 10, 400), message(5, 1, now + 10, 150));
        List<Integer> keys = new ArrayList<>();
        for (MessageEntity m : db.getMessageDao().findMessagesForDisplay("u1", now)) {
            keys.add(m.key);
        }
        assertEquals(Arrays.asList(2, 5, 4, 1, 3), keys);
    }

    /** A revoked message is removed by its fields, also when it has no image. */
    @Test
    public void revokedMessageWithoutImageIsRemoved() {
        MessageEntity m = message(1, 2, 2_000_000L, 100);
        m.id = 7;
        m.title = "Maintenance";
        m.content = "Tonight at 22:00";
        db.getMessageDao().insert(m);
        // The final null argument matches a row whose image was never set.
        db.getMessageDao().deleteMatching("u1", 7, 0, 2, "Maintenance", "Tonight at 22:00", null);
        // The message is valid until 2,000,000 and is read at 1,000,000, so it would still be
        // current; an empty result means it was deleted, not that it expired.
        assertTrue(db.getMessageDao().findMessagesForDisplay("u1", 1_000_000L).isEmpty());
    }

    /**
     * Every message this helper builds belongs to user u1, the user that findMessagesForDisplay is
     * called with.
     */
    private static MessageEntity message(int key, int category, long until, long receiveTime) {
        MessageEntity m = new MessageEntity(key);
        m.userId = "u1";
        m.category = category;
        m.until = until;
        m.receiveTime = receiveTime;
        return m;
    }
}
