/*
 * Maps rows of t_feature to and from Feature objects through Room's database API. Writes use
 * objects built once in the constructor: an insertion adapter that binds all five columns, update
 * and delete adapters that locate a row by its userId plus feature, and shared compiled DELETE
 * statements that each call acquires, binds, runs and releases. One-shot reads bind a pooled
 * RoomSQLiteQuery, walk a cursor into Feature objects and then close and release both.
 * observeFeatures, observeFeature and getAll instead hand a Callable to the invalidation tracker,
 * which runs it again whenever t_feature changes while the LiveData is observed.
 */
package com.galsario.remote.database.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the t_feature table. Every write runs between __db.beginTransaction() and __db.endTransaction() inside try/finally.
 * Reads turn each row into a Feature, and every column except updateTime can come back as null.
 */
public final class FeatureDaoImpl implements FeatureDao {
    /**
     * The database that every adapter and statement below was created against; all transactions,
     * queries and invalidation tracking go through this one instance.
     */
    private final RoomDatabase __db;
    /**
     * Supplies and binds the INSERT OR REPLACE statement that insertFeatures, insertFeature and
     * replaceFeature all run.
     */
    private final EntityInsertionAdapter<Feature> __insertionAdapterOfFeature;
    /**
     * Deletes the row whose userId and feature match those of the given entity; the entity's other
     * columns are never bound.
     */
    private final EntityDeletionOrUpdateAdapter<Feature> __deletionAdapterOfFeature;
    /**
     * Used by updateFeature to rewrite all five columns of the row found by the entity's userId
     * and feature.
     */
    private final EntityDeletionOrUpdateAdapter<Feature> __updateAdapterOfFeature;
    /**
     * Compiled DELETE with no WHERE clause, reused by delete() to empty the table.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;
    /**
     * Compiled DELETE filtered on userId alone, reused by deleteFeaturesByUser.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Compiled DELETE filtered on userId and feature together, reused by deleteFeature.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete_1;

    /**
     * Nothing touches the database here: each object only stores the database and later supplies
     * its SQL through createQuery and its values through bind when a method below uses it.
     */
    public FeatureDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfFeature = new EntityInsertionAdapter<Feature>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that conflicts on a unique key is overwritten
                // rather than raising an error. The placeholder order is 1 userId, 2 feature, 3
                // kind, 4 time_left, 5 updateTime, and bind must fill them in exactly that order.
                return "INSERT OR REPLACE INTO `t_feature` (`userId`,`feature`,`kind`,`time_left`,`updateTime`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Feature value) {
                // Each nullable field has two branches, one for null and one for a value, so a
                // null field never reaches bindString or bindLong.
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.feature == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.feature);
                }
                if (value.kind == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.kind);
                }
                if (value.timeLeft == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.timeLeft);
                }
                // updateTime is a primitive long, so it has no null branch and is always bound as
                // a number.
                statement.bindLong(5, value.updateTime);
            }
        };
        this.__deletionAdapterOfFeature = new EntityDeletionOrUpdateAdapter<Feature>(database) {
            @Override
            public String createQuery() {
                // Only the two key columns appear, so bind below fills positions 1 and 2 and
                // nothing else.
                return "DELETE FROM `t_feature` WHERE `userId` = ? AND `feature` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Feature value) {
                // A null key binds NULL, and `userId` = NULL is never true in SQL, so an entity
                // with a null userId or feature deletes no row.
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.feature == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.feature);
                }
            }
        };
        this.__updateAdapterOfFeature = new EntityDeletionOrUpdateAdapter<Feature>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops this statement on a constraint violation instead of
                // replacing other rows. Placeholders 1 to 5 carry the new column values and 6 to 7
                // carry the key for the WHERE clause.
                return "UPDATE OR ABORT `t_feature` SET `userId` = ?,`feature` = ?,`kind` = ?,`time_left` = ?,`updateTime` = ? WHERE `userId` = ? AND `feature` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Feature value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.feature == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.feature);
                }
                if (value.kind == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.kind);
                }
                if (value.timeLeft == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.timeLeft);
                }
                statement.bindLong(5, value.updateTime);
                // Positions 6 and 7 repeat the values bound at 1 and 2, so the key used to find
                // the row is the same key written back; an update never moves a row to another
                // userId or feature. Example: an entity with userId "u1" and feature "f" can only
                // change kind, time_left and updateTime of the row already keyed u1 and f.
                if (value.userId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.userId);
                }
                if (value.feature == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.feature);
                }
            }
        };
        // The query has no placeholder, so delete() binds nothing before executing it.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_feature";
                return _query;
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_feature WHERE userId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same WHERE shape as the deletion adapter's query, but bound from two plain
                // string arguments rather than from a Feature.
                final String _query = "DELETE FROM t_feature WHERE userId = ? AND feature = ?";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list, so this DAO reports no type converters; every column is read and
     * written as String, Long or long directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Inserts the given rows, replacing any with a conflicting key.
    @Override
    public void insertFeatures(final List<Feature> feature) {
        // Checks that the caller is not inside a suspending transaction of this database before
        // the blocking transaction below starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each list element is inserted in turn inside the one transaction; if any insert
            // throws, setTransactionSuccessful is skipped and endTransaction rolls back all of
            // them, so a list of three whose third fails leaves none stored. An empty list commits
            // no rows.
            __insertionAdapterOfFeature.insert(feature);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns a LiveData of all rows for one userId that is refreshed whenever t_feature is
     * written while it is observed.
     */
    @Override
    public LiveData<List<Feature>> observeFeatures(final String userId) {
        // With a null userId the WHERE compares against NULL, which matches no row, so the
        // LiveData emits an empty list.
        final String _sql = "SELECT * FROM t_feature WHERE userId = ?";
        // acquire takes the SQL and its argument count, 1 here, and returns a pooled query object
        // that must eventually go back through release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // call() closes only its own cursor on each run. _statement is shared by all runs, so release()
        // on it waits for finalize. The one-shot reads below call release() in their finally instead.
        return __db.getInvalidationTracker().createLiveData(new String[] {"t_feature"}, false, new Callable<List<Feature>>() {
            @Override
            public List<Feature> call() throws Exception {
                // Every run reuses the userId bound before createLiveData, so the LiveData stays
                // tied to that one user for its whole life.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, so the table's column order does not matter;
                    // a missing column makes getColumnIndexOrThrow throw before any row is read.
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
                    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
                    final int _cursorIndexOfTimeLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "time_left");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    // Sized to the cursor's row count so the list never has to grow while rows are
                    // added.
                    final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Feature _item;
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpFeature;
                        if (_cursor.isNull(_cursorIndexOfFeature)) {
                            _tmpFeature = null;
                        } else {
                            _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
                        }
                        final String _tmpKind;
                        if (_cursor.isNull(_cursorIndexOfKind)) {
                            _tmpKind = null;
                        } else {
                            _tmpKind = _cursor.getString(_cursorIndexOfKind);
                        }
                        final Long _tmpTimeLeft;
                        // getLong returns a primitive, which cannot hold null, so this isNull test
                        // is what keeps a NULL time_left distinct from any stored number.
                        if (_cursor.isNull(_cursorIndexOfTimeLeft)) {
                            _tmpTimeLeft = null;
                        } else {
                            _tmpTimeLeft = _cursor.getLong(_cursorIndexOfTimeLeft);
                        }
                        final long _tmpUpdateTime;
                        // updateTime has no isNull test and lands in a primitive long, matching
                        // bind, which always writes it as a number.
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        // Arguments follow the column order userId, feature, kind, time_left,
                        // updateTime, the same order bind uses.
                        _item = new Feature(_tmpUserId,_tmpFeature,_tmpKind,_tmpTimeLeft,_tmpUpdateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a getter or the Feature
                    // constructor throws.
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
     * Removes every row of one userId in a single transaction.
     */
    @Override
    public void deleteFeaturesByUser(final String userId) {
        __db.assertNotSuspendingTransaction();
        // The statement from acquire() is bound before beginTransaction(). release(_stmt) sits in the finally so that it is
        // always paired with acquire(), even when executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (userId == null) {
            // A null userId binds NULL, and userId = NULL matches nothing, so the call then
            // deletes no rows.
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // setTransactionSuccessful() is reached only when executeUpdateDelete() returns without throwing, while endTransaction() runs on every path.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Returns every row of t_feature once, on the calling thread.
     */
    @Override
    public List<Feature> getFeatureList() {
        final String _sql = "SELECT * FROM t_feature";
        // Zero arguments are declared because this SQL has no placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // This read runs directly in the caller, not through a Callable. It builds a fresh
        // statement per call and passes it to release() in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfTimeLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "time_left");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Feature _item;
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpFeature;
                if (_cursor.isNull(_cursorIndexOfFeature)) {
                    _tmpFeature = null;
                } else {
                    _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
                }
                final String _tmpKind;
                if (_cursor.isNull(_cursorIndexOfKind)) {
                    _tmpKind = null;
                } else {
                    _tmpKind = _cursor.getString(_cursorIndexOfKind);
                }
                final Long _tmpTimeLeft;
                if (_cursor.isNull(_cursorIndexOfTimeLeft)) {
                    _tmpTimeLeft = null;
                } else {
                    _tmpTimeLeft = _cursor.getLong(_cursorIndexOfTimeLeft);
                }
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item = new Feature(_tmpUserId,_tmpFeature,_tmpKind,_tmpTimeLeft,_tmpUpdateTime);
                _result.add(_item);
            }
            // An empty table gives an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            // release() runs after the cursor is closed and hands the query object back to the
            // pool; nothing in this call uses it afterwards.
            _statement.release();
        }
    }

    /**
     * Empties the whole table, unlike deleteFeaturesByUser and deleteFeature, which filter by key.
     */
    @Override
    public void delete() {
        __db.assertNotSuspendingTransaction();
        // The same compiled DELETE is handed out on each call; release in finally frees it for the
        // next caller.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows that executeUpdateDelete returns is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    /**
     * One-shot form of observeFeatures: the same query, read once on the calling thread.
     */
    @Override
    public List<Feature> getFeaturesByUser(final String userId) {
        final String _sql = "SELECT * FROM t_feature WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Here the check runs after binding but still before any database access.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfTimeLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "time_left");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Feature _item;
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpFeature;
                if (_cursor.isNull(_cursorIndexOfFeature)) {
                    _tmpFeature = null;
                } else {
                    _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
                }
                final String _tmpKind;
                if (_cursor.isNull(_cursorIndexOfKind)) {
                    _tmpKind = null;
                } else {
                    _tmpKind = _cursor.getString(_cursorIndexOfKind);
                }
                final Long _tmpTimeLeft;
                if (_cursor.isNull(_cursorIndexOfTimeLeft)) {
                    _tmpTimeLeft = null;
                } else {
                    _tmpTimeLeft = _cursor.getLong(_cursorIndexOfTimeLeft);
                }
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item = new Feature(_tmpUserId,_tmpFeature,_tmpKind,_tmpTimeLeft,_tmpUpdateTime);
                _result.add(_item);
            }
            // Empty when the user has no rows or when userId was null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row matching both userId and feature, or null.
     */
    @Override
    public Feature getFeature(final String userId, final String feature) {
        // LIMIT 1 caps the result at one row; with no ORDER BY, if several rows matched, the one
        // returned is whichever SQLite yields first.
        final String _sql = "SELECT * FROM t_feature WHERE userId = ? AND feature = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // The second placeholder is bound on its own, so either argument may be null; a null in
        // either makes the WHERE false for every row.
        _argIndex = 2;
        if (feature == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, feature);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfTimeLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "time_left");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final Feature _result;
            // moveToFirst returns false on an empty result, which is how a missing row becomes the
            // null return below.
            if(_cursor.moveToFirst()) {
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpFeature;
                if (_cursor.isNull(_cursorIndexOfFeature)) {
                    _tmpFeature = null;
                } else {
                    _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
                }
                final String _tmpKind;
                if (_cursor.isNull(_cursorIndexOfKind)) {
                    _tmpKind = null;
                } else {
                    _tmpKind = _cursor.getString(_cursorIndexOfKind);
                }
                final Long _tmpTimeLeft;
                if (_cursor.isNull(_cursorIndexOfTimeLeft)) {
                    _tmpTimeLeft = null;
                } else {
                    _tmpTimeLeft = _cursor.getLong(_cursorIndexOfTimeLeft);
                }
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result = new Feature(_tmpUserId,_tmpFeature,_tmpKind,_tmpTimeLeft,_tmpUpdateTime);
            } else {
                // Callers must handle null: it means no row matched both values.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Feature> observeFeature(final String userId, final String feature) {
        // Same query as getFeature, wrapped in LiveData so each change to t_feature runs it again
        // and emits the current row or null.
        final String _sql = "SELECT * FROM t_feature WHERE userId = ? AND feature = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (feature == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, feature);
        }
        // Only t_feature is listed, so writes to other tables never trigger a rerun; false means
        // the Callable is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"t_feature"}, false, new Callable<Feature>() {
            @Override
            public Feature call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
                    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
                    final int _cursorIndexOfTimeLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "time_left");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final Feature _result;
                    if(_cursor.moveToFirst()) {
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpFeature;
                        if (_cursor.isNull(_cursorIndexOfFeature)) {
                            _tmpFeature = null;
                        } else {
                            _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
                        }
                        final String _tmpKind;
                        if (_cursor.isNull(_cursorIndexOfKind)) {
                            _tmpKind = null;
                        } else {
                            _tmpKind = _cursor.getString(_cursorIndexOfKind);
                        }
                        final Long _tmpTimeLeft;
                        if (_cursor.isNull(_cursorIndexOfTimeLeft)) {
                            _tmpTimeLeft = null;
                        } else {
                            _tmpTimeLeft = _cursor.getLong(_cursorIndexOfTimeLeft);
                        }
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _result = new Feature(_tmpUserId,_tmpFeature,_tmpKind,_tmpTimeLeft,_tmpUpdateTime);
                    } else {
                        // A deleted or absent row is emitted as a null value while the LiveData
                        // keeps observing.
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
    public LiveData<List<Feature>> getAll() {
        final String _sql = "SELECT * FROM t_feature";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This observes the whole table. As in observeFeatures, the statement outlives each
        // cursor, so release() is left to finalize.
        return __db.getInvalidationTracker().createLiveData(new String[] {"t_feature"}, false, new Callable<List<Feature>>() {
            @Override
            public List<Feature> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
                    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
                    final int _cursorIndexOfTimeLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "time_left");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Feature _item;
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpFeature;
                        if (_cursor.isNull(_cursorIndexOfFeature)) {
                            _tmpFeature = null;
                        } else {
                            _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
                        }
                        final String _tmpKind;
                        if (_cursor.isNull(_cursorIndexOfKind)) {
                            _tmpKind = null;
                        } else {
                            _tmpKind = _cursor.getString(_cursorIndexOfKind);
                        }
                        final Long _tmpTimeLeft;
                        if (_cursor.isNull(_cursorIndexOfTimeLeft)) {
                            _tmpTimeLeft = null;
                        } else {
                            _tmpTimeLeft = _cursor.getLong(_cursorIndexOfTimeLeft);
                        }
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item = new Feature(_tmpUserId,_tmpFeature,_tmpKind,_tmpTimeLeft,_tmpUpdateTime);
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

    /**
     * Deletes the row or rows matching both userId and feature.
     */
    @Override
    public void deleteFeature(final String userId, final String feature) {
        __db.assertNotSuspendingTransaction();
        // Both placeholders are bound again on every call, so no value carries over from the
        // previous use of this shared statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
        int _argIndex = 1;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (feature == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, feature);
        }
        __db.beginTransaction();
        try {
            // Deletes only rows matching both values; with a null userId or feature it deletes
            // none.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete_1.release(_stmt);
        }
    }

    /**
     * Rewrites an existing row found by the entity's userId and feature.
     */
    @Override
    public void updateFeature(final Feature feature) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity and runs the UPDATE; when no row has that userId and
            // feature, nothing changes and no error is raised, so this call never inserts.
            __updateAdapterOfFeature.handle(feature);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts the given row, replacing any with a conflicting key.
    @Override
    public void insertFeature(final Feature feature) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeature.insert(feature);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the same INSERT OR REPLACE as insertFeature, so the two calls have the same effect on
     * the table.
     */
    @Override
    public void replaceFeature(final Feature feature) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Under INSERT OR REPLACE, SQLite removes any row that conflicts on a unique key and
            // writes the new one, both inside this transaction.
            __insertionAdapterOfFeature.insert(feature);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
