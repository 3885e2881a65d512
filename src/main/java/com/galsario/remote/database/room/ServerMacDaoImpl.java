/*
 * Runs ServerMacDao's SQL on t_server_mac through the RoomDatabase passed in. The constructor
 * builds the insert, update and delete statements once. Each write then runs inside a transaction
 * that commits only if the statement returns without throwing. Blocking reads bind their
 * arguments, turn each cursor row into a ServerMac, then close the cursor and release the query.
 * Observing reads give the same mapping to the invalidation tracker, which reruns it whenever
 * t_server_mac changes and pushes the result into LiveData.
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
 * The Room 2.6.1 implementation of ServerMacDao over t_server_mac, in the form that Room's compiler gives it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerMacDaoImpl implements ServerMacDao {
  // Database that every statement and transaction here runs on.
  private final RoomDatabase __db;

  // Shared by insert, insertOrReplace and insertAll; its INSERT OR REPLACE makes a row with an
  // existing userId and uuid take the place of the old one.
  private final EntityInsertionAdapter<ServerMac> __insertionAdapterOfServerMacREPLACE;

  // Holds the statement behind update; it finds the row by the entity's own userId and uuid.
  private final EntityDeletionOrUpdateAdapter<ServerMac> __updateAdapterOfServerMac;

  // Delete statements are compiled once here and lent out through acquire and release, so they are
  // not rebuilt on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserIdAndUuid;

  public ServerMacDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerMacREPLACE = new EntityInsertionAdapter<ServerMac>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `t_server_mac` (`userId`,`uuid`,`mac`) VALUES (?,?,?)";
      }

      // Places 1 to 3 follow the column list userId, uuid, mac; a null field is bound as SQL NULL
      // instead of being passed to bindString.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ServerMac entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.serverId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.serverId);
        }
        if (entity.macAddress == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.macAddress);
        }
      }
    };
    this.__updateAdapterOfServerMac = new EntityDeletionOrUpdateAdapter<ServerMac>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint failure undo this statement and throw, which then ends the
        // caller's transaction without a commit.
        return "UPDATE OR ABORT `t_server_mac` SET `userId` = ?,`uuid` = ?,`mac` = ? WHERE `userId` = ? AND `uuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ServerMac entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.serverId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.serverId);
        }
        if (entity.macAddress == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.macAddress);
        }
        // Places 4 and 5 are the WHERE key, taken from the same entity as places 1 and 2, so the
        // row is found by its current key and the key is written back unchanged; if no row has
        // that key, nothing is updated.
        if (entity.userId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.userId);
        }
        if (entity.serverId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.serverId);
        }
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM t_server_mac WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserIdAndUuid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM t_server_mac WHERE userId = ? AND uuid = ?";
        return _query;
      }
    };
  }

  // Checks first that the call isn't made from inside a suspending transaction, then wraps the
  // single insert in its own transaction.
  @Override
  public void insert(final ServerMac mac) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerMacREPLACE.insert(mac);
      // Reached only if the insert did not throw; otherwise endTransaction below closes the
      // transaction without a commit, so nothing is written.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, so the transaction is closed even when the insert throws.
      __db.endTransaction();
    }
  }

  // Same steps and same REPLACE adapter as insert, so the two calls behave alike.
  @Override
  public void insertOrReplace(final ServerMac mac) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerMacREPLACE.insert(mac);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All rows go in under one transaction: if any row throws, none of the list is kept, and an
  // empty list commits with no change.
  @Override
  public void insertAll(final List<ServerMac> macs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerMacREPLACE.insert(macs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle runs the keyed update for this one entity inside the transaction; its count of changed
  // rows is not returned.
  @Override
  public void update(final ServerMac mac) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfServerMac.handle(mac);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads every row once and blocks the caller; an empty table gives an empty list, never null.
  @Override
  public List<ServerMac> listAll() {
    final String _sql = "SELECT * FROM t_server_mac";
    // Takes a query with no bind arguments from Room's shared pool; it has to be released, which
    // the finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is rather than a copy, and null means the read can't be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found once before the loop; a missing column throws instead of
      // reading from a wrong index.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      // getCount only sizes the list up front; rows are still added one by one below.
      final List<ServerMac> _result = new ArrayList<ServerMac>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServerMac _item;
        final String _tmpUserId;
        // Each column is checked for NULL first, so a NULL cell becomes a null field instead of
        // going through getString.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMac);
        }
        // The mapped row is built with the three-argument constructor, so the uuid column goes
        // into serverId.
        _item = new ServerMac(_tmpUserId,_tmpServerId,_tmpMacAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both happen even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Gives a LiveData of the whole table; the query is acquired once here and reused on every
  // rerun, not released after each one.
  @Override
  public LiveData<List<ServerMac>> getAll() {
    final String _sql = "SELECT * FROM t_server_mac";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching t_server_mac means any write to that table reruns the callable while the LiveData
    // has active observers; false says the read needs no transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_server_mac"}, false, new Callable<List<ServerMac>>() {
      @Override
      @Nullable
      public List<ServerMac> call() throws Exception {
        // Runs again on each rerun, reusing the bound statement with a fresh cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final List<ServerMac> _result = new ArrayList<ServerMac>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerMac _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMac);
            }
            _item = new ServerMac(_tmpUserId,_tmpServerId,_tmpMacAddress);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run; the statement stays held for the next rerun.
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when this callable is garbage collected, because
      // every rerun needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Binds userId as place 1; a null userId binds NULL, and since userId = NULL is never true in
  // SQL, the list comes back empty.
  @Override
  public List<ServerMac> findAllByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_server_mac WHERE userId = ?";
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
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final List<ServerMac> _result = new ArrayList<ServerMac>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServerMac _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMac);
        }
        _item = new ServerMac(_tmpUserId,_tmpServerId,_tmpMacAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The argument is bound once, before the LiveData exists, so every rerun filters on the userId
  // given here.
  @Override
  public LiveData<List<ServerMac>> observeByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_server_mac WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // As in getAll, the query stays held by the callable until the callable is collected.
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_server_mac"}, false, new Callable<List<ServerMac>>() {
      @Override
      @Nullable
      public List<ServerMac> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final List<ServerMac> _result = new ArrayList<ServerMac>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerMac _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMac);
            }
            _item = new ServerMac(_tmpUserId,_tmpServerId,_tmpMacAddress);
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

  // Returns the row for this key or null; LIMIT 1 caps the read at one row.
  @Override
  public ServerMac findByUserIdAndUuid(final String userId, final String uuid) {
    final String _sql = "SELECT * FROM t_server_mac WHERE userId = ? AND uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Place 2 carries uuid, matching the order of the two ? marks in _sql.
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final ServerMac _result;
      // moveToFirst is false on an empty result, which is how a missing row becomes null.
      if (_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMac);
        }
        _result = new ServerMac(_tmpUserId,_tmpServerId,_tmpMacAddress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The LiveData holds null while no row has this key and changes to a ServerMac once one is
  // inserted, because each table write reruns the query.
  @Override
  public LiveData<ServerMac> observeByUserIdAndUuid(final String userId, final String uuid) {
    final String _sql = "SELECT * FROM t_server_mac WHERE userId = ? AND uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
    // Tracks t_server_mac as a whole, so a write to any row, not only this key, reruns the query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_server_mac"}, false, new Callable<ServerMac>() {
      @Override
      @Nullable
      public ServerMac call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final ServerMac _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMac);
            }
            _result = new ServerMac(_tmpUserId,_tmpServerId,_tmpMacAddress);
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

  // Acquires the shared statement, binds userId and runs the delete in its own transaction; a null
  // userId matches no row.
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
        // executeUpdateDelete returns how many rows were removed, but that count is dropped here.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The outer finally hands the statement back to the share even if the transaction throws, so
      // later deletes can acquire it again.
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  // Deletes at most the one row with this primary key; userId is bound before uuid to follow the
  // two ? marks.
  @Override
  public void deleteByUserIdAndUuid(final String userId, final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserIdAndUuid.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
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
      __preparedStmtOfDeleteByUserIdAndUuid.release(_stmt);
    }
  }

  // This DAO uses no type converters, so the list is empty.
  @NonNull
  public static List<Class<?>> getConverters() {
    return Collections.emptyList();
  }
}
