/*
 * The test builds a file database named remote3.db at the current schema, then rewrites it by hand
 * to look like a version 5 file: the connect option table is dropped, the old resolution table is
 * created with one row, a credential row is added and the stored version is set to 5. It then
 * reopens the file through ServerRoomDatabase.getInstance and expects the migration to move the
 * resolution into the connect option table and to keep the credential.
 */
package com.galsario.remote.database.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerRoomDatabaseTest {

    /** A version 5 file (resolutions in t_server_resolution) opens at version 7 with its rows kept. */
    @Test
    public void version5FileMigratesToCurrentSchema() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRoomDatabase current = Room.databaseBuilder(app, ServerRoomDatabase.class, "remote3.db").build();
        // Opening the writable database makes Room create the file at the current schema before
        // the tables are changed.
        SupportSQLiteDatabase db = current.getOpenHelper().getWritableDatabase();
        db.execSQL("DROP TABLE `t_server_connect_option`");
        db.execSQL("CREATE TABLE `t_server_resolution` (`userId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `resolution` TEXT, PRIMARY KEY(`userId`, `uuid`))");
        db.execSQL("INSERT INTO `t_server_resolution` VALUES ('u1', 'pc1', '1280x720')");
        ContentValues credential = new ContentValues();
        credential.put("userId", "u1");
        credential.put("uuid", "pc1");
        credential.put("osAcct", "bob");
        db.insert("t_server_credential", SQLiteDatabase.CONFLICT_NONE, credential);
        // Version 5 is set last, so the next open sees an old file and runs the migrations from 5
        // up to 7.
        db.setVersion(5);
        // The database is closed first, so getInstance opens the file again and the migration runs
        // on that open.
        current.close();

        ServerRoomDatabase migrated = ServerRoomDatabase.getInstance(app);
        // Both reads run on ServerRoomDatabase.EXECUTOR, and get() blocks the test until each one
        // returns.
        ServerConnectOption option = ServerRoomDatabase.EXECUTOR.submit(() -> migrated.getChatMessageDao().getOption("u1", "pc1")).get();
        ServerCredential kept = ServerRoomDatabase.EXECUTOR.submit(() -> migrated.getUserDao().findByUserIdAndUuid("u1", "pc1")).get();
        assertEquals("1280x720", option.resolution);
        // The old table had no columns for these options, so the migration leaves them null.
        assertNull(option.ppLegacy);
        assertNull(option.quic);
        assertEquals("bob", kept.osAcct);
        assertEquals(7, migrated.getOpenHelper().getReadableDatabase().getVersion());
    }
}
