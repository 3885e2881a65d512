/*
 * Maps rows of the t_server_credential table to ServerCredential objects and back through the Room
 * persistence library. The constructor builds one reusable statement holder per kind of write.
 * Each write method runs its statement inside a transaction on db, so a statement that throws
 * leaves nothing committed. Reads either run at once on the calling thread and return a list or a
 * single object, or return LiveData whose query Room re-runs whenever its invalidation tracker
 * sees a write to t_server_credential. Keyed updates, deletes and lookups match rows on the userId
 * and uuid pair, and null arguments are bound as SQL NULL rather than rejected.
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
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ServerCredentialDao over one RoomDatabase. Every field is set once in the constructor
 * and shared by all later calls, so the holders must stay reusable across calls.
 */
public final class ServerCredentialDaoImpl implements ServerCredentialDao {
    /**
     * Database that every statement, transaction and invalidation-tracker subscription in this
     * class runs against.
     */
    private final RoomDatabase db;

    /**
     * Writes a whole entity, binding the six columns in the order of the INSERT column list.
     */
    private final EntityInsertionAdapter<ServerCredential> insertionAdapter;

    /**
     * Deletes one row chosen by the entity's userId and uuid. The other four fields of the entity
     * play no part.
     */
    private final EntityDeletionOrUpdateAdapter<ServerCredential> deletionAdapter;

    /**
     * Rewrites all six columns of the row whose userId and uuid equal the entity's. The SET and
     * WHERE clauses read the same two fields, so an update never changes a row's userId or uuid.
     */
    private final EntityDeletionOrUpdateAdapter<ServerCredential> updateAdapter;

    /**
     * Shared statement that empties the table. delete() acquires it and always releases it back
     * after use.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Shared statement that removes every row of one userId. Its single placeholder is bound on
     * each call to deleteByUserId.
     */
    private final SharedSQLiteStatement deleteByUserStatement;

    /**
     * Shared statement that removes the rows matching both a userId and a uuid. Both placeholders
     * are bound on each call to deleteByUserIdAndUuid.
     */
    private final SharedSQLiteStatement deleteByUserAndUuidStatement;

