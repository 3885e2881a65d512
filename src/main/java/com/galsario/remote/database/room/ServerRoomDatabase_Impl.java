/*
 * Implements the abstract ServerRoomDatabase with Room. It declares thirteen tables, nearly all
 * keyed by a userId column. It creates them on first open, checks the stored schema against the
 * expected one when RoomOpenHelper asks, and empties them on request. Each DAO getter builds its
 * implementation once under a lock, caches it in a volatile field and passes this database to the
 * constructor. createOpenHelper wires in a RoomOpenHelper.Delegate whose callbacks create, drop,
 * open and validate the tables. createInvalidationTracker lists the same thirteen tables so that
 * observers hear about writes, and the type converter map covers all fourteen DAO interfaces.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final, so the getters and schema callbacks here are the only implementation of
 * ServerRoomDatabase's abstract members that this class provides. The DAO caches below are its
 * only per-instance state; table data lives in the database reached through the open helper.
 */
public final class ServerRoomDatabase_Impl extends ServerRoomDatabase{

  /**
   * Each DAO field starts null and is set at most once by its getter. volatile lets the unlocked
   * first read in a getter see a fully built DAO published by another thread. Fourteen DAO fields
   * exist against thirteen tables; serverDetailDao has no table of its own in the schema below.
   */
  private volatile AddedServerDao addedServerDao;
  private volatile AssociateRegionDao associateRegionDao;
  private volatile ChatMessageDao chatMessageDao;
  private volatile FeatureDao featureDao;
  private volatile LookupDao lookupDao;
  private volatile MessageDao messageDao;
  private volatile RecentServerDao recentServerDao;
  private volatile RegionDao regionDao;
  private volatile IapReceiptDao2 iapReceiptDao;
  private volatile ServerConnectOptionDao serverConnectOptionDao;
  private volatile ServerCredentialDao serverCredentialDao;
  private volatile ServerDetailDao serverDetailDao;
  private volatile ServerMacDao serverMacDao;
  private volatile UserDao userDao;

  /**
   * Returns the ChatMessageDao, creating a ChatMessageDaoImpl on first use. All getters share the
   * same double-checked pattern, so each caller gets one shared instance for the life of this
   * database object.
   */
  @Override
  public ChatMessageDao getServerDao() {
    // Fast path: once the field is set, no lock is taken. This read is only sound because the
    // field is volatile.
    if (chatMessageDao != null) {
      return chatMessageDao;
    } else {
      // Locks on this database instance, which every getter uses. Two different DAOs being created
      // at the same moment therefore wait for each other, but that happens at most once per DAO.
      synchronized(this) {
        // Second check inside the lock. A thread that lost the race finds the field already set
        // and returns that instance instead of building a second one.
        if(chatMessageDao == null) {
          chatMessageDao = new ChatMessageDaoImpl(this);
        }
        return chatMessageDao;
      }
    }
  }

  /**
   * Returns the ServerConnectOptionDao, built as a ServerConnectOptionDaoImpl on first call and
   * then reused.
   */
  @Override
  public ServerConnectOptionDao getChatMessageDao() {
    if (serverConnectOptionDao != null) {
      return serverConnectOptionDao;
    } else {
      synchronized(this) {
        if(serverConnectOptionDao == null) {
          serverConnectOptionDao = new ServerConnectOptionDaoImpl(this);
        }
        return serverConnectOptionDao;
      }
    }
  }

  /**
   * Returns the ServerCredentialDao as a cached ServerCredentialDaoImpl. The lazy creation follows
   * the pattern described on getServerDao.
   */
  @Override
  public ServerCredentialDao getUserDao() {
    if (serverCredentialDao != null) {
      return serverCredentialDao;
    } else {
      synchronized(this) {
        if(serverCredentialDao == null) {
          serverCredentialDao = new ServerCredentialDaoImpl(this);
        }
        return serverCredentialDao;
      }
    }
  }

