/*
 * Reads and writes rows of the t_associate_region table, each holding three string columns:
 * userId, code and name. The constructor builds the statement adapters and shared delete
 * statements once, and the write methods reuse them. Each write runs in its own transaction and
 * commits only if no exception escapes. Reads come in two forms: blocking ones that query at once
 * and return a list or one row, and LiveData ones whose Callable re-runs the same bound query when
 * the table is reported changed. Every read maps a SQL NULL column to a null field.
 */
package com.galsario.remote.database.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AssociateRegionDaoImpl implements AssociateRegionDao {
    /**
     * Database that every statement, transaction and invalidation-tracker call goes through; all
     * the adapters below are bound to it.
     */
    private final RoomDatabase __db;

    /**
     * Shared by insertAll, insert and insertOrReplace, so all three replace a conflicting row
     * instead of failing.
     */
    private final EntityInsertionAdapter<AssociateRegion> __insertionAdapterOfAssociateRegion;

    /**
     * Deletes one entity, matched by its userId and code pair; name is not bound because it plays
     * no part in the match.
     */
    private final EntityDeletionOrUpdateAdapter<AssociateRegion> __deletionAdapterOfAssociateRegion;

    /**
     * Used by update; binds five parameters, the three new column values followed by the userId
     * and code that locate the row.
     */
    private final EntityDeletionOrUpdateAdapter<AssociateRegion> __updateAdapterOfAssociateRegion;

    /**
     * Reused by delete() through acquire and release; it takes no parameters.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Reused by deleteByUserId; its one parameter is bound on each call before the statement runs.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

    /**
     * Builds every adapter and shared statement once, against the same database, so later calls
     * only bind values and execute.
     */
    public AssociateRegionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAssociateRegion = new EntityInsertionAdapter<AssociateRegion>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indexes below: 1 is userId, 2 is code, 3 is
                // name.
                return "INSERT OR REPLACE INTO `t_associate_region` (`userId`,`code`,`name`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssociateRegion value) {
                // Each field is checked for null first, so bindString only ever receives a
                // non-null value and a null field is stored as SQL NULL.
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.code == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.code);
                }
                if (value.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.name);
                }
            }
        };
        this.__deletionAdapterOfAssociateRegion = new EntityDeletionOrUpdateAdapter<AssociateRegion>(__db) {
            @Override
            public String createQuery() {
                // Uses the same userId and code pair as the UPDATE's WHERE clause; a null in
                // either binds NULL, which equals nothing in SQL, so no row is deleted.
                return "DELETE FROM `t_associate_region` WHERE `userId` = ? AND `code` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssociateRegion value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.code == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.code);
                }
            }
        };
        this.__updateAdapterOfAssociateRegion = new EntityDeletionOrUpdateAdapter<AssociateRegion>(__db) {
            @Override
            public String createQuery() {
                // The SET clause writes userId and code back with the same values used in WHERE,
                // so only name actually changes: with userId u1, code c1 and name n2, the row (u1,
                // c1, n1) becomes (u1, c1, n2). OR ABORT makes a constraint violation throw and
                // undoes this statement.
                return "UPDATE OR ABORT `t_associate_region` SET `userId` = ?,`code` = ?,`name` = ? WHERE `userId` = ? AND `code` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssociateRegion value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.code == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.code);
                }
                if (value.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.name);
                }
                // Parameters 4 and 5 repeat userId and code for the WHERE clause; a null here
                // binds NULL, which never matches in SQL, so no row is updated.
                if (value.userId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.userId);
                }
                if (value.code == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.code);
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row of the table is removed, for all users.
                return "DELETE FROM t_associate_region";
            }
        };
        this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM t_associate_region WHERE userId = ?";
            }
        };
    }

    /**
     * Reports an empty list of converter classes; every column is bound and read as a plain
     * string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final List<AssociateRegion> items) {
        // Guards against being called from inside a suspending transaction before any work starts;
        // the other write methods make the same check.
        __db.assertNotSuspendingTransaction();
        // All items go in under one transaction: if the third of three items throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the first two as well.
        // An empty list commits with nothing written.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAssociateRegion.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<AssociateRegion>> observeByUserId(final String userId) {
        // The query is acquired and bound once, outside call(), so every later re-run of the
        // LiveData query uses the same userId binding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_associate_region WHERE userId = ?", 1);
        int _argIndex = 1;
        // A null userId binds NULL, and userId = NULL is never true in SQL, so the observed list
        // stays empty.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Room re-runs call() when t_associate_region is reported changed while the LiveData is
        // observed, even if the change touched other users' rows; false means the query is not
        // wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"t_associate_region"}, false, new Callable<List<AssociateRegion>>() {
            @Override
            public List<AssociateRegion> call() throws Exception {
                // A fresh cursor is opened on each run and closed in finally.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run, before the loop; a
                    // missing column throws instead of reading the wrong value.
                    final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // Sized from the row count, so the list does not grow while rows are added;
                    // zero rows give an empty list, not null.
                    final List<AssociateRegion> _result = new ArrayList<AssociateRegion>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssociateRegion _item;
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpCode;
                        if (_cursor.isNull(_cursorIndexOfCode)) {
                            _tmpCode = null;
                        } else {
                            _tmpCode = _cursor.getString(_cursorIndexOfCode);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item = new AssociateRegion(_tmpUserId,_tmpCode,_tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound statement is needed for every re-run of call(), so its release() is not done in
            // call's finally. It is deferred until the Callable itself is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void deleteByUserId(final String userId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction starts. It is handed back through release
        // only after endTransaction runs in finally, and that happens whether or not the delete throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
        int _argIndex = 1;
        // A null userId binds NULL, which matches no row, so the delete then removes nothing.
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            // The count of deleted rows returned here is discarded; callers cannot tell whether
            // any row was removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByUserId.release(_stmt);
        }
    }

    @Override
    public List<AssociateRegion> getAllList() {
        final String _sql = "SELECT * FROM t_associate_region";
        // The argument count is 0 because the SQL has no placeholders; the pooled query is handed
        // back in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread and returns only after every row has been read into the list.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // An empty table gives an empty list, never null.
            final List<AssociateRegion> _result = new ArrayList<AssociateRegion>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AssociateRegion _item;
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item = new AssociateRegion(_tmpUserId,_tmpCode,_tmpName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool; both steps run
            // even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete() {
        __db.assertNotSuspendingTransaction();
        // Every row goes in one statement under one transaction, and the shared statement is
        // handed back after endTransaction in both outcomes.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // The count of removed rows is not used; an already empty table makes this a no-op
            // that still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public List<AssociateRegion> getByUserId(final String userId) {
        final String _sql = "SELECT * FROM t_associate_region WHERE userId = ?";
        // Same SQL as observeByUserId, but run once on the calling thread instead of being tracked
        // for changes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in the observing form, a null userId binds NULL and yields an empty list.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final List<AssociateRegion> _result = new ArrayList<AssociateRegion>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AssociateRegion _item;
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item = new AssociateRegion(_tmpUserId,_tmpCode,_tmpName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AssociateRegion getByUserAndCode(final String userId, final String code) {
        // LIMIT 1 keeps at most one row: for userId u1 and code c1 with no such row, moveToFirst
        // returns false and the method returns null.
        final String _sql = "SELECT * FROM t_associate_region WHERE userId = ? AND code = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // The index moves to 2 so that code fills the second placeholder.
        _argIndex = 2;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final AssociateRegion _result;
            // Only the first row is read; there is no loop because LIMIT 1 leaves at most one row.
            if (_cursor.moveToFirst()) {
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result = new AssociateRegion(_tmpUserId,_tmpCode,_tmpName);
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
    public LiveData<AssociateRegion> observeByUserAndCode(final String userId, final String code) {
        // Same lookup as getByUserAndCode, but the LiveData re-runs it on every table change and
        // emits null whenever no row matches.
        final String _sql = "SELECT * FROM t_associate_region WHERE userId = ? AND code = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"t_associate_region"}, false, new Callable<AssociateRegion>() {
            @Override
            public AssociateRegion call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final AssociateRegion _result;
                    // A row that is deleted later makes the next run emit null instead of the old
                    // value.
                    if (_cursor.moveToFirst()) {
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpCode;
                        if (_cursor.isNull(_cursorIndexOfCode)) {
                            _tmpCode = null;
                        } else {
                            _tmpCode = _cursor.getString(_cursorIndexOfCode);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _result = new AssociateRegion(_tmpUserId,_tmpCode,_tmpName);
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

    @Override
    public LiveData<List<AssociateRegion>> getAll() {
        final String _sql = "SELECT * FROM t_associate_region";
        // Acquired outside call() and held for as long as the Callable lives, like the query in
        // the other observing methods.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Any change to t_associate_region triggers a full re-read of the whole table.
        return __db.getInvalidationTracker().createLiveData(new String[]{"t_associate_region"}, false, new Callable<List<AssociateRegion>>() {
            @Override
            public List<AssociateRegion> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final List<AssociateRegion> _result = new ArrayList<AssociateRegion>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssociateRegion _item;
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpCode;
                        if (_cursor.isNull(_cursorIndexOfCode)) {
                            _tmpCode = null;
                        } else {
                            _tmpCode = _cursor.getString(_cursorIndexOfCode);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item = new AssociateRegion(_tmpUserId,_tmpCode,_tmpName);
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
    public void update(final AssociateRegion region) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the region and runs the UPDATE; when no row has its userId and code,
            // nothing changes and no exception is raised.
            __updateAdapterOfAssociateRegion.handle(region);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final AssociateRegion region) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the same INSERT OR REPLACE adapter as insertOrReplace, so a conflicting
            // existing row is replaced rather than raising an error.
            __insertionAdapterOfAssociateRegion.insert(region);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrReplace(final AssociateRegion region) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same body as insert; both go through the one adapter and the same SQL.
            __insertionAdapterOfAssociateRegion.insert(region);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
