/*
 * Implements IapReceiptDao2 over Room for the t_iap_receipt table, whose eight columns are all
 * strings. Writes go through statements built once in the constructor: an insertion adapter whose
 * INSERT OR REPLACE binds an IapReceipt field by field, and two shared DELETE statements that are
 * acquired, bound, run in a transaction and released. Blocking reads acquire a pooled query, map
 * each cursor row to IapReceipt by column name, and release the query in finally. LiveData reads
 * bind their query once and hand a Callable to the invalidation tracker, which reruns it after
 * changes to t_iap_receipt; that query is released in the Callable's finalize().
 */
package com.galsario.remote.database.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
 * Holds the database and three statement helpers, all created in the constructor and reused across
 * calls; no other state is kept, so each method reads or writes the table directly.
 */
public final class IapReceiptDao implements IapReceiptDao2 {
    /**
     * Supplies transactions, statement compilation and the invalidation tracker that every method
     * relies on.
     */
    private final RoomDatabase database;

    /**
     * Writes one IapReceipt per call with INSERT OR REPLACE, so a receipt colliding with an
     * existing key or unique constraint overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter<IapReceipt> insertionAdapter;

    /**
     * Reusable DELETE by userId; deleteByUserId acquires it, binds one argument, runs it and
     * releases it.
     */
    private final SharedSQLiteStatement deleteUserStatement;

    /**
     * Reusable DELETE by userId and sku, used by deleteBySku with two bound arguments.
     */
    private final SharedSQLiteStatement deleteSkuStatement;

