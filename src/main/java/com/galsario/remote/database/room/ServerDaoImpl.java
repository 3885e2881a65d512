/*
 * Stores and reads AddedServer rows (userId, host, port) in t_added_server through Room. The
 * constructor prepares the insert, delete and bulk-delete statements once, bound to the given
 * database. Each write method wraps one of these statements in a transaction that commits only if
 * the statement returns normally. Blocking reads turn each cursor row into a new AddedServer and
 * return either a list or the first match. The observe methods and getAll instead hand a query to
 * Room's invalidation tracker, which reruns it whenever t_added_server changes.
 */
package com.galsario.remote.database.room;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Room 2.6.1 implementation of AddedServerDao over t_added_server, in the form that Room's compiler gives it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerDaoImpl implements AddedServerDao {
  // Every query, transaction and prepared statement in this class goes through this one database.
  private final RoomDatabase __db;

  // Used by insert and insertAll: a row that breaks a table constraint makes the statement fail
  // and throw, so the enclosing transaction rolls back.
  private final EntityInsertionAdapter<AddedServer> __insertionAdapterOfAddedServerABORT;

  // Used only by insertOrReplace, where a conflicting row is deleted and the new one written in
  // its place.
  private final EntityInsertionAdapter<AddedServer> __insertionAdapterOfAddedServerREPLACE;

  // Deletes by matching all three columns, so an entry is removed only if userId, host and port
  // all equal a stored row.
  private final EntityDeletionOrUpdateAdapter<AddedServer> __deletionAdapterOfAddedServer;

  // Shared statements hold one compiled statement that is reused across calls; acquire and release
  // must bracket each use.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  // Builds all adapters and shared statements up front; their SQL is compiled lazily when first
  // acquired, not here.
  public ServerDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddedServerABORT = new EntityInsertionAdapter<AddedServer>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Parameters are bound by position: 1 userId, 2 host, 3 port, matching the bind method
        // below.
        return "INSERT OR ABORT INTO `t_added_server` (`userId`,`host`,`port`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final AddedServer entity) {
        // A null field is bound as SQL NULL rather than passed to bindString.
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.host == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.host);
        }
        // Port is a primitive int, widened to a long for binding, so it is never null.
        statement.bindLong(3, entity.port);
      }
    };
    this.__insertionAdapterOfAddedServerREPLACE = new EntityInsertionAdapter<AddedServer>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same column order and binding as the ABORT adapter; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `t_added_server` (`userId`,`host`,`port`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final AddedServer entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.host == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.host);
        }
        statement.bindLong(3, entity.port);
      }
    };
    this.__deletionAdapterOfAddedServer = new EntityDeletionOrUpdateAdapter<AddedServer>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With SQL equality, a null userId or host bound here matches no row, so deleting such an
        // entry removes nothing.
        return "DELETE FROM `t_added_server` WHERE `userId` = ? AND `host` = ? AND `port` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final AddedServer entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.host == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.host);
        }
        statement.bindLong(3, entity.port);
      }
    };
    // Takes no parameters, so it removes every row for all users.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM t_added_server";
        return _query;
      }
    };
    // The single placeholder is bound per call in deleteByUserId.
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM t_added_server WHERE userId = ?";
        return _query;
      }
    };
  }

  // The transaction makes the insert atomic; if the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back.
  @Override
  public void insert(final AddedServer entry) {
    __db.assertNotSuspendingTransaction();
    // assertNotSuspendingTransaction above must run before this, since it checks the calling
    // thread is not inside a suspending Room transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddedServerABORT.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insert, but uses the REPLACE adapter, so an existing conflicting
  // row is overwritten instead of causing an exception.
  @Override
  public void insertOrReplace(final AddedServer entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddedServerREPLACE.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The adapter's handle runs the DELETE for this entry's userId, host and port; if no row
  // matches, nothing changes and no error is raised.
  @Override
  public void deleteEntry(final AddedServer entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAddedServer.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All rows go in one transaction with OR ABORT, so one conflicting entry makes the whole list
  // roll back, not just that row.
  @Override
  public void insertAll(final List<AddedServer> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddedServerABORT.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the query once on the calling thread and returns a fresh list, empty when the table has
  // no rows.
  @Override
  public List<AddedServer> loadAll() {
    final String _sql = "SELECT * FROM t_added_server";
    // Takes a query object from Room's pool with room for 0 arguments; the release in the finally
    // block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop; a missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      // The list is sized to the row count, e.g. 3 rows gives capacity 3, so adding them never
      // grows it.
      final List<AddedServer> _result = new ArrayList<AddedServer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddedServer _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        // Each row becomes a new AddedServer built from its userId, host and port, in that order.
        _item = new AddedServer(_tmpUserId,_tmpHost,_tmpPort);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally keeps the pool entry from
      // leaking when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // A null userId is bound as NULL, and userId = NULL is never true in SQL, so loadByUserId(null)
  // returns an empty list.
  @Override
  public List<AddedServer> loadByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_added_server WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final List<AddedServer> _result = new ArrayList<AddedServer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddedServer _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _item = new AddedServer(_tmpUserId,_tmpHost,_tmpPort);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first matching row, or null when none matches; LIMIT 1 stops SQLite after one hit.
  @Override
  public AddedServer findByKey(final String userId, final String host, final int port) {
    final String _sql = "SELECT * FROM t_added_server WHERE userId = ? AND host = ? AND port = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (host == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, host);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, port);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final AddedServer _result;
      // moveToFirst is false on an empty result, which is what leads to the null return.
      if (_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _result = new AddedServer(_tmpUserId,_tmpHost,_tmpPort);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Binds the three arguments now, once; the LiveData then reruns the same bound query each time
  // t_added_server changes.
  @Override
  public LiveData<AddedServer> observeByKey(final String userId, final String host, final int port) {
    final String _sql = "SELECT * FROM t_added_server WHERE userId = ? AND host = ? AND port = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (host == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, host);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, port);
    // The tracker watches t_added_server, and false means the query is not wrapped in a
    // transaction. Room runs call() on its own executor when the LiveData is active and the table
    // is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_added_server"}, false, new Callable<AddedServer>() {
      @Override
      @Nullable
      public AddedServer call() throws Exception {
        // No assertNotSuspendingTransaction here, because this runs on Room's thread rather than
        // the caller's.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final AddedServer _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            _result = new AddedServer(_tmpUserId,_tmpHost,_tmpPort);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement must outlive many call() runs, so it is released only when this Callable is
      // garbage-collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Like loadAll, but delivers a fresh list through LiveData each time the table changes; an empty
  // table yields an empty list.
  @Override
  public LiveData<List<AddedServer>> getAll() {
    final String _sql = "SELECT * FROM t_added_server";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_added_server"}, false, new Callable<List<AddedServer>>() {
      @Override
      @Nullable
      public List<AddedServer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final List<AddedServer> _result = new ArrayList<AddedServer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AddedServer _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            _item = new AddedServer(_tmpUserId,_tmpHost,_tmpPort);
            _result.add(_item);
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

  // The shared statement is acquired outside the transaction and released in the outer finally, so
  // it returns to reuse even if the delete throws.
  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached compiled statement when it is free, so repeated calls avoid
    // recompiling the SQL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Binding happens before the transaction begins; as in loadByUserId, a null userId matches no
  // row, so nothing is deleted.
  @Override
  public void deleteByUserId(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  // Binds userId once at creation; later table changes rerun the query with that same value, so a
  // different user needs a new LiveData.
  @Override
  public LiveData<List<AddedServer>> observeByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_added_server WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_added_server"}, false, new Callable<List<AddedServer>>() {
      @Override
      @Nullable
      public List<AddedServer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final List<AddedServer> _result = new ArrayList<AddedServer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AddedServer _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            _item = new AddedServer(_tmpUserId,_tmpHost,_tmpPort);
            _result.add(_item);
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

  // Returns an empty list because every column maps to String or int directly, so no type
  // converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