  /**
   * Returns the FeatureDao, a FeatureDaoImpl created once under the instance lock.
   */
  @Override
  public FeatureDao getAccountDao() {
    if (featureDao != null) {
      return featureDao;
    } else {
      synchronized(this) {
        if(featureDao == null) {
          featureDao = new FeatureDaoImpl(this);
        }
        return featureDao;
      }
    }
  }

  /**
   * Returns the LookupDao, backed by a single LookupDaoImpl made on first request.
   */
  @Override
  public LookupDao getRegionDao() {
    if (lookupDao != null) {
      return lookupDao;
    } else {
      synchronized(this) {
        if(lookupDao == null) {
          lookupDao = new LookupDaoImpl(this);
        }
        return lookupDao;
      }
    }
  }

  /**
   * Returns the ServerMacDao, a ServerMacDaoImpl built lazily and cached in serverMacDao.
   */
  @Override
  public ServerMacDao getRecentDao() {
    if (serverMacDao != null) {
      return serverMacDao;
    } else {
      synchronized(this) {
        if(serverMacDao == null) {
          serverMacDao = new ServerMacDaoImpl(this);
        }
        return serverMacDao;
      }
    }
  }

  /**
   * Returns the AddedServerDao. Unlike most getters here, the implementing class name does not
   * follow the interface name.
   */
  @Override
  public AddedServerDao getCredentialDao() {
    if (addedServerDao != null) {
      return addedServerDao;
    } else {
      synchronized(this) {
        if(addedServerDao == null) {
          // AddedServerDao is served by ServerDaoImpl. The same pairing is registered in
          // getRequiredTypeConverters.
          addedServerDao = new ServerDaoImpl(this);
        }
        return addedServerDao;
      }
    }
  }

  /**
   * Returns the MessageDao, a MessageDaoImpl created on first call.
   */
  @Override
  public MessageDao getMessageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  /**
   * Returns the IapReceiptDao2 held in the field named iapReceiptDao, whose type is the interface
   * and not the class of the same name.
   */
  @Override
  public IapReceiptDao2 getSettingDao() {
    if (iapReceiptDao != null) {
      return iapReceiptDao;
    } else {
      synchronized(this) {
        if(iapReceiptDao == null) {
          // IapReceiptDao2 is served by IapReceiptDao, as also registered in getRequiredTypeConverters.
          iapReceiptDao = new IapReceiptDao(this);
        }
        return iapReceiptDao;
      }
    }
  }

  /**
   * Returns the RecentServerDao, built once as a RecentServerDaoImpl.
   */
  @Override
  public RecentServerDao getResolutionDao() {
    if (recentServerDao != null) {
      return recentServerDao;
    } else {
      synchronized(this) {
        if(recentServerDao == null) {
          recentServerDao = new RecentServerDaoImpl(this);
        }
        return recentServerDao;
      }
    }
  }

  /**
   * Returns the AssociateRegionDao, an AssociateRegionDaoImpl cached after first use.
   */
  @Override
  public AssociateRegionDao getTagDao() {
    if (associateRegionDao != null) {
      return associateRegionDao;
    } else {
      synchronized(this) {
        if(associateRegionDao == null) {
          associateRegionDao = new AssociateRegionDaoImpl(this);
        }
        return associateRegionDao;
      }
    }
  }

  /**
   * Returns the RegionDao, a RegionDaoImpl made under the lock on first request.
   */
  @Override
  public RegionDao getOptionDao() {
    if (regionDao != null) {
      return regionDao;
    } else {
      synchronized(this) {
        if(regionDao == null) {
          regionDao = new RegionDaoImpl(this);
        }
        return regionDao;
      }
    }
  }

  /**
   * Returns the ServerDetailDao. No t_server_detail table exists among the thirteen declared
   * below.
   */
  @Override
  public ServerDetailDao getSessionDao() {
    if (serverDetailDao != null) {
      return serverDetailDao;
    } else {
      synchronized(this) {
        if(serverDetailDao == null) {
          // ServerDetailDao is served by ServerInfoDaoImpl, as also registered in
          // getRequiredTypeConverters.
          serverDetailDao = new ServerInfoDaoImpl(this);
        }
        return serverDetailDao;
      }
    }
  }

