/*
 * Room database holding the app's local tables at schema version 7, exposed as a lazily created
 * process-wide singleton stored in the file remote3.db. getInstance builds it once with every
 * migration from 1 through 7 registered, so an older file is upgraded step by step when opened.
 * Room generates the DAO accessors, each returning the DAO type named in its signature. EXECUTOR
 * is a shared single-thread executor, so tasks submitted to it run one at a time in submission
 * order.
 */
package com.galsario.remote.database.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Database(entities = {ServerCredential.class, ServerConnectOption.class, ServerMac.class, AddedServer.class, Region2.class, LookupEntity.class, AssociateRegion.class, IapReceipt.class, RecentServer.class, Feature.class, User.class, ChatMessage.class, MessageEntity.class}, version = 7)
public abstract class ServerRoomDatabase extends RoomDatabase {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Database");

    // Room generates the body; the declared return type, not the method name, decides which DAO
    // instance comes back.
    public abstract ServerCredentialDao getUserDao();

    public abstract RegionDao getOptionDao();

    public abstract ServerConnectOptionDao getChatMessageDao();

    public abstract LookupDao getRegionDao();

    public abstract ServerMacDao getRecentDao();

    public abstract AddedServerDao getCredentialDao();

    public abstract AssociateRegionDao getTagDao();

    public abstract MessageDao getMessageDao();

    public abstract IapReceiptDao2 getSettingDao();

    public abstract RecentServerDao getResolutionDao();

    public abstract ServerDetailDao getSessionDao();

    public abstract UserDao getDeviceDao();

    public abstract ChatMessageDao getServerDao();

    public abstract FeatureDao getAccountDao();

    // Declared volatile so any thread that reads a non-null value also sees the fully built
    // database, which the double-checked locking in getInstance depends on.
    private static volatile ServerRoomDatabase INSTANCE;

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    // The unsynchronized null check keeps later calls lock-free, and the second check inside the
    // lock stops two threads that both saw null from building two databases; the application
    // context is passed so the singleton does not hold on to the caller's context, such as an
    // Activity.
    public static ServerRoomDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (ServerRoomDatabase.class) {
                if (INSTANCE == null) {
                    // Room chains migrations by their start and end versions, so a version 4 file
                    // runs MIGRATION_4_5, then 5_6, then 6_7; without a complete path from the
                    // file's version Room refuses to open it.
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(), ServerRoomDatabase.class,
                            "remote3.db")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7).build();
                }
            }
        }
        return INSTANCE;
    }

    // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and IF NOT EXISTS makes this
    // step a no-op when the table is already present.
    static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `t_chat_messages` (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`userId` TEXT NOT NULL, " +
                            "`uuid` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`status` INTEGER NOT NULL, " +
                            "`time` INTEGER NOT NULL, " +
                            "`content` TEXT" +
                            ")");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_2_3 = new androidx.room.migration.Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite requires a non-null default when adding a NOT NULL column, so every existing
            // recent-server row gets srsType 0.
            database.execSQL("ALTER TABLE `t_server_recent` ADD COLUMN `srsType` INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_3_4 = new androidx.room.migration.Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // `key` declared INTEGER PRIMARY KEY becomes an alias of SQLite's rowid, while the
            // separate `id` column carries no uniqueness constraint.
            database.execSQL("CREATE TABLE IF NOT EXISTS `t_messages` (" +
                    "`key` INTEGER PRIMARY KEY NOT NULL, " +
                    "`userId` TEXT NOT NULL, " +
                    "`id` Integer NOT NULL, " +
                    "`kind` INTEGER NOT NULL, " +
                    "`category` INTEGER NOT NULL, " +
                    "`severity` INTEGER NOT NULL, " +
                    "`kTracking` INTEGER NOT NULL, " +
                    "`since` INTEGER NOT NULL, " +
                    "`until` INTEGER NOT NULL, " +
                    "`title` TEXT, " +
                    "`image` TEXT, " +
                    "`content` TEXT, " +
                    "`linkStyle` INTEGER NOT NULL, " +
                    "`linkText` TEXT, " +
                    "`linkUrl` TEXT, " +
                    "`receiveTime` INTEGER NOT NULL, " +
                    "`isRead` INTEGER NOT NULL, " +
                    "`closed` INTEGER NOT NULL, " +
                    "`clicked` INTEGER NOT NULL)");
            // Added as nullable with no default, so existing credential rows read NULL for
            // shaSecurityCode.
            database.execSQL("ALTER TABLE `t_server_credential` ADD COLUMN `shaSecurityCode` TEXT");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_4_5 = new androidx.room.migration.Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `t_user` ADD COLUMN `shaPwd` TEXT");
        }
    };

    // Each step runs inside the upgrade transaction, so a failing statement rolls back the whole 5
    // to 6 step rather than leaving a half-migrated schema.
    static final androidx.room.migration.Migration MIGRATION_5_6 = new androidx.room.migration.Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            LOGGER.info("migrate from 5 to 6");
            // Copies each row's resolution into the new options table keyed by userId and uuid,
            // leaving pp_legacy NULL for copied rows; a duplicate pair in the old table would
            // break the composite primary key and abort the step.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `t_server_connect_option` (" +
                            "`userId` TEXT NOT NULL, " +
                            "`uuid` TEXT NOT NULL, " +
                            "`resolution` TEXT, " +
                            "`pp_legacy` INTEGER, " +
                            "PRIMARY KEY (`userId`, `uuid`)" +
                            ")");
            database.execSQL(
                    "INSERT INTO `t_server_connect_option` (" +
                            "`userId`, " +
                            "`uuid`, " +
                            "`resolution`) " +
                            "SELECT `userId`, `uuid`, `resolution` FROM `t_server_resolution`"
            );
            database.execSQL("DROP TABLE `t_server_resolution`");

            // Rebuilds t_server_credential with only these six columns: create a temporary table,
            // copy the rows across, drop the original, then rename. The drop must come before the
            // rename because the name is still taken until then, and any other columns of the old
            // table are discarded.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `t_tmp` (" +
                            "`userId` TEXT NOT NULL, " +
                            "`uuid` TEXT NOT NULL, " +
                            "`osDomain` TEXT, " +
                            "`osAcct` TEXT, " +
                            "`osPwd` TEXT, " +
                            "`shaSecurityCode` TEXT, " +
                            "PRIMARY KEY (`userId`, `uuid`)" +
                            ")");
            database.execSQL(
                    "INSERT INTO `t_tmp` (" +
                            "`userId`, " +
                            "`uuid`, " +
                            "`osDomain`, " +
                            "`osAcct`, " +
                            "`osPwd`, " +
                            "`shaSecurityCode`) " +
                            "SELECT `userId`, `uuid`, `osDomain`, `osAcct`, `osPwd`, `shaSecurityCode` FROM `t_server_credential`"
            );
            database.execSQL("DROP TABLE `t_server_credential`");
            database.execSQL("ALTER TABLE `t_tmp` RENAME to `t_server_credential`");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_6_7 = new androidx.room.migration.Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Added as nullable with no default, so every existing options row reads NULL for quic
            // until it is written.
            database.execSQL(
                    "ALTER TABLE `t_server_connect_option` ADD COLUMN `quic` INTEGER"
            );
        }
    };
}
