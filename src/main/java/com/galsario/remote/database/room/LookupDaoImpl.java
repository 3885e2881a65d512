/*
 * Reads and writes rows of t_lookup, each a userId with a version string, an infraGen number and
 * an fqdn, through the RoomDatabase passed in. Each write runs one reusable statement or adapter
 * between beginTransaction and endTransaction, so a failure anywhere in the call rolls back all of
 * it. One-shot reads borrow a pooled query, map every cursor row to a LookupEntity and give the
 * query back in finally. find, getAll and observeByUserId instead hand their query to the
 * database's invalidation tracker, which runs it again whenever t_lookup is written.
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
 * The Room 2.6.1 implementation of LookupDao over t_lookup, in the form that Room's compiler gives it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LookupDaoImpl implements LookupDao {
  // The database that every query, transaction, adapter and shared statement here is bound to.
  private final RoomDatabase __db;

  // OR ABORT insert used by insert and insertAll: a row that breaks a uniqueness constraint of
  // t_lookup makes the statement throw instead of overwriting.
  private final EntityInsertionAdapter<LookupEntity> __insertionAdapterOfLookupEntityABORT;

  // OR REPLACE insert used by insertOrReplace: a conflicting row is deleted and the new one
  // written in its place.
  private final EntityInsertionAdapter<LookupEntity> __insertionAdapterOfLookupEntityREPLACE;

  // Update used by update(); it finds the stored row by its userId.
  private final EntityDeletionOrUpdateAdapter<LookupEntity> __updateAdapterOfLookupEntity;

  // Compiled once and reused by each delete() call; acquire lends it out and release hands it back
  // for the next call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Same reuse as above for deleteByUserId, with one userId argument to bind on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public LookupDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLookupEntityABORT = new EntityInsertionAdapter<LookupEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the bind positions 1 to 4 that bind fills below.
        return "INSERT OR ABORT INTO `t_lookup` (`userId`,`version`,`infraGen`,`fqdn`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final LookupEntity entity) {
        // Each nullable string column gets SQL NULL when the field is null and the text otherwise.
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.version == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.version);
        }
        // infraGen is a primitive int, so it is always bound as a number and has no null branch.
        statement.bindLong(3, entity.infraGen);
        if (entity.fqdn == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.fqdn);
        }
      }
    };
    this.__insertionAdapterOfLookupEntityREPLACE = new EntityInsertionAdapter<LookupEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `t_lookup` (`userId`,`version`,`infraGen`,`fqdn`) VALUES (?,?,?,?)";
      }

      // Binds exactly like the ABORT adapter, with positions 1 to 4 following the column list.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final LookupEntity entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.version == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.version);
        }
        statement.bindLong(3, entity.infraGen);
        if (entity.fqdn == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.fqdn);
        }
      }
    };
    this.__updateAdapterOfLookupEntity = new EntityDeletionOrUpdateAdapter<LookupEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Position 5 is the WHERE value; positions 1 and 5 both come from entity.userId, so the
        // key is rewritten to the same value it is matched on.
        return "UPDATE OR ABORT `t_lookup` SET `userId` = ?,`version` = ?,`infraGen` = ?,`fqdn` = ? WHERE `userId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final LookupEntity entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.version == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.version);
        }
        statement.bindLong(3, entity.infraGen);
        if (entity.fqdn == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.fqdn);
        }
        // With a null userId the WHERE becomes userId = NULL, which SQL never treats as true, so
        // no row is updated.
        if (entity.userId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.userId);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause: every row of t_lookup is removed.
        final String _query = "DELETE FROM t_lookup";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The single placeholder is bound by deleteByUserId before each run.
        final String _query = "DELETE FROM t_lookup WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public List<LookupEntity> loadAll() {
    final String _sql = "SELECT * FROM t_lookup";
    // Zero argument slots; the query object comes from a shared pool and must be released, which
    // the finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws when called inside a suspending transaction, where this blocking read may not run.
    __db.assertNotSuspendingTransaction();
    // false: rows are not copied into memory first; null: the read has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws here
      // rather than reading a wrong index.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfInfraGen = CursorUtil.getColumnIndexOrThrow(_cursor, "infraGen");
      final int _cursorIndexOfFqdn = CursorUtil.getColumnIndexOrThrow(_cursor, "fqdn");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<LookupEntity> _result = new ArrayList<LookupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LookupEntity _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final int _tmpInfraGen;
        _tmpInfraGen = _cursor.getInt(_cursorIndexOfInfraGen);
        final String _tmpFqdn;
        if (_cursor.isNull(_cursorIndexOfFqdn)) {
          _tmpFqdn = null;
        } else {
          _tmpFqdn = _cursor.getString(_cursorIndexOfFqdn);
        }
        // Each row becomes a new LookupEntity, its constructor taking userId, version, infraGen
        // and fqdn in that order.
        _item = new LookupEntity(_tmpUserId,_tmpVersion,_tmpInfraGen,_tmpFqdn);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and pooled query released on every exit, including when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // Borrowed here and given back in the outer finally even when the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    try {
      __db.beginTransaction();
      try {
        // If this throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // the table is left as it was.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<LookupEntity> getByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_lookup WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and userId = NULL never matches, so null returns an empty list
    // rather than the rows whose userId is null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfInfraGen = CursorUtil.getColumnIndexOrThrow(_cursor, "infraGen");
      final int _cursorIndexOfFqdn = CursorUtil.getColumnIndexOrThrow(_cursor, "fqdn");
      final List<LookupEntity> _result = new ArrayList<LookupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LookupEntity _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final int _tmpInfraGen;
        _tmpInfraGen = _cursor.getInt(_cursorIndexOfInfraGen);
        final String _tmpFqdn;
        if (_cursor.isNull(_cursorIndexOfFqdn)) {
          _tmpFqdn = null;
        } else {
          _tmpFqdn = _cursor.getString(_cursorIndexOfFqdn);
        }
        _item = new LookupEntity(_tmpUserId,_tmpVersion,_tmpInfraGen,_tmpFqdn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LookupEntity getOneByUserId(final String userId) {
    // LIMIT 1 makes the cursor hold at most one row whatever the table holds.
    final String _sql = "SELECT * FROM t_lookup WHERE userId = ? LIMIT 1";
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
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfInfraGen = CursorUtil.getColumnIndexOrThrow(_cursor, "infraGen");
      final int _cursorIndexOfFqdn = CursorUtil.getColumnIndexOrThrow(_cursor, "fqdn");
      final LookupEntity _result;
      // moveToFirst fails when no row matched, and the method then returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final int _tmpInfraGen;
        _tmpInfraGen = _cursor.getInt(_cursorIndexOfInfraGen);
        final String _tmpFqdn;
        if (_cursor.isNull(_cursorIndexOfFqdn)) {
          _tmpFqdn = null;
        } else {
          _tmpFqdn = _cursor.getString(_cursorIndexOfFqdn);
        }
        _result = new LookupEntity(_tmpUserId,_tmpVersion,_tmpInfraGen,_tmpFqdn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<LookupEntity> find(final String userId) {
    final String _sql = "SELECT * FROM t_lookup WHERE userId = ? LIMIT 1";
    // Acquired and bound once here, not inside call, so every later run of the callable reuses the
    // same bound userId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The tracker wraps the callable in a LiveData that runs it when observed and again after each
    // write to t_lookup; false means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_lookup"}, false, new Callable<LookupEntity>() {
      @Override
      @Nullable
      public LookupEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfInfraGen = CursorUtil.getColumnIndexOrThrow(_cursor, "infraGen");
          final int _cursorIndexOfFqdn = CursorUtil.getColumnIndexOrThrow(_cursor, "fqdn");
          final LookupEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final int _tmpInfraGen;
            _tmpInfraGen = _cursor.getInt(_cursorIndexOfInfraGen);
            final String _tmpFqdn;
            if (_cursor.isNull(_cursorIndexOfFqdn)) {
              _tmpFqdn = null;
            } else {
              _tmpFqdn = _cursor.getString(_cursorIndexOfFqdn);
            }
            _result = new LookupEntity(_tmpUserId,_tmpVersion,_tmpInfraGen,_tmpFqdn);
          } else {
            // Observers see null while no row has this userId, and a value again once one is
            // inserted.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays acquired for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when the callable is garbage-collected, that is once
        // the LiveData can no longer be reached.
        _statement.release();
      }
    });
  }

  @Override
  public void insertOrReplace(final LookupEntity lookupEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose userId is already stored replaces that row instead of failing.
      __insertionAdapterOfLookupEntityREPLACE.insert(lookupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<LookupEntity>> getAll() {
    final String _sql = "SELECT * FROM t_lookup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same mapping as loadAll, but run again on each change of t_lookup; the statement has no
    // arguments to bind.
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_lookup"}, false, new Callable<List<LookupEntity>>() {
      @Override
      @Nullable
      public List<LookupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfInfraGen = CursorUtil.getColumnIndexOrThrow(_cursor, "infraGen");
          final int _cursorIndexOfFqdn = CursorUtil.getColumnIndexOrThrow(_cursor, "fqdn");
          final List<LookupEntity> _result = new ArrayList<LookupEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LookupEntity _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final int _tmpInfraGen;
            _tmpInfraGen = _cursor.getInt(_cursorIndexOfInfraGen);
            final String _tmpFqdn;
            if (_cursor.isNull(_cursorIndexOfFqdn)) {
              _tmpFqdn = null;
            } else {
              _tmpFqdn = _cursor.getString(_cursorIndexOfFqdn);
            }
            _item = new LookupEntity(_tmpUserId,_tmpVersion,_tmpInfraGen,_tmpFqdn);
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

  @Override
  public void insertAll(final List<LookupEntity> lookups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: a conflict on any item throws before
      // setTransactionSuccessful, so the items inserted before it are rolled back too; with three
      // entities where the third repeats the first's userId, none is stored.
      __insertionAdapterOfLookupEntityABORT.insert(lookups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LookupEntity lookupEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR ABORT: inserting a userId that is already stored throws; insertOrReplace is the call
      // that overwrites.
      __insertionAdapterOfLookupEntityABORT.insert(lookupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LookupEntity lookupEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity and runs the UPDATE; when no row has its userId nothing changes and no
      // error is raised.
      __updateAdapterOfLookupEntity.handle(lookupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUserId(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    // The argument is bound before the transaction begins; a null userId deletes nothing, since
    // userId = NULL never matches.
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
      // Given back even when the delete throws, so the next call can reuse the statement.
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<LookupEntity>> observeByUserId(final String userId) {
    final String _sql = "SELECT * FROM t_lookup WHERE userId = ?";
    // Acquired and bound once, as in find, and released only by finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"t_lookup"}, false, new Callable<List<LookupEntity>>() {
      @Override
      @Nullable
      public List<LookupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfInfraGen = CursorUtil.getColumnIndexOrThrow(_cursor, "infraGen");
          final int _cursorIndexOfFqdn = CursorUtil.getColumnIndexOrThrow(_cursor, "fqdn");
          // A change to any row of t_lookup reruns this query, even one with a different userId,
          // and observers then get a fresh list.
          final List<LookupEntity> _result = new ArrayList<LookupEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LookupEntity _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final int _tmpInfraGen;
            _tmpInfraGen = _cursor.getInt(_cursorIndexOfInfraGen);
            final String _tmpFqdn;
            if (_cursor.isNull(_cursorIndexOfFqdn)) {
              _tmpFqdn = null;
            } else {
              _tmpFqdn = _cursor.getString(_cursorIndexOfFqdn);
            }
            _item = new LookupEntity(_tmpUserId,_tmpVersion,_tmpInfraGen,_tmpFqdn);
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // An empty list: every column maps directly to a String or an int, so no type converters are
    // needed.
    return Collections.emptyList();
  }
}