  /**
   * Returns the UserDao, backed by UserDao_Impl, whose name uses an underscore unlike the other
   * implementing classes.
   */
  @Override
  public UserDao getDeviceDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDao_Impl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * Deletes every row from all thirteen tables in one transaction, then compacts the file.
   * room_master_table is left alone, so the stored identity hash survives and the next open still
   * sees a matching schema.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, because the deletes and the VACUUM that
    // follow can block for a long time.
    super.assertNotMainThread();
    // Takes the writable database up front so the same handle can run the checkpoint and VACUUM
    // after the transaction has ended.
    SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Wrapping the deletes in one transaction makes them all-or-nothing. If any DELETE throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back, leaving every table as
      // it was.
      super.beginTransaction();
      // The order of these deletes carries no constraint: every table is validated below with an
      // empty foreign key set, so no row depends on another table.
      _db.execSQL("DELETE FROM `t_server_credential`");
      _db.execSQL("DELETE FROM `t_server_connect_option`");
      _db.execSQL("DELETE FROM `t_server_mac`");
      _db.execSQL("DELETE FROM `t_added_server`");
      _db.execSQL("DELETE FROM `t_region`");
      _db.execSQL("DELETE FROM `t_lookup`");
      _db.execSQL("DELETE FROM `t_associate_region`");
      _db.execSQL("DELETE FROM `t_iap_receipt`");
      _db.execSQL("DELETE FROM `t_server_recent`");
      _db.execSQL("DELETE FROM `t_feature`");
      _db.execSQL("DELETE FROM `t_user`");
      _db.execSQL("DELETE FROM `t_chat_messages`");
      _db.execSQL("DELETE FROM `t_messages`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded. It commits when setTransactionSuccessful was
      // reached and rolls back otherwise.
      super.endTransaction();
      // Forces a full WAL checkpoint, so that pages freed by the deletes are written into the main
      // file before VACUUM rebuilds it. The returned cursor is closed at once because only the
      // side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller was already inside an outer
      // transaction, this endTransaction did not close it, so the VACUUM is skipped rather than
      // failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker that records which tables were written, so queries observing them can
   * rerun. Both maps are empty: no table here has an FTS shadow table, and no views are declared.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the same thirteen tables as clearAllTables and createAllTables. A new table must be
    // added here too, or writes to it will not notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_server_credential","t_server_connect_option","t_server_mac","t_added_server","t_region","t_lookup","t_associate_region","t_iap_receipt","t_server_recent","t_feature","t_user","t_chat_messages","t_messages");
  }

