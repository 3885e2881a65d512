/*
 * Implements ServerConnectOptionDao over t_server_connect_option, where a row is identified by the
 * pair userId and uuid. Three string fields are bound and read directly. The two Boolean fields,
 * ppLegacy and quic, pass through nullable integers: 1, 0 or NULL. The constructor prepares
 * reusable insert, update and delete statements; the write methods wrap them in transactions, and
 * the reads either query once or return LiveData that the invalidation tracker refreshes when the
 * table changes. Rows are rebuilt through the five-argument ServerConnectOption constructor.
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
 * The Room 2.6.1 implementation of ServerConnectOptionDao over t_server_connect_option, in the form that Room's compiler gives it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerConnectOptionDaoImpl implements ServerConnectOptionDao {
  // The database that every adapter, statement and transaction here works against.
  private final RoomDatabase __db;

  // Insert that fails on a constraint conflict; used by insertAll and insertOption.
  private final EntityInsertionAdapter<ServerConnectOption> __insertionAdapterOfServerConnectOptionABORT;

  // Insert that replaces a conflicting row; used only by insertOrReplaceOption.
  private final EntityInsertionAdapter<ServerConnectOption> __insertionAdapterOfServerConnectOptionREPLACE;

  // Update that finds its row by both userId and uuid; used by updateOption.
  private final EntityDeletionOrUpdateAdapter<ServerConnectOption> __updateAdapterOfServerConnectOption;

  // Removes all options of one user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  // Removes every option of every user.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Removes the one option matched by userId and uuid.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserIdAndUuid;

  // Only creates the adapters and statement holders; their SQL is compiled the first time each
  // statement is acquired.
  public ServerConnectOptionDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerConnectOptionABORT = new EntityInsertionAdapter<ServerConnectOption>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `t_server_connect_option` (`userId`,`uuid`,`resolution`,`pp_legacy`,`quic`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ServerConnectOption entity) {
        // Parameters follow the column list, 1 to 5. Null strings are bound as NULL, because
        // Android's bindString does not accept null.
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uuid);
        }
        if (entity.resolution == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.resolution);
        }
        // A three-way mapping: null becomes NULL, true becomes 1 and false becomes 0, so an unset
        // flag stays distinct from false.
        final Integer _tmp4 = entity.ppLegacy == null ? null : (entity.ppLegacy ? 1 : 0);
        if (_tmp4 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp4);
        }
        final Integer _tmp5 = entity.quic == null ? null : (entity.quic ? 1 : 0);
        if (_tmp5 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp5);
        }
      }
    };
    this.__insertionAdapterOfServerConnectOptionREPLACE = new EntityInsertionAdapter<ServerConnectOption>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `t_server_connect_option` (`userId`,`uuid`,`resolution`,`pp_legacy`,`quic`) VALUES (?,?,?,?,?)";
      }

      // Same binding as the ABORT adapter, including the Boolean-to-integer mapping; only the
      // conflict clause differs.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ServerConnectOption entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uuid);
        }
        if (entity.resolution == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.resolution);
        }
        final Integer _tmp4 = entity.ppLegacy == null ? null : (entity.ppLegacy ? 1 : 0);
        if (_tmp4 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp4);
        }
        final Integer _tmp5 = entity.quic == null ? null : (entity.quic ? 1 : 0);
        if (_tmp5 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp5);
        }
      }
    };
    this.__updateAdapterOfServerConnectOption = new EntityDeletionOrUpdateAdapter<ServerConnectOption>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `t_server_connect_option` SET `userId` = ?,`uuid` = ?,`resolution` = ?,`pp_legacy` = ?,`quic` = ? WHERE `userId` = ? AND `uuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ServerConnectOption entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uuid);
        }
        if (entity.resolution == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.resolution);
        }
        final Integer _tmp4 = entity.ppLegacy == null ? null : (entity.ppLegacy ? 1 : 0);
        if (_tmp4 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp4);
        }
        final Integer _tmp5 = entity.quic == null ? null : (entity.quic ? 1 : 0);
        if (_tmp5 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp5);
        }
        // Parameters 6 and 7 form the WHERE clause and repeat the entity's own userId and uuid. An
        // option whose pair is not stored updates nothing.
        if (entity.userId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.userId);
        }
        if (entity.uuid == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.uuid);
        }
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM t_server_connect_option WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM t_server_connect_option";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserIdAndUuid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM t_server_connect_option WHERE userId = ? AND uuid = ?";
        return _query;
      }
    };
  }

  // All options go in one transaction. For example, if the third of four conflicts, the exception
  // skips setTransactionSuccessful and the first two are rolled back.
  @Override
  public void insertAll(final List<ServerConnectOption> options) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerConnectOptionABORT.insert(options);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns at once. The query runs on Room's query executor when the LiveData becomes active, and
  // again after each write to t_server_connect_option while it is observed.
  @Override
  public LiveData<List<ServerConnectOption>> observeByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_server_connect_option WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, which `=` never matches, so the observed list stays empty.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_server_connect_option"}, false, new Callable<List<ServerConnectOption>>() {
      @Override
      @Nullable
      public List<ServerConnectOption> call() throws Exception {
        // The cursor is read in place, not copied into memory, and is closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfPpLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "pp_legacy");
          final int _cursorIndexOfQuic = CursorUtil.getColumnIndexOrThrow(_cursor, "quic");
          final List<ServerConnectOption> _result = new ArrayList<ServerConnectOption>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerConnectOption _item;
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
            final String _tmpResolution;
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _tmpResolution = null;
            } else {
              _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
            }
            // The integer is read first so that a NULL column can stay null instead of turning
            // into false.
            final Boolean _tmpPpLegacy;
            final Integer _tmpPpLegacyInt;
            if (_cursor.isNull(_cursorIndexOfPpLegacy)) {
              _tmpPpLegacyInt = null;
            } else {
              _tmpPpLegacyInt = _cursor.getInt(_cursorIndexOfPpLegacy);
            }
            // Any non-zero value reads back as true: a stored 1 or 2 gives true, 0 gives false,
            // NULL gives null.
            _tmpPpLegacy = _tmpPpLegacyInt == null ? null : _tmpPpLegacyInt != 0;
            final Boolean _tmpQuic;
            final Integer _tmpQuicInt;
            if (_cursor.isNull(_cursorIndexOfQuic)) {
              _tmpQuicInt = null;
            } else {
              _tmpQuicInt = _cursor.getInt(_cursorIndexOfQuic);
            }
            _tmpQuic = _tmpQuicInt == null ? null : _tmpQuicInt != 0;
            _item = new ServerConnectOption(_tmpUserId,_tmpUuid,_tmpResolution,_tmpPpLegacy,_tmpQuic);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is shared by every re-run, so it is released only when this callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Binds the argument, deletes inside a transaction, and in the outer finally hands the statement
  // back to its holder even if the delete fails.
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

  // One-shot read of every option for all users, run on the calling thread.
  @Override
  public List<ServerConnectOption> getOptions() {
    final String _sql = "SELECT * FROM t_server_connect_option";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfPpLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "pp_legacy");
      final int _cursorIndexOfQuic = CursorUtil.getColumnIndexOrThrow(_cursor, "quic");
      final List<ServerConnectOption> _result = new ArrayList<ServerConnectOption>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServerConnectOption _item;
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
        final String _tmpResolution;
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        }
        final Boolean _tmpPpLegacy;
        final Integer _tmpPpLegacyInt;
        if (_cursor.isNull(_cursorIndexOfPpLegacy)) {
          _tmpPpLegacyInt = null;
        } else {
          _tmpPpLegacyInt = _cursor.getInt(_cursorIndexOfPpLegacy);
        }
        _tmpPpLegacy = _tmpPpLegacyInt == null ? null : _tmpPpLegacyInt != 0;
        final Boolean _tmpQuic;
        final Integer _tmpQuicInt;
        if (_cursor.isNull(_cursorIndexOfQuic)) {
          _tmpQuicInt = null;
        } else {
          _tmpQuicInt = _cursor.getInt(_cursorIndexOfQuic);
        }
        _tmpQuic = _tmpQuicInt == null ? null : _tmpQuicInt != 0;
        _item = new ServerConnectOption(_tmpUserId,_tmpUuid,_tmpResolution,_tmpPpLegacy,_tmpQuic);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query object released whether the mapping succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empties the table for all users in one statement and transaction.
  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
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

  // Blocking counterpart of observeByUserId, with identical SQL and mapping.
  @Override
  public List<ServerConnectOption> getOptionsByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_server_connect_option WHERE userId = ?";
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
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfPpLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "pp_legacy");
      final int _cursorIndexOfQuic = CursorUtil.getColumnIndexOrThrow(_cursor, "quic");
      final List<ServerConnectOption> _result = new ArrayList<ServerConnectOption>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServerConnectOption _item;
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
        final String _tmpResolution;
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        }
        final Boolean _tmpPpLegacy;
        final Integer _tmpPpLegacyInt;
        if (_cursor.isNull(_cursorIndexOfPpLegacy)) {
          _tmpPpLegacyInt = null;
        } else {
          _tmpPpLegacyInt = _cursor.getInt(_cursorIndexOfPpLegacy);
        }
        _tmpPpLegacy = _tmpPpLegacyInt == null ? null : _tmpPpLegacyInt != 0;
        final Boolean _tmpQuic;
        final Integer _tmpQuicInt;
        if (_cursor.isNull(_cursorIndexOfQuic)) {
          _tmpQuicInt = null;
        } else {
          _tmpQuicInt = _cursor.getInt(_cursorIndexOfQuic);
        }
        _tmpQuic = _tmpQuicInt == null ? null : _tmpQuicInt != 0;
        _item = new ServerConnectOption(_tmpUserId,_tmpUuid,_tmpResolution,_tmpPpLegacy,_tmpQuic);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row for this userId and uuid, or null when none exists. A null in either argument
  // binds NULL, and `=` never matches NULL, so the result is then always null.
  @Override
  public ServerConnectOption getOption(final String userId, final String uuid) {
    final String _sql = "SELECT * FROM t_server_connect_option WHERE userId = ? AND uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The index is set explicitly to 2 for the uuid placeholder.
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
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfPpLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "pp_legacy");
      final int _cursorIndexOfQuic = CursorUtil.getColumnIndexOrThrow(_cursor, "quic");
      final ServerConnectOption _result;
      // moveToFirst is false on an empty cursor, which leads to the null result below.
      if (_cursor.moveToFirst()) {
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
        final String _tmpResolution;
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        }
        final Boolean _tmpPpLegacy;
        final Integer _tmpPpLegacyInt;
        if (_cursor.isNull(_cursorIndexOfPpLegacy)) {
          _tmpPpLegacyInt = null;
        } else {
          _tmpPpLegacyInt = _cursor.getInt(_cursorIndexOfPpLegacy);
        }
        _tmpPpLegacy = _tmpPpLegacyInt == null ? null : _tmpPpLegacyInt != 0;
        final Boolean _tmpQuic;
        final Integer _tmpQuicInt;
        if (_cursor.isNull(_cursorIndexOfQuic)) {
          _tmpQuicInt = null;
        } else {
          _tmpQuicInt = _cursor.getInt(_cursorIndexOfQuic);
        }
        _tmpQuic = _tmpQuicInt == null ? null : _tmpQuicInt != 0;
        _result = new ServerConnectOption(_tmpUserId,_tmpUuid,_tmpResolution,_tmpPpLegacy,_tmpQuic);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of getOption; it delivers null whenever the pair has no row, including after
  // that row is deleted.
  @Override
  public LiveData<ServerConnectOption> observeOption(final String userId, final String uuid) {
    final String _sql = "SELECT * FROM t_server_connect_option WHERE userId = ? AND uuid = ? LIMIT 1";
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
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_server_connect_option"}, false, new Callable<ServerConnectOption>() {
      @Override
      @Nullable
      public ServerConnectOption call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfPpLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "pp_legacy");
          final int _cursorIndexOfQuic = CursorUtil.getColumnIndexOrThrow(_cursor, "quic");
          final ServerConnectOption _result;
          if (_cursor.moveToFirst()) {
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
            final String _tmpResolution;
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _tmpResolution = null;
            } else {
              _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
            }
            final Boolean _tmpPpLegacy;
            final Integer _tmpPpLegacyInt;
            if (_cursor.isNull(_cursorIndexOfPpLegacy)) {
              _tmpPpLegacyInt = null;
            } else {
              _tmpPpLegacyInt = _cursor.getInt(_cursorIndexOfPpLegacy);
            }
            _tmpPpLegacy = _tmpPpLegacyInt == null ? null : _tmpPpLegacyInt != 0;
            final Boolean _tmpQuic;
            final Integer _tmpQuicInt;
            if (_cursor.isNull(_cursorIndexOfQuic)) {
              _tmpQuicInt = null;
            } else {
              _tmpQuicInt = _cursor.getInt(_cursorIndexOfQuic);
            }
            _tmpQuic = _tmpQuicInt == null ? null : _tmpQuicInt != 0;
            _result = new ServerConnectOption(_tmpUserId,_tmpUuid,_tmpResolution,_tmpPpLegacy,_tmpQuic);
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

  // Observes every option of every user and is refreshed after any write to the table.
  @Override
  public LiveData<List<ServerConnectOption>> getAll() {
    final String _sql = "SELECT * FROM t_server_connect_option";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_server_connect_option"}, false, new Callable<List<ServerConnectOption>>() {
      @Override
      @Nullable
      public List<ServerConnectOption> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfPpLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "pp_legacy");
          final int _cursorIndexOfQuic = CursorUtil.getColumnIndexOrThrow(_cursor, "quic");
          final List<ServerConnectOption> _result = new ArrayList<ServerConnectOption>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerConnectOption _item;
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
            final String _tmpResolution;
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _tmpResolution = null;
            } else {
              _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
            }
            final Boolean _tmpPpLegacy;
            final Integer _tmpPpLegacyInt;
            if (_cursor.isNull(_cursorIndexOfPpLegacy)) {
              _tmpPpLegacyInt = null;
            } else {
              _tmpPpLegacyInt = _cursor.getInt(_cursorIndexOfPpLegacy);
            }
            _tmpPpLegacy = _tmpPpLegacyInt == null ? null : _tmpPpLegacyInt != 0;
            final Boolean _tmpQuic;
            final Integer _tmpQuicInt;
            if (_cursor.isNull(_cursorIndexOfQuic)) {
              _tmpQuicInt = null;
            } else {
              _tmpQuicInt = _cursor.getInt(_cursorIndexOfQuic);
            }
            _tmpQuic = _tmpQuicInt == null ? null : _tmpQuicInt != 0;
            _item = new ServerConnectOption(_tmpUserId,_tmpUuid,_tmpResolution,_tmpPpLegacy,_tmpQuic);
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

  // Both arguments are bound before the transaction starts; the statement goes back to its holder
  // in the outer finally even if the delete throws.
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

  // Single-row form of insertAll using the ABORT adapter, so inserting a pair that is already
  // stored throws and rolls back.
  @Override
  public void insertOption(final ServerConnectOption option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerConnectOptionABORT.insert(option);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // REPLACE deletes any row that conflicts and inserts this one, so the call succeeds whether or
  // not the pair was stored.
  @Override
  public void insertOrReplaceOption(final ServerConnectOption option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerConnectOptionREPLACE.insert(option);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The updated-row count from handle is discarded, so updating a pair that is not stored changes
  // nothing and raises no error.
  @Override
  public void updateOption(final ServerConnectOption option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfServerConnectOption.handle(option);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because strings and Booleans are mapped inline above, so no type converter is needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
