/*
 * Reads and writes rows of the t_server_recent table on top of a RoomDatabase, mapping each row to
 * a RecentServer whose userId, uuid and sessionType together pick out a row for deletes and single
 * lookups. The constructor builds the statements once: an insertion adapter for single and bulk
 * writes, a deletion adapter that binds an entity's key fields, and two shared statements for raw
 * deletes. Each write runs in its own transaction, committed only when the statement finishes
 * without throwing. Reads come as blocking loads that run at once on the caller's thread, and as
 * LiveData whose query reruns when Room reports the table changed.
 */
package com.galsario.remote.database.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentServerDaoImpl implements RecentServerDao {
  /**
   * Every statement runs on this database; its transaction calls bracket each write and its
   * invalidation tracker drives the LiveData queries.
   */
  private final RoomDatabase db;

  /**
   * Writes all twelve columns with INSERT OR REPLACE, so a row that clashes with a stored one on a
   * unique or primary key replaces it instead of failing; insert, insertOrReplace and insertAll
   * all go through it.
   */
  private final EntityInsertionAdapter<RecentServer> insertAdapter;

  /**
   * Deletes the row matching the entity's userId, uuid and sessionType; the other fields of the
   * passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<RecentServer> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<RecentServer> updateAdapter;

  /**
   * Built once and reused through acquire and release, so every call must hand its statement back,
   * as the finally blocks below do.
   */
  private final SharedSQLiteStatement deleteByUserIdStatement;

  /**
   * Same three-column match as deleteAdapter, but bound from plain arguments rather than from an
   * entity.
   */
  private final SharedSQLiteStatement deleteByKeyStatement;

  /**
   * Builds the adapters and shared statements against one database; their SQL comes from each
   * createQuery, and later calls reuse these objects instead of building new ones.
   */
  public RecentServerDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<RecentServer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_server_recent` (`userId`,`uuid`,`sessionType`,`name`,`devType`,`startTimestamp`,`hostname`,`resolution`,`port`,`shareToken`,`shareCategory`,`srsType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentServer value) {
        // Placeholders are 1-based and follow the column list in createQuery, so a column added
        // there needs a bind at the matching index; string fields that may be null are bound with
        // bindNull explicitly.
        if (value.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.userId);
        }
        if (value.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.uuid);
        }
        // Primitive fields cannot be null, so they are bound with bindLong directly, the int
        // values widening to long without change.
        statement.bindLong(3, value.sessionType);
        if (value.name == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.name);
        }
        statement.bindLong(5, value.devType);
        statement.bindLong(6, value.startTimestamp);
        if (value.hostname == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.hostname);
        }
        if (value.resolution == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.resolution);
        }
        statement.bindLong(9, value.port);
        if (value.shareToken == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.shareToken);
        }
        statement.bindLong(11, value.shareCategory);
        statement.bindLong(12, value.srsType);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RecentServer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `t_server_recent` WHERE `userId` = ? AND `uuid` = ? AND `sessionType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentServer value) {
        // Only the three key values are bound, in WHERE clause order: userId at 1, uuid at 2,
        // sessionType at 3.
        if (value.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.userId);
        }
        if (value.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.uuid);
        }
        statement.bindLong(3, value.sessionType);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentServer>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `t_server_recent` SET `userId` = ?,`uuid` = ?,`sessionType` = ?,`name` = ?,`devType` = ?,`startTimestamp` = ?,`hostname` = ?,`resolution` = ?,`port` = ?,`shareToken` = ?,`shareCategory` = ?,`srsType` = ? WHERE `userId` = ? AND `uuid` = ? AND `sessionType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentServer value) {
        if (value.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.userId);
        }
        if (value.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.uuid);
        }
        statement.bindLong(3, value.sessionType);
        if (value.name == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.name);
        }
        statement.bindLong(5, value.devType);
        statement.bindLong(6, value.startTimestamp);
        if (value.hostname == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.hostname);
        }
        if (value.resolution == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.resolution);
        }
        statement.bindLong(9, value.port);
        if (value.shareToken == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.shareToken);
        }
        statement.bindLong(11, value.shareCategory);
        statement.bindLong(12, value.srsType);
        if (value.userId == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.userId);
        }
        if (value.uuid == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.uuid);
        }
        statement.bindLong(15, value.sessionType);
      }
    };
    // Matches every row of one user, whatever its uuid or sessionType.
    this.deleteByUserIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_server_recent WHERE userId = ?";
        return _query;
      }
    };
    this.deleteByKeyStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_server_recent WHERE userId = ? AND uuid = ? AND sessionType = ?";
        return _query;
      }
    };
  }

  /**
   * The whole list is written in one transaction, so if the third of five rows throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the first two back as well; an
   * empty list runs no insert at all.
   */
  @Override
  public void insertAll(final List<RecentServer> servers) {
    // Room's guard against running this blocking call inside a suspending transaction; it runs
    // before the transaction opens.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Given a list, the adapter executes its compiled statement once per element.
      this.insertAdapter.insert(servers);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * The query is bound once here and reused by every rerun; rows come newest first by
   * startTimestamp, so stored timestamps 100, 300 and 200 arrive as 300, 200, 100, and a user with
   * no rows gets an empty list, not null.
   */
  @Override
  public LiveData<List<RecentServer>> observeByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_server_recent WHERE userId = ? ORDER BY startTimestamp DESC";
    // The pooled query is sized for one argument, which must equal the number of ? placeholders in
    // the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Only t_server_recent is watched, so writes to other tables never refresh this LiveData;
    // false marks the query as not run inside a transaction.
    return this.db.getInvalidationTracker().createLiveData(new String[]{"t_server_recent"}, false, new Callable<List<RecentServer>>() {
      @Override
      public List<RecentServer> call() throws Exception {
        // Each rerun opens a fresh cursor over the same bound query and closes it in the finally
        // block, even when mapping throws.
        final Cursor _cursor = androidx.room.util.DBUtil.query(RecentServerDaoImpl.this.db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than per row, and a missing
          // column throws, so renaming a column breaks this mapping at read time.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfShareToken = CursorUtil.getColumnIndexOrThrow(_cursor, "shareToken");
          final int _cursorIndexOfShareCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCategory");
          final int _cursorIndexOfSrsType = CursorUtil.getColumnIndexOrThrow(_cursor, "srsType");
          // getCount presizes the list to the row count, and rows are appended in cursor order,
          // keeping the DESC ordering.
          final List<RecentServer> _result = new ArrayList<RecentServer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSessionType;
            _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
            // The three matching columns go through the constructor; the rest are assigned
            // afterwards, with string columns checked for NULL first.
            final RecentServer _item = new RecentServer(_tmpUserId,_tmpUuid,_tmpSessionType);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            _item.devType = _cursor.getInt(_cursorIndexOfDevType);
            _item.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            if (_cursor.isNull(_cursorIndexOfHostname)) {
              _item.hostname = null;
            } else {
              _item.hostname = _cursor.getString(_cursorIndexOfHostname);
            }
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _item.resolution = null;
            } else {
              _item.resolution = _cursor.getString(_cursorIndexOfResolution);
            }
            _item.port = _cursor.getInt(_cursorIndexOfPort);
            if (_cursor.isNull(_cursorIndexOfShareToken)) {
              _item.shareToken = null;
            } else {
              _item.shareToken = _cursor.getString(_cursorIndexOfShareToken);
            }
            _item.shareCategory = _cursor.getInt(_cursorIndexOfShareCategory);
            _item.srsType = _cursor.getInt(_cursorIndexOfSrsType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, because the
      // LiveData may rerun it at any time while it lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Removes all of one user's recent servers in a single statement; a user with no rows deletes
   * nothing and the transaction still commits.
   */
  @Override
  public void deleteByUserId(final String userId) {
    this.db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and handed back in finally, after
    // endTransaction, whether or not the delete threw.
    final SupportSQLiteStatement _stmt = this.deleteByUserIdStatement.acquire();
    int _argIndex = 1;
    // A null userId binds SQL NULL, and since userId = NULL is never true in SQL, no row is
    // deleted.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteByUserIdStatement.release(_stmt);
    }
  }

  /**
   * Needs no RecentServer object, only the three values the WHERE clause compares; with no
   * matching row it deletes nothing.
   */
  @Override
  public void deleteByKey(final String userId, final String uuid, final int sessionType) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByKeyStatement.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // Each placeholder index is set explicitly, so the bind order must match the SQL: userId,
    // uuid, then sessionType.
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, sessionType);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteByKeyStatement.release(_stmt);
    }
  }

  /**
   * Blocking twin of observeByUserId with the same SQL and ordering; it runs once on the caller's
   * thread and returns a snapshot that later writes do not update.
   */
  @Override
  public List<RecentServer> loadByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_server_recent WHERE userId = ? ORDER BY startTimestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfShareToken = CursorUtil.getColumnIndexOrThrow(_cursor, "shareToken");
      final int _cursorIndexOfShareCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCategory");
      final int _cursorIndexOfSrsType = CursorUtil.getColumnIndexOrThrow(_cursor, "srsType");
      // Rows are appended in cursor order, so the returned list keeps the newest-first order of
      // the SQL.
      final List<RecentServer> _result = new ArrayList<RecentServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final int _tmpSessionType;
        _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        final RecentServer _item = new RecentServer(_tmpUserId,_tmpUuid,_tmpSessionType);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        _item.devType = _cursor.getInt(_cursorIndexOfDevType);
        _item.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        if (_cursor.isNull(_cursorIndexOfHostname)) {
          _item.hostname = null;
        } else {
          _item.hostname = _cursor.getString(_cursorIndexOfHostname);
        }
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _item.resolution = null;
        } else {
          _item.resolution = _cursor.getString(_cursorIndexOfResolution);
        }
        _item.port = _cursor.getInt(_cursorIndexOfPort);
        if (_cursor.isNull(_cursorIndexOfShareToken)) {
          _item.shareToken = null;
        } else {
          _item.shareToken = _cursor.getString(_cursorIndexOfShareToken);
        }
        _item.shareCategory = _cursor.getInt(_cursorIndexOfShareCategory);
        _item.srsType = _cursor.getInt(_cursorIndexOfSrsType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both sit in finally, so an exception
      // from a column lookup still returns the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the single matching row, or null when none matches, and emits again after any change to
   * t_server_recent, including changes to other rows.
   */
  @Override
  public LiveData<RecentServer> observeByKey(final String userId, final String uuid,
      final int sessionType) {
    final String _sql = "SELECT * FROM t_server_recent WHERE userId = ? AND uuid = ? AND sessionType = ? LIMIT 1 ";
    // Three arguments, matching the three placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, sessionType);
    return this.db.getInvalidationTracker().createLiveData(new String[]{"t_server_recent"}, false, new Callable<RecentServer>() {
      @Override
      public RecentServer call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(RecentServerDaoImpl.this.db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfShareToken = CursorUtil.getColumnIndexOrThrow(_cursor, "shareToken");
          final int _cursorIndexOfShareCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCategory");
          final int _cursorIndexOfSrsType = CursorUtil.getColumnIndexOrThrow(_cursor, "srsType");
          final RecentServer _result;
          // moveToFirst is false on an empty cursor, which is how a missing row becomes a null
          // result; LIMIT 1 means at most one row is read.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSessionType;
            _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
            _result = new RecentServer(_tmpUserId,_tmpUuid,_tmpSessionType);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
            _result.devType = _cursor.getInt(_cursorIndexOfDevType);
            _result.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            if (_cursor.isNull(_cursorIndexOfHostname)) {
              _result.hostname = null;
            } else {
              _result.hostname = _cursor.getString(_cursorIndexOfHostname);
            }
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _result.resolution = null;
            } else {
              _result.resolution = _cursor.getString(_cursorIndexOfResolution);
            }
            _result.port = _cursor.getInt(_cursorIndexOfPort);
            if (_cursor.isNull(_cursorIndexOfShareToken)) {
              _result.shareToken = null;
            } else {
              _result.shareToken = _cursor.getString(_cursorIndexOfShareToken);
            }
            _result.shareCategory = _cursor.getInt(_cursorIndexOfShareCategory);
            _result.srsType = _cursor.getInt(_cursorIndexOfSrsType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup of one row by userId, uuid and sessionType; callers must handle null when
   * nothing matches, for example right after deleteByKey with the same three values.
   */
  @Override
  public RecentServer findByKey(final String userId, final String uuid, final int sessionType) {
    final String _sql = "SELECT * FROM t_server_recent WHERE userId = ? AND uuid = ? AND sessionType = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, sessionType);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfShareToken = CursorUtil.getColumnIndexOrThrow(_cursor, "shareToken");
      final int _cursorIndexOfShareCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCategory");
      final int _cursorIndexOfSrsType = CursorUtil.getColumnIndexOrThrow(_cursor, "srsType");
      final RecentServer _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final int _tmpSessionType;
        _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        _result = new RecentServer(_tmpUserId,_tmpUuid,_tmpSessionType);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        _result.devType = _cursor.getInt(_cursorIndexOfDevType);
        _result.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        if (_cursor.isNull(_cursorIndexOfHostname)) {
          _result.hostname = null;
        } else {
          _result.hostname = _cursor.getString(_cursorIndexOfHostname);
        }
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _result.resolution = null;
        } else {
          _result.resolution = _cursor.getString(_cursorIndexOfResolution);
        }
        _result.port = _cursor.getInt(_cursorIndexOfPort);
        if (_cursor.isNull(_cursorIndexOfShareToken)) {
          _result.shareToken = null;
        } else {
          _result.shareToken = _cursor.getString(_cursorIndexOfShareToken);
        }
        _result.shareCategory = _cursor.getInt(_cursorIndexOfShareCategory);
        _result.srsType = _cursor.getInt(_cursorIndexOfSrsType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the INSERT OR REPLACE adapter in its own transaction, so removing a clashing row and
   * writing the new one commit together or not at all.
   */
  @Override
  public void insertOrReplace(final RecentServer recentServer) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertAdapter.insert(recentServer);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Uses the same INSERT OR REPLACE adapter as insertOrReplace, so a row that clashes with a
   * stored one replaces it rather than throwing.
   */
  @Override
  public void insert(final RecentServer recentServer) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertAdapter.insert(recentServer);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * The deletion adapter binds only server's userId, uuid and sessionType, so an entity built from
   * just those three values is enough to remove the stored row.
   */
  @Override
  public void deleteEntry(final RecentServer server) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.deleteAdapter.handle(server);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Returns the shared immutable empty list from Collections, so adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