  /**
   * Builds the SQLite open helper for this database. Room calls this during setup; the delegate's
   * callbacks then run as the file is created, opened or migrated.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 passed to Delegate is the schema version. Opening a file stored at a lower version
    // makes RoomOpenHelper run migrations, then call onValidateSchema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Composite key (userId, uuid): one credential row per user and uuid pair.
        // t_server_connect_option and t_server_mac use the same key shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_server_credential` (`userId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `osDomain` TEXT, `osAcct` TEXT, `osPwd` TEXT, `shaSecurityCode` TEXT, PRIMARY KEY(`userId`, `uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_server_connect_option` (`userId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `resolution` TEXT, `pp_legacy` INTEGER, `quic` INTEGER, PRIMARY KEY(`userId`, `uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_server_mac` (`userId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `mac` TEXT, PRIMARY KEY(`userId`, `uuid`))");
        // port is part of the primary key, so the same host saved with ports 3389 and 3390 for one
        // user gives two distinct rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_added_server` (`userId` TEXT NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, PRIMARY KEY(`userId`, `host`, `port`))");
        // Only userId is the key, so each user holds at most one t_region row. Inserting a second
        // code for the same user conflicts on userId. t_lookup and t_user are keyed the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_region` (`userId` TEXT NOT NULL, `code` TEXT NOT NULL, `name` TEXT, `version` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_lookup` (`userId` TEXT NOT NULL, `version` TEXT NOT NULL, `infraGen` INTEGER NOT NULL, `fqdn` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_associate_region` (`userId` TEXT NOT NULL, `code` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`userId`, `code`))");
        // Receipts are unique per (userId, sku). Storing a second purchase of the same sku for a
        // user collides with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_iap_receipt` (`userId` TEXT NOT NULL, `storeUserId` TEXT, `sku` TEXT NOT NULL, `transaction` TEXT, `purchaseToken` TEXT, `timeStamp` TEXT, `price` TEXT, `currency` TEXT, PRIMARY KEY(`userId`, `sku`))");
        // sessionType is part of the key, so one server uuid can appear once per session type for
        // the same user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_server_recent` (`userId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `sessionType` INTEGER NOT NULL, `name` TEXT, `devType` INTEGER NOT NULL, `startTimestamp` INTEGER NOT NULL, `hostname` TEXT, `resolution` TEXT, `port` INTEGER NOT NULL, `shareToken` TEXT, `shareCategory` INTEGER NOT NULL, `srsType` INTEGER NOT NULL, PRIMARY KEY(`userId`, `uuid`, `sessionType`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_feature` (`userId` TEXT NOT NULL, `feature` TEXT NOT NULL, `kind` TEXT, `time_left` INTEGER, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`userId`, `feature`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`userId` TEXT NOT NULL, `name` TEXT, `pwd` TEXT, `shaPwd` TEXT, `sso` INTEGER NOT NULL, `gateway` TEXT, `lastLogin` INTEGER NOT NULL, `alias` TEXT, PRIMARY KEY(`userId`))");
        // id is filled in by SQLite with AUTOINCREMENT, so chat rows never collide on key. userId
        // and uuid are plain columns and may repeat.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_chat_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, `content` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_messages` (`key` INTEGER NOT NULL, `userId` TEXT NOT NULL, `id` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `category` INTEGER NOT NULL, `severity` INTEGER NOT NULL, `kTracking` INTEGER NOT NULL, `since` INTEGER NOT NULL, `until` INTEGER NOT NULL, `title` TEXT, `image` TEXT, `content` TEXT, `linkStyle` INTEGER NOT NULL, `linkText` TEXT, `linkUrl` TEXT, `receiveTime` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `closed` INTEGER NOT NULL, `clicked` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Room's own bookkeeping table. INSERT OR REPLACE on the fixed id keeps exactly one row,
        // overwriting the hash on every create. The hash written here must equal the first hash
        // passed to RoomOpenHelper below, or the identity check on open fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1eb6bb0da112c838487c3296605ee710')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_server_credential`");
        _db.execSQL("DROP TABLE IF EXISTS `t_server_connect_option`");
        _db.execSQL("DROP TABLE IF EXISTS `t_server_mac`");
        _db.execSQL("DROP TABLE IF EXISTS `t_added_server`");
        _db.execSQL("DROP TABLE IF EXISTS `t_region`");
        _db.execSQL("DROP TABLE IF EXISTS `t_lookup`");
        _db.execSQL("DROP TABLE IF EXISTS `t_associate_region`");
        _db.execSQL("DROP TABLE IF EXISTS `t_iap_receipt`");
        _db.execSQL("DROP TABLE IF EXISTS `t_server_recent`");
        _db.execSQL("DROP TABLE IF EXISTS `t_feature`");
        _db.execSQL("DROP TABLE IF EXISTS `t_user`");
        _db.execSQL("DROP TABLE IF EXISTS `t_chat_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `t_messages`");
        // mCallbacks comes from RoomDatabase and is null when no callbacks were registered, so
        // each loop guards against that.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before internalInitInvalidationTracker runs, because the tracker
        // setup works against the now-open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Do nothing
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers after a migration. No table here has FTS shadow tables, so
        // this has nothing of this schema's own to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Map capacity equals the column count, 6 here. Each Column takes name, SQL type, not-null
        // flag, primary key position, and default value (null throughout).
        final HashMap<String, TableInfo.Column> _columnsts_server_credential = new HashMap<String, TableInfo.Column>(6);
        // Position 1 for userId and 2 for uuid mirrors PRIMARY KEY(`userId`, `uuid`). A position
        // of 0, as on osDomain, marks a column outside the key.
        _columnsts_server_credential.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_credential.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_credential.put("osDomain", new TableInfo.Column("osDomain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_credential.put("osAcct", new TableInfo.Column("osAcct", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_credential.put("osPwd", new TableInfo.Column("osPwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_credential.put("shaSecurityCode", new TableInfo.Column("shaSecurityCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_server_credential = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_server_credential = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_server_credential = new TableInfo("t_server_credential", _columnsts_server_credential, _foreignKeysts_server_credential, _indicests_server_credential);
        // TableInfo.read reads the real table definition from the open database. equals then
        // compares columns, foreign keys and indices, which must all be empty sets here.
        final TableInfo _existingts_server_credential = TableInfo.read(_db, "t_server_credential");
        // Any difference (a missing column, a changed type or nullability, a shifted key position)
        // ends validation. RoomOpenHelper then refuses to open the database with this message.
        if (! _infots_server_credential.equals(_existingts_server_credential)) {
          return new RoomOpenHelper.ValidationResult(false, "t_server_credential(com.galsario.remote.database.room.RoomCredential).\n"
                  + " Expected:\n" + _infots_server_credential + "\n"
                  + " Found:\n" + _existingts_server_credential);
        }
        final HashMap<String, TableInfo.Column> _columnsts_server_connect_option = new HashMap<String, TableInfo.Column>(5);
        _columnsts_server_connect_option.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_connect_option.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_connect_option.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_connect_option.put("pp_legacy", new TableInfo.Column("pp_legacy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_connect_option.put("quic", new TableInfo.Column("quic", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_server_connect_option = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_server_connect_option = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_server_connect_option = new TableInfo("t_server_connect_option", _columnsts_server_connect_option, _foreignKeysts_server_connect_option, _indicests_server_connect_option);
        final TableInfo _existingts_server_connect_option = TableInfo.read(_db, "t_server_connect_option");
        if (! _infots_server_connect_option.equals(_existingts_server_connect_option)) {
          return new RoomOpenHelper.ValidationResult(false, "t_server_connect_option(com.galsario.remote.database.room.RoomConnectOption).\n"
                  + " Expected:\n" + _infots_server_connect_option + "\n"
                  + " Found:\n" + _existingts_server_connect_option);
        }
        final HashMap<String, TableInfo.Column> _columnsts_server_mac = new HashMap<String, TableInfo.Column>(3);
        _columnsts_server_mac.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_mac.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_mac.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_server_mac = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_server_mac = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_server_mac = new TableInfo("t_server_mac", _columnsts_server_mac, _foreignKeysts_server_mac, _indicests_server_mac);
        final TableInfo _existingts_server_mac = TableInfo.read(_db, "t_server_mac");
        if (! _infots_server_mac.equals(_existingts_server_mac)) {
          return new RoomOpenHelper.ValidationResult(false, "t_server_mac(com.galsario.remote.database.room.RoomMac).\n"
                  + " Expected:\n" + _infots_server_mac + "\n"
                  + " Found:\n" + _existingts_server_mac);
        }
        final HashMap<String, TableInfo.Column> _columnsts_added_server = new HashMap<String, TableInfo.Column>(3);
        _columnsts_added_server.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_added_server.put("host", new TableInfo.Column("host", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_added_server.put("port", new TableInfo.Column("port", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_added_server = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_added_server = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_added_server = new TableInfo("t_added_server", _columnsts_added_server, _foreignKeysts_added_server, _indicests_added_server);
        final TableInfo _existingts_added_server = TableInfo.read(_db, "t_added_server");
        if (! _infots_added_server.equals(_existingts_added_server)) {
          return new RoomOpenHelper.ValidationResult(false, "t_added_server(com.galsario.remote.database.room.RoomAddedServer).\n"
                  + " Expected:\n" + _infots_added_server + "\n"
                  + " Found:\n" + _existingts_added_server);
        }
        final HashMap<String, TableInfo.Column> _columnsts_region = new HashMap<String, TableInfo.Column>(5);
        _columnsts_region.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // code is NOT NULL but has key position 0, matching the single-column PRIMARY
        // KEY(`userId`) in createAllTables.
        _columnsts_region.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_region.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_region.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_region.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_region = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_region = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_region = new TableInfo("t_region", _columnsts_region, _foreignKeysts_region, _indicests_region);
        final TableInfo _existingts_region = TableInfo.read(_db, "t_region");
        if (! _infots_region.equals(_existingts_region)) {
          return new RoomOpenHelper.ValidationResult(false, "t_region(com.galsario.remote.database.room.RoomRegion).\n"
                  + " Expected:\n" + _infots_region + "\n"
                  + " Found:\n" + _existingts_region);
        }
        final HashMap<String, TableInfo.Column> _columnsts_lookup = new HashMap<String, TableInfo.Column>(4);
        _columnsts_lookup.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_lookup.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_lookup.put("infraGen", new TableInfo.Column("infraGen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_lookup.put("fqdn", new TableInfo.Column("fqdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_lookup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_lookup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_lookup = new TableInfo("t_lookup", _columnsts_lookup, _foreignKeysts_lookup, _indicests_lookup);
        final TableInfo _existingts_lookup = TableInfo.read(_db, "t_lookup");
        if (! _infots_lookup.equals(_existingts_lookup)) {
          return new RoomOpenHelper.ValidationResult(false, "t_lookup(com.galsario.remote.database.room.RoomLookup).\n"
                  + " Expected:\n" + _infots_lookup + "\n"
                  + " Found:\n" + _existingts_lookup);
        }
        final HashMap<String, TableInfo.Column> _columnsts_associate_region = new HashMap<String, TableInfo.Column>(3);
        _columnsts_associate_region.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_associate_region.put("code", new TableInfo.Column("code", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_associate_region.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_associate_region = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_associate_region = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_associate_region = new TableInfo("t_associate_region", _columnsts_associate_region, _foreignKeysts_associate_region, _indicests_associate_region);
        final TableInfo _existingts_associate_region = TableInfo.read(_db, "t_associate_region");
        if (! _infots_associate_region.equals(_existingts_associate_region)) {
          return new RoomOpenHelper.ValidationResult(false, "t_associate_region(com.galsario.remote.database.room.RoomRegionAssociated).\n"
                  + " Expected:\n" + _infots_associate_region + "\n"
                  + " Found:\n" + _existingts_associate_region);
        }
        final HashMap<String, TableInfo.Column> _columnsts_iap_receipt = new HashMap<String, TableInfo.Column>(8);
        _columnsts_iap_receipt.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_iap_receipt.put("storeUserId", new TableInfo.Column("storeUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sku takes key position 2 even though storeUserId is declared between it and userId. Key
        // position follows the PRIMARY KEY clause, not the column order.
        _columnsts_iap_receipt.put("sku", new TableInfo.Column("sku", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_iap_receipt.put("transaction", new TableInfo.Column("transaction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_iap_receipt.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_iap_receipt.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_iap_receipt.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_iap_receipt.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_iap_receipt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_iap_receipt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_iap_receipt = new TableInfo("t_iap_receipt", _columnsts_iap_receipt, _foreignKeysts_iap_receipt, _indicests_iap_receipt);
        final TableInfo _existingts_iap_receipt = TableInfo.read(_db, "t_iap_receipt");
        if (! _infots_iap_receipt.equals(_existingts_iap_receipt)) {
          return new RoomOpenHelper.ValidationResult(false, "t_iap_receipt(com.galsario.remote.database.room.RoomReceipt).\n"
                  + " Expected:\n" + _infots_iap_receipt + "\n"
                  + " Found:\n" + _existingts_iap_receipt);
        }
        final HashMap<String, TableInfo.Column> _columnsts_server_recent = new HashMap<String, TableInfo.Column>(12);
        _columnsts_server_recent.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // sessionType is position 3, completing the three-column key (userId, uuid, sessionType).
        _columnsts_server_recent.put("sessionType", new TableInfo.Column("sessionType", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("devType", new TableInfo.Column("devType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("hostname", new TableInfo.Column("hostname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("shareToken", new TableInfo.Column("shareToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("shareCategory", new TableInfo.Column("shareCategory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_server_recent.put("srsType", new TableInfo.Column("srsType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_server_recent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_server_recent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_server_recent = new TableInfo("t_server_recent", _columnsts_server_recent, _foreignKeysts_server_recent, _indicests_server_recent);
        final TableInfo _existingts_server_recent = TableInfo.read(_db, "t_server_recent");
        if (! _infots_server_recent.equals(_existingts_server_recent)) {
          return new RoomOpenHelper.ValidationResult(false, "t_server_recent(com.galsario.remote.database.room.RoomRecentServer).\n"
                  + " Expected:\n" + _infots_server_recent + "\n"
                  + " Found:\n" + _existingts_server_recent);
        }
        final HashMap<String, TableInfo.Column> _columnsts_feature = new HashMap<String, TableInfo.Column>(5);
        _columnsts_feature.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_feature.put("feature", new TableInfo.Column("feature", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_feature.put("kind", new TableInfo.Column("kind", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_feature.put("time_left", new TableInfo.Column("time_left", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_feature.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_feature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_feature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_feature = new TableInfo("t_feature", _columnsts_feature, _foreignKeysts_feature, _indicests_feature);
        final TableInfo _existingts_feature = TableInfo.read(_db, "t_feature");
        if (! _infots_feature.equals(_existingts_feature)) {
          return new RoomOpenHelper.ValidationResult(false, "t_feature(com.galsario.remote.database.room.RoomFeature).\n"
                  + " Expected:\n" + _infots_feature + "\n"
                  + " Found:\n" + _existingts_feature);
        }
        final HashMap<String, TableInfo.Column> _columnsts_user = new HashMap<String, TableInfo.Column>(8);
        _columnsts_user.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_user.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_user.put("pwd", new TableInfo.Column("pwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_user.put("shaPwd", new TableInfo.Column("shaPwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_user.put("sso", new TableInfo.Column("sso", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_user.put("gateway", new TableInfo.Column("gateway", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_user.put("lastLogin", new TableInfo.Column("lastLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_user.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_user = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_user = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_user = new TableInfo("t_user", _columnsts_user, _foreignKeysts_user, _indicests_user);
        final TableInfo _existingts_user = TableInfo.read(_db, "t_user");
        if (! _infots_user.equals(_existingts_user)) {
          return new RoomOpenHelper.ValidationResult(false, "t_user(com.galsario.remote.database.room.RoomUser).\n"
                  + " Expected:\n" + _infots_user + "\n"
                  + " Found:\n" + _existingts_user);
        }
        final HashMap<String, TableInfo.Column> _columnsts_chat_messages = new HashMap<String, TableInfo.Column>(7);
        // id is the only key column (position 1). Its AUTOINCREMENT is not part of the Column
        // description, so it is not compared here.
        _columnsts_chat_messages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_chat_messages.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_chat_messages.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_chat_messages.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_chat_messages.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_chat_messages.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_chat_messages.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_chat_messages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_chat_messages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_chat_messages = new TableInfo("t_chat_messages", _columnsts_chat_messages, _foreignKeysts_chat_messages, _indicests_chat_messages);
        final TableInfo _existingts_chat_messages = TableInfo.read(_db, "t_chat_messages");
        if (! _infots_chat_messages.equals(_existingts_chat_messages)) {
          return new RoomOpenHelper.ValidationResult(false, "t_chat_messages(com.galsario.remote.database.room.RoomChatMsg).\n"
                  + " Expected:\n" + _infots_chat_messages + "\n"
                  + " Found:\n" + _existingts_chat_messages);
        }
        final HashMap<String, TableInfo.Column> _columnsts_messages = new HashMap<String, TableInfo.Column>(19);
        // key is the single primary key column. The other 18 columns carry position 0, for 19
        // entries in a map sized 19.
        _columnsts_messages.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("kind", new TableInfo.Column("kind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("severity", new TableInfo.Column("severity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("kTracking", new TableInfo.Column("kTracking", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("since", new TableInfo.Column("since", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("until", new TableInfo.Column("until", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("linkStyle", new TableInfo.Column("linkStyle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("linkText", new TableInfo.Column("linkText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("receiveTime", new TableInfo.Column("receiveTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("closed", new TableInfo.Column("closed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsts_messages.put("clicked", new TableInfo.Column("clicked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysts_messages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicests_messages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infots_messages = new TableInfo("t_messages", _columnsts_messages, _foreignKeysts_messages, _indicests_messages);
        final TableInfo _existingts_messages = TableInfo.read(_db, "t_messages");
        if (! _infots_messages.equals(_existingts_messages)) {
          return new RoomOpenHelper.ValidationResult(false, "t_messages(com.galsario.remote.database.room.RoomMessage).\n"
                  + " Expected:\n" + _infots_messages + "\n"
                  + " Found:\n" + _existingts_messages);
        }
        // Reached only when all thirteen tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1eb6bb0da112c838487c3296605ee710", "4264c96545665af179b4dc43bc60ba42");
    // The SQLite configuration reuses the context and file name from Room's DatabaseConfiguration
    // and installs the RoomOpenHelper as the callback, so every create, upgrade and open goes
    // through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration picks the concrete SQLite helper. This class only
    // hands it the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Arrays.asList with no arguments gives a fixed-size empty list; adding to it throws.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
      ) {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _daoDepsMap = new HashMap<Class<?>, List<Class<?>>>();
    _daoDepsMap.put(ServerCredentialDao.class, ServerCredentialDaoImpl.getRequiredConverters());
    _daoDepsMap.put(ServerConnectOptionDao.class, ServerConnectOptionDaoImpl.getRequiredConverters());
    _daoDepsMap.put(ServerMacDao.class, ServerMacDaoImpl.getConverters());
    _daoDepsMap.put(ServerDetailDao.class, ServerInfoDaoImpl.getRequiredConverters());
    _daoDepsMap.put(AddedServerDao.class, ServerDaoImpl.getRequiredConverters());
    _daoDepsMap.put(RegionDao.class, RegionDaoImpl.getRequiredConverters());
    _daoDepsMap.put(LookupDao.class, LookupDaoImpl.getRequiredConverters());
    _daoDepsMap.put(AssociateRegionDao.class, AssociateRegionDaoImpl.getRequiredConverters());
    _daoDepsMap.put(IapReceiptDao2.class, IapReceiptDao.getRequiredConverters());
    // RecentServerDao and UserDao take their lists from a method named emptyClassList, and
    // ServerMacDao from getConverters; the other entries call getRequiredConverters.
    _daoDepsMap.put(RecentServerDao.class, RecentServerDaoImpl.emptyClassList());
    _daoDepsMap.put(FeatureDao.class, FeatureDaoImpl.getRequiredConverters());
    _daoDepsMap.put(UserDao.class, UserDao_Impl.emptyClassList());
    _daoDepsMap.put(ChatMessageDao.class, ChatMessageDaoImpl.getRequiredConverters());
    _daoDepsMap.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    // The map is new on each call, so callers may modify it without affecting later calls.
    return _daoDepsMap;
  }
}