    /**
     * Empty because the mapping below reads and writes only strings, so no type converter is
     * needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds the insertion adapter and both delete statements against the given database; their
     * SQL comes from each createQuery() override.
     */
    public IapReceiptDao(RoomDatabase database) {
        this.database = database;
        // insert() on this adapter acquires its statement, calls bind() with the receipt, executes
        // it and releases it.
        this.insertionAdapter = new EntityInsertionAdapter<IapReceipt>(database) {
            @Override
            public String createQuery() {
                // Placeholders are positional: index 1 is userId through index 8 is currency, and
                // bind() below uses the same numbering, so reordering or adding a column means
                // renumbering both.
                return "INSERT OR REPLACE INTO `t_iap_receipt` (`userId`,`storeUserId`,`sku`,`transaction`,`purchaseToken`,`timeStamp`,`price`,`currency`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final IapReceipt entity) {
                // Each field is checked for null and bound as SQL NULL rather than passed to
                // bindString; for example, a receipt with only userId and sku set binds six NULLs
                // for the remaining columns.
                if (entity.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.userId);
                }
                if (entity.storeUserId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.storeUserId);
                }
                if (entity.sku == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.sku);
                }
                if (entity.transaction == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.transaction);
                }
                if (entity.purchaseToken == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.purchaseToken);
                }
                // timeStamp and price are bound as text like every other column; no numeric
                // conversion happens here.
                if (entity.timeStamp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.timeStamp);
                }
                if (entity.price == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.price);
                }
                if (entity.currency == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.currency);
                }
            }
        };
        this.deleteUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // One placeholder, bound by deleteByUserId; every receipt of that user matches.
                final String _query = "DELETE FROM t_iap_receipt WHERE userId = ?";
                return _query;
            }
        };
        this.deleteSkuStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Two placeholders, userId first and sku second, matching the indices deleteBySku
                // binds.
                final String _query = "DELETE FROM t_iap_receipt WHERE userId = ? AND sku = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final IapReceipt item) {
        // Rejects this blocking call while a suspending transaction is open on the calling thread,
        // before any transaction is begun here.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // setTransactionSuccessful() is reached only when the insert did not throw. endTransaction() in finally runs on both paths, so
        // every beginTransaction() is followed by endTransaction().
        try {
            // If this throws, setTransactionSuccessful() is skipped and endTransaction() rolls the
            // insert back.
            insertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<IapReceipt>> observeByUserId(final String userId) {
        // Same filter as getByUserId, but the result is recomputed on each table change instead of
        // read once.
        final String _sql = "SELECT * FROM t_iap_receipt WHERE userId = ?";
        // Pooled query sized for one argument; it stays bound and in use for the LiveData's whole
        // lifetime, not just one read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId is bound as NULL, and since userId = NULL is never true in SQL, the
        // LiveData then emits an empty list.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Watches only t_iap_receipt; the false flag runs the Callable outside a transaction, and
        // the Callable is invoked again after each invalidation of that table.
        return database.getInvalidationTracker().createLiveData(new String[]{"t_iap_receipt"}, false, new Callable<List<IapReceipt>>() {
            @Override
            public List<IapReceipt> call() throws Exception {
                // Runs the already-bound statement with no cancellation signal; false asks DBUtil
                // not to copy the cursor first.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run, so the mapping does not
                    // depend on SELECT * column order; a missing column throws here before any row
                    // is read.
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfStoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeUserId");
                    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
                    final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
                    final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                    // Sized to the row count up front; no matching rows give an empty, non-null
                    // list.
                    final List<IapReceipt> _result = new ArrayList<IapReceipt>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpUserId;
                        // userId and sku are read first because IapReceipt's constructor takes
                        // them; the other six fields are assigned after construction.
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpSku;
                        if (_cursor.isNull(_cursorIndexOfSku)) {
                            _tmpSku = null;
                        } else {
                            _tmpSku = _cursor.getString(_cursorIndexOfSku);
                        }
                        final IapReceipt _item = new IapReceipt(_tmpUserId,_tmpSku);
                        // isNull is checked before getString so that SQL NULL maps to Java null
                        // for each optional column.
                        if (_cursor.isNull(_cursorIndexOfStoreUserId)) {
                            _item.storeUserId = null;
                        } else {
                            _item.storeUserId = _cursor.getString(_cursorIndexOfStoreUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTransaction)) {
                            _item.transaction = null;
                        } else {
                            _item.transaction = _cursor.getString(_cursorIndexOfTransaction);
                        }
                        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
                            _item.purchaseToken = null;
                        } else {
                            _item.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                            _item.timeStamp = null;
                        } else {
                            _item.timeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfPrice)) {
                            _item.price = null;
                        } else {
                            _item.price = _cursor.getString(_cursorIndexOfPrice);
                        }
                        if (_cursor.isNull(_cursorIndexOfCurrency)) {
                            _item.currency = null;
                        } else {
                            _item.currency = _cursor.getString(_cursorIndexOfCurrency);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run; _statement stays acquired because
                    // the next invalidation reruns it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query once this Callable is garbage-collected; this method
                // releases it nowhere else.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteByUserId(final String userId) {
        database.assertNotSuspendingTransaction();
        // Borrows the shared compiled DELETE; it is bound before the transaction begins and handed
        // back in finally.
        final SupportSQLiteStatement _stmt = deleteUserStatement.acquire();
        int _argIndex = 1;
        if (userId == null) {
            // Null binds NULL; userId = NULL matches no row, so nothing is deleted.
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        // Running the single DELETE inside a transaction lets it commit or roll back as one step.
        database.beginTransaction();
        try {
            // setTransactionSuccessful() is skipped if executeUpdateDelete() throws, but endTransaction() and the release still run.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteUserStatement.release(_stmt);
        }
    }

    @Override
    public List<IapReceipt> getAllReceipts() {
        final String _sql = "SELECT * FROM t_iap_receipt";
        // Zero arguments: the query selects every row of every user.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Rejects the call inside a suspending transaction before the cursor is opened.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfStoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeUserId");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
            // Pre-sized to the cursor's row count; an empty table returns an empty list, not null.
            final List<IapReceipt> _result = new ArrayList<IapReceipt>(_cursor.getCount());
            // Rows are added in cursor order, which this query leaves unspecified since it has no
            // ORDER BY.
            while (_cursor.moveToNext()) {
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpSku;
                if (_cursor.isNull(_cursorIndexOfSku)) {
                    _tmpSku = null;
                } else {
                    _tmpSku = _cursor.getString(_cursorIndexOfSku);
                }
                // Constructed from userId and sku only; the remaining fields are filled from the
                // cursor below.
                final IapReceipt _item = new IapReceipt(_tmpUserId,_tmpSku);
                if (_cursor.isNull(_cursorIndexOfStoreUserId)) {
                    _item.storeUserId = null;
                } else {
                    _item.storeUserId = _cursor.getString(_cursorIndexOfStoreUserId);
                }
                if (_cursor.isNull(_cursorIndexOfTransaction)) {
                    _item.transaction = null;
                } else {
                    _item.transaction = _cursor.getString(_cursorIndexOfTransaction);
                }
                if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
                    _item.purchaseToken = null;
                } else {
                    _item.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                }
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _item.timeStamp = null;
                } else {
                    _item.timeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                }
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _item.price = null;
                } else {
                    _item.price = _cursor.getString(_cursorIndexOfPrice);
                }
                if (_cursor.isNull(_cursorIndexOfCurrency)) {
                    _item.currency = null;
                } else {
                    _item.currency = _cursor.getString(_cursorIndexOfCurrency);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before release() is applied to the statement, and both run even if
            // mapping a row throws.
            _statement.release();
        }
    }

    @Override
    public List<IapReceipt> getByUserId(final String userId) {
        // Blocking counterpart of observeByUserId: the same query, read once and returned as a
        // list.
        final String _sql = "SELECT * FROM t_iap_receipt WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null binds NULL, which equals nothing, so getByUserId(null) returns an empty list.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        database.assertNotSuspendingTransaction();
        // Unlike the LiveData methods, the pooled query here is released in finally right after
        // the cursor closes.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfStoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeUserId");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
            final List<IapReceipt> _result = new ArrayList<IapReceipt>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpSku;
                if (_cursor.isNull(_cursorIndexOfSku)) {
                    _tmpSku = null;
                } else {
                    _tmpSku = _cursor.getString(_cursorIndexOfSku);
                }
                final IapReceipt _item = new IapReceipt(_tmpUserId,_tmpSku);
                if (_cursor.isNull(_cursorIndexOfStoreUserId)) {
                    _item.storeUserId = null;
                } else {
                    _item.storeUserId = _cursor.getString(_cursorIndexOfStoreUserId);
                }
                if (_cursor.isNull(_cursorIndexOfTransaction)) {
                    _item.transaction = null;
                } else {
                    _item.transaction = _cursor.getString(_cursorIndexOfTransaction);
                }
                if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
                    _item.purchaseToken = null;
                } else {
                    _item.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                }
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _item.timeStamp = null;
                } else {
                    _item.timeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                }
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _item.price = null;
                } else {
                    _item.price = _cursor.getString(_cursorIndexOfPrice);
                }
                if (_cursor.isNull(_cursorIndexOfCurrency)) {
                    _item.currency = null;
                } else {
                    _item.currency = _cursor.getString(_cursorIndexOfCurrency);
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
    public IapReceipt getBySku(final String userId, final String sku) {
        // LIMIT 1 returns at most one receipt per (userId, sku); if several rows share that pair,
        // the query does not fix which one comes back.
        final String _sql = "SELECT * FROM t_iap_receipt WHERE userId = ? AND sku = ? LIMIT 1";
        // Two arguments: index 1 is userId and index 2 is sku, matching the placeholder order in
        // the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        // A null sku binds NULL and matches nothing, so the method returns null.
        if (sku == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sku);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfStoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeUserId");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
            final IapReceipt _result;
            // moveToFirst() is false on an empty cursor, which leads to the null result below;
            // otherwise only the first row is mapped.
            if (_cursor.moveToFirst()) {
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpSku;
                if (_cursor.isNull(_cursorIndexOfSku)) {
                    _tmpSku = null;
                } else {
                    _tmpSku = _cursor.getString(_cursorIndexOfSku);
                }
                // Built from the key fields first, then the six optional fields are copied from
                // the same row.
                _result = new IapReceipt(_tmpUserId,_tmpSku);
                if (_cursor.isNull(_cursorIndexOfStoreUserId)) {
                    _result.storeUserId = null;
                } else {
                    _result.storeUserId = _cursor.getString(_cursorIndexOfStoreUserId);
                }
                if (_cursor.isNull(_cursorIndexOfTransaction)) {
                    _result.transaction = null;
                } else {
                    _result.transaction = _cursor.getString(_cursorIndexOfTransaction);
                }
                if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
                    _result.purchaseToken = null;
                } else {
                    _result.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                }
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _result.timeStamp = null;
                } else {
                    _result.timeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                }
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _result.price = null;
                } else {
                    _result.price = _cursor.getString(_cursorIndexOfPrice);
                }
                if (_cursor.isNull(_cursorIndexOfCurrency)) {
                    _result.currency = null;
                } else {
                    _result.currency = _cursor.getString(_cursorIndexOfCurrency);
                }
            } else {
                // No matching row: callers receive null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<IapReceipt> observeBySku(final String userId, final String sku) {
        // Same filter and LIMIT 1 as getBySku, but recomputed whenever t_iap_receipt changes,
        // including writes to other users' rows.
        final String _sql = "SELECT * FROM t_iap_receipt WHERE userId = ? AND sku = ? LIMIT 1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (sku == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sku);
        }
        // Invalidation is per table, so any write to t_iap_receipt reruns this lookup even when
        // the matching receipt is unchanged.
        return database.getInvalidationTracker().createLiveData(new String[]{"t_iap_receipt"}, false, new Callable<IapReceipt>() {
            @Override
            public IapReceipt call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfStoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeUserId");
                    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
                    final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
                    final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                    final IapReceipt _result;
                    // An empty cursor skips mapping and yields null for this emission.
                    if (_cursor.moveToFirst()) {
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpSku;
                        if (_cursor.isNull(_cursorIndexOfSku)) {
                            _tmpSku = null;
                        } else {
                            _tmpSku = _cursor.getString(_cursorIndexOfSku);
                        }
                        _result = new IapReceipt(_tmpUserId,_tmpSku);
                        if (_cursor.isNull(_cursorIndexOfStoreUserId)) {
                            _result.storeUserId = null;
                        } else {
                            _result.storeUserId = _cursor.getString(_cursorIndexOfStoreUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTransaction)) {
                            _result.transaction = null;
                        } else {
                            _result.transaction = _cursor.getString(_cursorIndexOfTransaction);
                        }
                        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
                            _result.purchaseToken = null;
                        } else {
                            _result.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                            _result.timeStamp = null;
                        } else {
                            _result.timeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfPrice)) {
                            _result.price = null;
                        } else {
                            _result.price = _cursor.getString(_cursorIndexOfPrice);
                        }
                        if (_cursor.isNull(_cursorIndexOfCurrency)) {
                            _result.currency = null;
                        } else {
                            _result.currency = _cursor.getString(_cursorIndexOfCurrency);
                        }
                    } else {
                        // With no match the LiveData emits null; once a matching row is inserted,
                        // the next rerun emits that receipt.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the bound query is reused by the next rerun.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Hands the query back to the pool when this Callable is collected, since every
                // rerun needs it until then.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<IapReceipt>> getAll() {
        // LiveData over every receipt of every user, rebuilt in full on each change to the table.
        final String _sql = "SELECT * FROM t_iap_receipt";
        // No arguments to bind, so this query needs no null handling.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"t_iap_receipt"}, false, new Callable<List<IapReceipt>>() {
            @Override
            public List<IapReceipt> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfStoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeUserId");
                    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
                    final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
                    final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                    // An empty table emits an empty list, not null.
                    final List<IapReceipt> _result = new ArrayList<IapReceipt>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final String _tmpSku;
                        if (_cursor.isNull(_cursorIndexOfSku)) {
                            _tmpSku = null;
                        } else {
                            _tmpSku = _cursor.getString(_cursorIndexOfSku);
                        }
                        final IapReceipt _item = new IapReceipt(_tmpUserId,_tmpSku);
                        if (_cursor.isNull(_cursorIndexOfStoreUserId)) {
                            _item.storeUserId = null;
                        } else {
                            _item.storeUserId = _cursor.getString(_cursorIndexOfStoreUserId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTransaction)) {
                            _item.transaction = null;
                        } else {
                            _item.transaction = _cursor.getString(_cursorIndexOfTransaction);
                        }
                        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
                            _item.purchaseToken = null;
                        } else {
                            _item.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                            _item.timeStamp = null;
                        } else {
                            _item.timeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                        }
                        if (_cursor.isNull(_cursorIndexOfPrice)) {
                            _item.price = null;
                        } else {
                            _item.price = _cursor.getString(_cursorIndexOfPrice);
                        }
                        if (_cursor.isNull(_cursorIndexOfCurrency)) {
                            _item.currency = null;
                        } else {
                            _item.currency = _cursor.getString(_cursorIndexOfCurrency);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released on finalize as in the other LiveData methods, because each rerun reuses
                // the same query.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteBySku(final String userId, final String sku) {
        // Removes the receipts of one user with one sku; that user's other skus are kept.
        database.assertNotSuspendingTransaction();
        // Borrows the shared two-argument DELETE, which must be returned in finally.
        final SupportSQLiteStatement _stmt = deleteSkuStatement.acquire();
        int _argIndex = 1;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        // Index 2 is sku, the second placeholder of the shared DELETE.
        _argIndex = 2;
        // A null userId or sku binds NULL, and the DELETE then removes nothing.
        if (sku == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sku);
        }
        // The delete and its commit form one transaction, so a failed delete leaves the table
        // unchanged.
        database.beginTransaction();
        try {
            // setTransactionSuccessful() is skipped if executeUpdateDelete() throws, while endTransaction() and the release always run.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteSkuStatement.release(_stmt);
        }
    }
}