    /**
     * Only builds the statement holders. Each holder supplies its SQL through createQuery, and the
     * entity holders also fill placeholders through bind. Nothing runs against the database here.
     */
    public ServerCredentialDaoImpl(final RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<ServerCredential>(db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, SQLite first removes any existing row that would break a
                // uniqueness constraint and then writes this one. Calling insert with an existing
                // key therefore overwrites the stored credential instead of failing.
                return "INSERT OR REPLACE INTO `t_server_credential` (`userId`,`uuid`,`osDomain`,`osAcct`,`osPwd`,`shaSecurityCode`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ServerCredential entity) {
                // Placeholder positions are 1-based and follow the column list of the INSERT. A
                // null field goes through bindNull and a non-null one through bindString, so
                // bindString never receives null.
                if (entity.userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.userId);
                }
                if (entity.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.uuid);
                }
                if (entity.osDomain == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.osDomain);
                }
                if (entity.osAcct == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.osAcct);
                }
                if (entity.osPwd == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.osPwd);
                }
                if (entity.shaSecurityCode == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.shaSecurityCode);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ServerCredential>(db) {
            @Override
            public String createQuery() {
                // Only the two key columns appear here. Deleting an entity whose other fields
                // differ from the stored row still removes that row.
                return "DELETE FROM `t_server_credential` WHERE `userId` = ? AND `uuid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ServerCredential entity) {
                // Binds just userId and uuid at positions 1 and 2. SQL `= NULL` is never true, so
                // an entity with a null userId or uuid deletes nothing.
                if (entity.userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.userId);
                }
                if (entity.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.uuid);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ServerCredential>(db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint failure undoes this statement's changes and throws.
                // update() then skips setTransactionSuccessful, so the transaction ends rolled
                // back.
                return "UPDATE OR ABORT `t_server_credential` SET `userId` = ?,`uuid` = ?,`osDomain` = ?,`osAcct` = ?,`osPwd` = ?,`shaSecurityCode` = ? WHERE `userId` = ? AND `uuid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ServerCredential entity) {
                // Positions 1 to 6 fill the SET clause in column order.
                if (entity.userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.userId);
                }
                if (entity.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.uuid);
                }
                if (entity.osDomain == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.osDomain);
                }
                if (entity.osAcct == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.osAcct);
                }
                if (entity.osPwd == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.osPwd);
                }
                if (entity.shaSecurityCode == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.shaSecurityCode);
                }
                // Positions 7 and 8 fill the WHERE clause from the same userId and uuid as
                // positions 1 and 2. For example, an entity with userId "u1" and uuid "a" rewrites
                // only the row keyed u1/a.
                if (entity.userId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.userId);
                }
                if (entity.uuid == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.uuid);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Has no placeholders, so the shared statement carries no bindings from one call
                // to the next.
                final String _query = "DELETE FROM t_server_credential";
                return _query;
            }
        };
        this.deleteByUserStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Has one placeholder for userId, rebound on each call before execution.
                final String _query = "DELETE FROM t_server_credential WHERE userId = ?";
                return _query;
            }
        };
        this.deleteByUserAndUuidStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Uses the same key pair as the deletion adapter, but takes plain strings instead
                // of an entity.
                final String _query = "DELETE FROM t_server_credential WHERE userId = ? AND uuid = ?";
                return _query;
            }
        };
    }
    /**
     * Returns an empty list because every column is read and written as a plain String through the
     * cursor and statement, so no type converter is involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final ServerCredential server) {
        // Room checks here that this blocking call is not being made inside a suspending
        // transaction. The check runs before any work, so if it throws, nothing has been written.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the insert returns normally. If the
            // insert throws, endTransaction in the finally block rolls the write back.
            insertionAdapter.insert(server);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Inserts every given credential, replacing any row that clashes on its key.
    @Override
    public void insertAll(final List<ServerCredential> servers) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All elements go into one transaction, so an exception on any element also undoes the
            // ones already written in this call. An empty list commits an empty transaction.
            insertionAdapter.insert(servers);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final ServerCredential server) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The count of deleted rows is dropped. An entity with no matching row deletes nothing
            // and raises no error.
            deletionAdapter.handle(server);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final ServerCredential server) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // A credential with no stored row updates nothing and reports nothing. Use insert when
            // the row may not exist yet.
            updateAdapter.handle(server);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens. It is released in finally only
        // after endTransaction, so it returns to the shared holder even when execution throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            // On an empty table this removes zero rows and still commits.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByUserId(final String userId) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByUserStatement.acquire();
        // A null userId is bound as NULL. Because `userId = NULL` never matches, this deletes no
        // rows, not even rows whose userId column is NULL.
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        db.beginTransaction();
        try {
            // The removed-row count is not returned, so callers cannot tell whether any rows
            // existed for this userId.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByUserStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByUserIdAndUuid(final String userId, final String uuid) {
        db.assertNotSuspendingTransaction();
        // Binding happens before the transaction opens. Both values must match the same row for it
        // to be removed.
        final SupportSQLiteStatement _stmt = deleteByUserAndUuidStatement.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        if (uuid == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, uuid);
        }
        db.beginTransaction();
        try {
            // Removes every row matching the pair, in case more than one is stored.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByUserAndUuidStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ServerCredential>> getAll() {
        // Selects every column. The loops below find columns by name, so the mapping does not
        // depend on the order of the table's columns.
        final String _sql = "SELECT * FROM t_server_credential";
        // Takes a query object from Room's pool with zero arguments. Unlike in loadAll, it is not
        // released after a run, because the callable reuses it on every refresh.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches only t_server_credential. The false flag runs the callable outside a
        // transaction. Room calls the callable on its query executor when the LiveData becomes
        // active and again after each invalidation of the table.
        return db.getInvalidationTracker().createLiveData(new String[]{"t_server_credential"}, false, new Callable<List<ServerCredential>>() {
            @Override
            public List<ServerCredential> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Column positions are looked up once per run. getColumnIndexOrThrow throws
                    // IllegalArgumentException if a column named in the code is missing from the
                    // result.
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfOsDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "osDomain");
                    final int _cursorIndexOfOsAcct = CursorUtil.getColumnIndexOrThrow(_cursor, "osAcct");
                    final int _cursorIndexOfOsPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "osPwd");
                    final int _cursorIndexOfShaSecurityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shaSecurityCode");
                    // The list is sized from the row count so it never has to grow. An empty table
                    // yields an empty list, never null.
                    final List<ServerCredential> _result = new ArrayList<ServerCredential>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpUserId;
                        // Each column is tested with isNull first, so a NULL cell becomes a null
                        // field rather than whatever getString would return for it.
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
                        // userId and uuid go through the constructor. The remaining four columns
                        // are assigned to public fields afterwards.
                        final ServerCredential _item = new ServerCredential(_tmpUserId,_tmpUuid);
                        if (_cursor.isNull(_cursorIndexOfOsDomain)) {
                            _item.osDomain = null;
                        } else {
                            _item.osDomain = _cursor.getString(_cursorIndexOfOsDomain);
                        }
                        if (_cursor.isNull(_cursorIndexOfOsAcct)) {
                            _item.osAcct = null;
                        } else {
                            _item.osAcct = _cursor.getString(_cursorIndexOfOsAcct);
                        }
                        if (_cursor.isNull(_cursorIndexOfOsPwd)) {
                            _item.osPwd = null;
                        } else {
                            _item.osPwd = _cursor.getString(_cursorIndexOfOsPwd);
                        }
                        if (_cursor.isNull(_cursorIndexOfShaSecurityCode)) {
                            _item.shaSecurityCode = null;
                        } else {
                            _item.shaSecurityCode = _cursor.getString(_cursorIndexOfShaSecurityCode);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run. The query object stays open for the
                    // next refresh.
                    _cursor.close();
                }
            }

            // The query stays bound while the LiveData is alive and is released on collection.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<ServerCredential> loadAll() {
        // Reads the table once on the calling thread. The returned list is a snapshot that later
        // writes do not change.
        final String _sql = "SELECT * FROM t_server_credential";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This guard is checked only after the query object has been acquired. If the guard
        // throws, the object is never given back to the pool.
        db.assertNotSuspendingTransaction();
        // The false flag reads the cursor directly instead of copying it into memory first.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfOsDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "osDomain");
            final int _cursorIndexOfOsAcct = CursorUtil.getColumnIndexOrThrow(_cursor, "osAcct");
            final int _cursorIndexOfOsPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "osPwd");
            final int _cursorIndexOfShaSecurityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shaSecurityCode");
            // Same row mapping as getAll, done once. No rows gives an empty list.
            final List<ServerCredential> _result = new ArrayList<ServerCredential>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                final ServerCredential _item = new ServerCredential(_tmpUserId,_tmpUuid);
                if (_cursor.isNull(_cursorIndexOfOsDomain)) {
                    _item.osDomain = null;
                } else {
                    _item.osDomain = _cursor.getString(_cursorIndexOfOsDomain);
                }
                if (_cursor.isNull(_cursorIndexOfOsAcct)) {
                    _item.osAcct = null;
                } else {
                    _item.osAcct = _cursor.getString(_cursorIndexOfOsAcct);
                }
                if (_cursor.isNull(_cursorIndexOfOsPwd)) {
                    _item.osPwd = null;
                } else {
                    _item.osPwd = _cursor.getString(_cursorIndexOfOsPwd);
                }
                if (_cursor.isNull(_cursorIndexOfShaSecurityCode)) {
                    _item.shaSecurityCode = null;
                } else {
                    _item.shaSecurityCode = _cursor.getString(_cursorIndexOfShaSecurityCode);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, so the object is not
            // returned to the pool while rows are still being read.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<ServerCredential>> observeByUserId(final String userId) {
        // The userId is bound once, when the LiveData is created. Every later refresh re-queries
        // that same userId.
        final String _sql = "SELECT * FROM t_server_credential WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null userId binds NULL. `userId = NULL` matches nothing, so the LiveData then always
        // emits an empty list.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Any write to the table triggers a re-run, including writes to other users' rows.
        // Observers may receive an equal list again.
        return db.getInvalidationTracker().createLiveData(new String[]{"t_server_credential"}, false, new Callable<List<ServerCredential>>() {
            @Override
            public List<ServerCredential> call() throws Exception {
                // Runs the query with the arguments bound above, on each activation and each
                // invalidation.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfOsDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "osDomain");
                    final int _cursorIndexOfOsAcct = CursorUtil.getColumnIndexOrThrow(_cursor, "osAcct");
                    final int _cursorIndexOfOsPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "osPwd");
                    final int _cursorIndexOfShaSecurityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shaSecurityCode");
                    // If the user has no rows, this emits an empty list, not null.
                    final List<ServerCredential> _result = new ArrayList<ServerCredential>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final ServerCredential _item = new ServerCredential(_tmpUserId,_tmpUuid);
                        if (_cursor.isNull(_cursorIndexOfOsDomain)) {
                            _item.osDomain = null;
                        } else {
                            _item.osDomain = _cursor.getString(_cursorIndexOfOsDomain);
                        }
                        if (_cursor.isNull(_cursorIndexOfOsAcct)) {
                            _item.osAcct = null;
                        } else {
                            _item.osAcct = _cursor.getString(_cursorIndexOfOsAcct);
                        }
                        if (_cursor.isNull(_cursorIndexOfOsPwd)) {
                            _item.osPwd = null;
                        } else {
                            _item.osPwd = _cursor.getString(_cursorIndexOfOsPwd);
                        }
                        if (_cursor.isNull(_cursorIndexOfShaSecurityCode)) {
                            _item.shaSecurityCode = null;
                        } else {
                            _item.shaSecurityCode = _cursor.getString(_cursorIndexOfShaSecurityCode);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query object is held for as long as the LiveData lives. It is released only when
            // the garbage collector finalizes this callable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<ServerCredential> loadByUserId(final String userId) {
        // Like observeByUserId, but runs once on the calling thread and releases its query object
        // in finally.
        final String _sql = "SELECT * FROM t_server_credential WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        db.assertNotSuspendingTransaction();
        // Blocks until the whole result has been read into the list.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfOsDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "osDomain");
            final int _cursorIndexOfOsAcct = CursorUtil.getColumnIndexOrThrow(_cursor, "osAcct");
            final int _cursorIndexOfOsPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "osPwd");
            final int _cursorIndexOfShaSecurityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shaSecurityCode");
            // If no rows match the userId, this returns an empty list.
            final List<ServerCredential> _result = new ArrayList<ServerCredential>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                final ServerCredential _item = new ServerCredential(_tmpUserId,_tmpUuid);
                if (_cursor.isNull(_cursorIndexOfOsDomain)) {
                    _item.osDomain = null;
                } else {
                    _item.osDomain = _cursor.getString(_cursorIndexOfOsDomain);
                }
                if (_cursor.isNull(_cursorIndexOfOsAcct)) {
                    _item.osAcct = null;
                } else {
                    _item.osAcct = _cursor.getString(_cursorIndexOfOsAcct);
                }
                if (_cursor.isNull(_cursorIndexOfOsPwd)) {
                    _item.osPwd = null;
                } else {
                    _item.osPwd = _cursor.getString(_cursorIndexOfOsPwd);
                }
                if (_cursor.isNull(_cursorIndexOfShaSecurityCode)) {
                    _item.shaSecurityCode = null;
                } else {
                    _item.shaSecurityCode = _cursor.getString(_cursorIndexOfShaSecurityCode);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ServerCredential findByUserIdAndUuid(final String userId, final String uuid) {
        // LIMIT 1 with no ORDER BY reads at most one row. If several rows matched, the query
        // itself does not decide which one is returned.
        final String _sql = "SELECT * FROM t_server_credential WHERE userId = ? AND uuid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        if (uuid == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, uuid);
        }
        // Both placeholders are already bound by this point. A null in either one means no row can
        // match.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfOsDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "osDomain");
            final int _cursorIndexOfOsAcct = CursorUtil.getColumnIndexOrThrow(_cursor, "osAcct");
            final int _cursorIndexOfOsPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "osPwd");
            final int _cursorIndexOfShaSecurityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shaSecurityCode");
            final ServerCredential _result;
            // moveToFirst returns false when nothing matches. In that case the method returns
            // null, so callers must check for null before use.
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
                // Built the same way as the list rows above, but only for the first matching row.
                _result = new ServerCredential(_tmpUserId,_tmpUuid);
                if (_cursor.isNull(_cursorIndexOfOsDomain)) {
                    _result.osDomain = null;
                } else {
                    _result.osDomain = _cursor.getString(_cursorIndexOfOsDomain);
                }
                if (_cursor.isNull(_cursorIndexOfOsAcct)) {
                    _result.osAcct = null;
                } else {
                    _result.osAcct = _cursor.getString(_cursorIndexOfOsAcct);
                }
                if (_cursor.isNull(_cursorIndexOfOsPwd)) {
                    _result.osPwd = null;
                } else {
                    _result.osPwd = _cursor.getString(_cursorIndexOfOsPwd);
                }
                if (_cursor.isNull(_cursorIndexOfShaSecurityCode)) {
                    _result.shaSecurityCode = null;
                } else {
                    _result.shaSecurityCode = _cursor.getString(_cursorIndexOfShaSecurityCode);
                }
            } else {
                // Any absent or non-matching key pair ends here.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor closes, because this query object is used for a single
            // run.
            _statement.release();
        }
    }

    @Override
    public LiveData<ServerCredential> observeByUserIdAndUuid(final String userId, final String uuid) {
        // Same single-row query as findByUserIdAndUuid, but both keys are bound once and reused on
        // every refresh.
        final String _sql = "SELECT * FROM t_server_credential WHERE userId = ? AND uuid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        if (uuid == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, uuid);
        }
        // The value type is a single ServerCredential. The LiveData emits null whenever the row is
        // absent, for example after the row has been deleted.
        return db.getInvalidationTracker().createLiveData(new String[]{"t_server_credential"}, false, new Callable<ServerCredential>() {
            @Override
            public ServerCredential call() throws Exception {
                // Re-run after any write to t_server_credential, even one touching an unrelated
                // row.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfOsDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "osDomain");
                    final int _cursorIndexOfOsAcct = CursorUtil.getColumnIndexOrThrow(_cursor, "osAcct");
                    final int _cursorIndexOfOsPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "osPwd");
                    final int _cursorIndexOfShaSecurityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shaSecurityCode");
                    final ServerCredential _result;
                    // When the row appears later, the next invalidation makes this branch fill the
                    // object, and the LiveData moves from null to a value.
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
                        _result = new ServerCredential(_tmpUserId,_tmpUuid);
                        if (_cursor.isNull(_cursorIndexOfOsDomain)) {
                            _result.osDomain = null;
                        } else {
                            _result.osDomain = _cursor.getString(_cursorIndexOfOsDomain);
                        }
                        if (_cursor.isNull(_cursorIndexOfOsAcct)) {
                            _result.osAcct = null;
                        } else {
                            _result.osAcct = _cursor.getString(_cursorIndexOfOsAcct);
                        }
                        if (_cursor.isNull(_cursorIndexOfOsPwd)) {
                            _result.osPwd = null;
                        } else {
                            _result.osPwd = _cursor.getString(_cursorIndexOfOsPwd);
                        }
                        if (_cursor.isNull(_cursorIndexOfShaSecurityCode)) {
                            _result.shaSecurityCode = null;
                        } else {
                            _result.shaSecurityCode = _cursor.getString(_cursorIndexOfShaSecurityCode);
                        }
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
                // Returns the bound query object to Room only once the callable is finalized,
                // because every refresh needs the same bindings.
                _statement.release();
            }
        });
    }
}
