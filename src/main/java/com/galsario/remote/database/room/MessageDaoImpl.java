/*
 * Implements MessageDao for the t_messages table, turning each DAO call into SQL run against one
 * RoomDatabase. Writes use one of two entity adapters (insert-or-replace, update by key) or one of
 * four reusable DELETE statements, and each write runs inside its own transaction, with the
 * compiled statement released afterwards. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, walk the cursor and rebuild each row as a MessageEntity, copying NULL text
 * columns as null. Every read and three of the four deletes are limited to a userId. Expiry is
 * decided by comparing a row's until against a caller-supplied expireTime.
 */
package com.galsario.remote.database.room;

import android.database.Cursor;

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

public final class MessageDaoImpl implements MessageDao {
    /**
     * Every statement, query and transaction in this class runs against this one database.
     */
    private final RoomDatabase db;

    /**
     * Writes whole MessageEntity rows with INSERT OR REPLACE and is used only by insert().
     */
    private final EntityInsertionAdapter<MessageEntity> insertionAdapter;

    /**
     * Rewrites all 19 columns of the row whose key matches the entity, and is used only by
     * delete().
     */
    private final EntityDeletionOrUpdateAdapter<MessageEntity> __updateAdapterOfMessage2;

    /**
     * This and the three statements below each wrap one DELETE. acquire() hands out a compiled
     * statement and release() gives it back for reuse, which is why every write method releases in
     * its finally block.
     */
    private final SharedSQLiteStatement deleteByKeyStatement;

    private final SharedSQLiteStatement deleteByUserIdStatement;

    private final SharedSQLiteStatement deleteMatchingStatement;

    private final SharedSQLiteStatement deleteExpiredStatement;

    /**
     * Only the SQL text is defined here. Room compiles each statement from createQuery() when it
     * is first acquired, so an error in a query surfaces at first use rather than at construction.
     */
    public MessageDaoImpl(RoomDatabase db) {
        this.db = db;
        // The anonymous subclass supplies only the SQL and the field-to-position binding; the
        // adapter itself acquires, executes and releases the statement.
        this.insertionAdapter = new EntityInsertionAdapter<MessageEntity>(db) {
            @Override
            public String createQuery() {
                // The column order here fixes bind positions 1 to 19 below, so a column that is
                // added or moved must be changed in both places. With OR REPLACE, a message that
                // collides with a stored row on a unique or primary-key constraint replaces that
                // row instead of failing.
                return "INSERT OR REPLACE INTO `t_messages` (`key`,`userId`,`id`,`kind`,`category`,`severity`,`kTracking`,`since`,`until`,`title`,`image`,`content`,`linkStyle`,`linkText`,`linkUrl`,`receiveTime`,`isRead`,`closed`,`clicked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
                // Numeric fields are always bound as longs. Text fields go through a null check
                // because bindString does not accept null, so a null Java field becomes SQL NULL.
                stmt.bindLong(1, value.key);
                // A row stored with a NULL userId is never returned by the userId = ? reads in
                // this class, since NULL does not compare equal to any bound value, NULL included.
                if (value.userId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userId);
                }
                stmt.bindLong(3, value.id);
                stmt.bindLong(4, value.kind);
                stmt.bindLong(5, value.category);
                stmt.bindLong(6, value.severity);
                stmt.bindLong(7, value.kTracking);
                stmt.bindLong(8, value.since);
                stmt.bindLong(9, value.until);
                if (value.title == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.title);
                }
                if (value.image == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.image);
                }
                if (value.content == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.content);
                }
                stmt.bindLong(13, value.linkStyle);
                if (value.linkText == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.linkText);
                }
                if (value.linkUrl == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.linkUrl);
                }
                stmt.bindLong(16, value.receiveTime);
                stmt.bindLong(17, value.isRead);
                stmt.bindLong(18, value.closed);
                stmt.bindLong(19, value.clicked);
            }
        };
        this.__updateAdapterOfMessage2 = new EntityDeletionOrUpdateAdapter<MessageEntity>(db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT sets every column, key included, on the row whose key equals the
                // entity's key. A constraint violation aborts the statement with an error and
                // leaves the row unchanged.
                return "UPDATE OR ABORT `t_messages` SET `key` = ?,`userId` = ?,`id` = ?,`kind` = ?,`category` = ?,`severity` = ?,`kTracking` = ?,`since` = ?,`until` = ?,`title` = ?,`image` = ?,`content` = ?,`linkStyle` = ?,`linkText` = ?,`linkUrl` = ?,`receiveTime` = ?,`isRead` = ?,`closed` = ?,`clicked` = ? WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
                // Positions 1 to 19 are bound exactly as in the insertion adapter, so a column
                // change has to be mirrored in both bind methods and in the SET list.
                stmt.bindLong(1, value.key);
                if (value.userId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userId);
                }
                stmt.bindLong(3, value.id);
                stmt.bindLong(4, value.kind);
                stmt.bindLong(5, value.category);
                stmt.bindLong(6, value.severity);
                stmt.bindLong(7, value.kTracking);
                stmt.bindLong(8, value.since);
                stmt.bindLong(9, value.until);
                if (value.title == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.title);
                }
                if (value.image == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.image);
                }
                if (value.content == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.content);
                }
                stmt.bindLong(13, value.linkStyle);
                if (value.linkText == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.linkText);
                }
                if (value.linkUrl == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.linkUrl);
                }
                stmt.bindLong(16, value.receiveTime);
                stmt.bindLong(17, value.isRead);
                stmt.bindLong(18, value.closed);
                stmt.bindLong(19, value.clicked);
                // Position 20 is the WHERE key. Because it carries the same value as position 1,
                // the key column is set to the value it already has.
                stmt.bindLong(20, value.key);
            }
        };
        this.deleteByKeyStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Matches on key alone, so the row is removed whatever its userId.
                final String _query = "DELETE FROM t_messages WHERE `key` = ?";
                return _query;
            }
        };
        this.deleteByUserIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes all of one user's rows, whether active or expired and whatever their
                // category.
                final String _query = " DELETE FROM t_messages WHERE userId = ?";
                return _query;
            }
        };
        this.deleteMatchingStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // IS compares title, content and image, so a NULL bound there matches a row that
                // stores NULL in that column.
                final String _query = "DELETE FROM t_messages WHERE userId = ? AND id = ? AND kind = ? AND category = ? AND title IS ? AND content IS ? AND image IS ?";
                return _query;
            }
        };
        this.deleteExpiredStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The comparison is strict. With expireTime 1000, a row whose until is 999 is
                // deleted and one whose until is 1000 stays, which is the same boundary the reads
                // draw with until >= ?.
                final String _query = " DELETE FROM t_messages WHERE userId = ? AND until < ?";
                return _query;
            }
        };
    }

    /**
     * Returns no type converters: every column here is read and bound as a plain int, long or
     * String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<MessageEntity> findActiveNotices(final String userId, final long expireTime) {
        // Selects the user's category-1 rows still valid at expireTime, newest receiveTime first.
        // Example with expireTime 1000: a category-1 row with until 1000 is included, one with
        // until 999 is not, and a category-2 row is never included.
        final String _sql = "SELECT * FROM t_messages WHERE userId = ? AND category = 1 AND until >= ? ORDER BY receiveTime DESC";
        // acquire() takes a pooled query object sized for 2 arguments. It must be released, which
        // the finally block does after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null userId is bound as NULL, which matches no row under =, so the result is an empty
        // list.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, expireTime);
        // Makes Room throw when this blocking call is made from within a suspending transaction's
        // context.
        this.db.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor first and null passes no cancellation signal, so
        // rows are read from the live cursor below.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop. If any of these 19
            // columns is missing from the result, getColumnIndexOrThrow throws before a single row
            // is read.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
            final int _cursorIndexOfKTracking = CursorUtil.getColumnIndexOrThrow(_cursor, "kTracking");
            final int _cursorIndexOfSince = CursorUtil.getColumnIndexOrThrow(_cursor, "since");
            final int _cursorIndexOfUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "until");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfLinkStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "linkStyle");
            final int _cursorIndexOfLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "linkText");
            final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
            final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
            // Presized to the row count so the list does not grow while rows are added. An empty
            // result yields an empty list, never null.
            final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MessageEntity _item;
                final int _tmpKey;
                _tmpKey = _cursor.getInt(_cursorIndexOfKey);
                // The key is read first because MessageEntity takes it in its constructor. The
                // remaining columns are then assigned field by field, with NULL text columns left
                // as null.
                _item = new MessageEntity(_tmpKey);
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                // since, until and receiveTime are read with getLong and the other numeric columns
                // with getInt, so changing a field's Java type means changing its getter here and
                // in the other readers.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.kind = _cursor.getInt(_cursorIndexOfKind);
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                _item.severity = _cursor.getInt(_cursorIndexOfSeverity);
                _item.kTracking = _cursor.getInt(_cursorIndexOfKTracking);
                _item.since = _cursor.getLong(_cursorIndexOfSince);
                _item.until = _cursor.getLong(_cursorIndexOfUntil);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _item.image = null;
                } else {
                    _item.image = _cursor.getString(_cursorIndexOfImage);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _item.linkStyle = _cursor.getInt(_cursorIndexOfLinkStyle);
                if (_cursor.isNull(_cursorIndexOfLinkText)) {
                    _item.linkText = null;
                } else {
                    _item.linkText = _cursor.getString(_cursorIndexOfLinkText);
                }
                if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
                    _item.linkUrl = null;
                } else {
                    _item.linkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
                }
                _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                _item.closed = _cursor.getInt(_cursorIndexOfClosed);
                _item.clicked = _cursor.getInt(_cursorIndexOfClicked);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally keeps both from leaking
            // when a column lookup or a read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByKey(final int messageKey) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByKeyStatement.acquire();
        _stmt.bindLong(1, messageKey);
        this.db.beginTransaction();
        // setTransactionSuccessful() is reached only when executeUpdateDelete() did not throw, while endTransaction() in finally runs on every path. The
        // same shape is used by every write method below.
        try {
            // The count of removed rows is ignored, so a key with no stored row deletes nothing
            // and raises no error.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByKeyStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByUserIdOnly(final String userId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByUserIdStatement.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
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
     * All given messages go to the adapter in one insert call between beginTransaction() and setTransactionSuccessful(). An empty array still
     * runs beginTransaction(), setTransactionSuccessful() and endTransaction() with nothing written.
     */
    @Override
    public void insert(final MessageEntity... messages) {
        // Checked before beginTransaction(), so a call from a suspending transaction's context
        // fails before any transaction is opened.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Each message is bound and executed in turn on the same compiled statement. If the
            // third of five throws, setTransactionSuccessful() is skipped and the first two are
            // rolled back as well.
            this.insertionAdapter.insert(messages);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteExpired(final String userId, final long expireTime) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteExpiredStatement.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        _stmt.bindLong(2, expireTime);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteExpiredStatement.release(_stmt);
        }
    }

    @Override
    public List<MessageEntity> findMessagesForDisplay(final String userId, final long expireTime) {
        // Active category-1 messages first, then other active messages, then expired ones
        final String _sql = "SELECT * FROM (SELECT * FROM t_messages WHERE userId = ? AND until >= ? AND category = 1 ORDER BY receiveTime DESC) UNION ALL  SELECT * FROM (SELECT * FROM t_messages WHERE userId = ? AND until >= ? AND category != 1 ORDER BY receiveTime DESC ) UNION ALL SELECT * FROM (SELECT * FROM t_messages WHERE userId = ? AND until < ? ORDER BY receiveTime DESC )";
        // Six placeholders: the same userId is bound at 1, 3 and 5 and the same expireTime at 2, 4
        // and 6, one pair per branch. Adding a branch means extending both the count and the
        // bindings.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, expireTime);
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        _statement.bindLong(4, expireTime);
        if (userId == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userId);
        }
        _statement.bindLong(6, expireTime);
        this.db.assertNotSuspendingTransaction();
        // All three branches run as one statement on one cursor, so the list comes from a single
        // read of the table.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
            final int _cursorIndexOfKTracking = CursorUtil.getColumnIndexOrThrow(_cursor, "kTracking");
            final int _cursorIndexOfSince = CursorUtil.getColumnIndexOrThrow(_cursor, "since");
            final int _cursorIndexOfUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "until");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfLinkStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "linkStyle");
            final int _cursorIndexOfLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "linkText");
            final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
            final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
            // Nothing here sorts the rows again, so the list keeps the order in which SQLite
            // returns them.
            final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MessageEntity _item;
                final int _tmpKey;
                _tmpKey = _cursor.getInt(_cursorIndexOfKey);
                _item = new MessageEntity(_tmpKey);
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.kind = _cursor.getInt(_cursorIndexOfKind);
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                _item.severity = _cursor.getInt(_cursorIndexOfSeverity);
                _item.kTracking = _cursor.getInt(_cursorIndexOfKTracking);
                _item.since = _cursor.getLong(_cursorIndexOfSince);
                _item.until = _cursor.getLong(_cursorIndexOfUntil);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _item.image = null;
                } else {
                    _item.image = _cursor.getString(_cursorIndexOfImage);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _item.linkStyle = _cursor.getInt(_cursorIndexOfLinkStyle);
                if (_cursor.isNull(_cursorIndexOfLinkText)) {
                    _item.linkText = null;
                } else {
                    _item.linkText = _cursor.getString(_cursorIndexOfLinkText);
                }
                if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
                    _item.linkUrl = null;
                } else {
                    _item.linkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
                }
                _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                _item.closed = _cursor.getInt(_cursorIndexOfClosed);
                _item.clicked = _cursor.getInt(_cursorIndexOfClicked);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MessageEntity findByUserIdAndKey(final String userId, final int messageKey) {
        final String _sql = "SELECT * FROM t_messages WHERE userId = ? AND `key` = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // messageKey is widened to long for binding, as is every int argument in this class.
        _statement.bindLong(2, messageKey);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
            final int _cursorIndexOfKTracking = CursorUtil.getColumnIndexOrThrow(_cursor, "kTracking");
            final int _cursorIndexOfSince = CursorUtil.getColumnIndexOrThrow(_cursor, "since");
            final int _cursorIndexOfUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "until");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfLinkStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "linkStyle");
            final int _cursorIndexOfLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "linkText");
            final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
            final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
            final MessageEntity _result;
            // Only the first row is mapped; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpKey;
                _tmpKey = _cursor.getInt(_cursorIndexOfKey);
                _result = new MessageEntity(_tmpKey);
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.kind = _cursor.getInt(_cursorIndexOfKind);
                _result.category = _cursor.getInt(_cursorIndexOfCategory);
                _result.severity = _cursor.getInt(_cursorIndexOfSeverity);
                _result.kTracking = _cursor.getInt(_cursorIndexOfKTracking);
                _result.since = _cursor.getLong(_cursorIndexOfSince);
                _result.until = _cursor.getLong(_cursorIndexOfUntil);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _result.image = null;
                } else {
                    _result.image = _cursor.getString(_cursorIndexOfImage);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                _result.linkStyle = _cursor.getInt(_cursorIndexOfLinkStyle);
                if (_cursor.isNull(_cursorIndexOfLinkText)) {
                    _result.linkText = null;
                } else {
                    _result.linkText = _cursor.getString(_cursorIndexOfLinkText);
                }
                if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
                    _result.linkUrl = null;
                } else {
                    _result.linkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
                }
                _result.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                _result.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                _result.closed = _cursor.getInt(_cursorIndexOfClosed);
                _result.clicked = _cursor.getInt(_cursorIndexOfClicked);
            } else {
                // null means no row has both this userId and this key.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(final MessageEntity message) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Overwrites the stored row that has the message's key
            this.__updateAdapterOfMessage2.handle(message);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Removes rows only when all seven values match; a null title, content or image matches a
     * stored NULL. Passing null for userId removes nothing, because NULL never compares equal.
     */
    @Override
    public void deleteMatching(final String userId, final int messageId, final int kind,
                               final int category, final String title, final String content, final String image) {
        // Example: userId u, id 7, kind 2, category 1, title "Sale", content null and image null
        // remove a row storing those values with NULL content and image, but not a row whose
        // content is "x".
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteMatchingStatement.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        _stmt.bindLong(2, messageId);
        _stmt.bindLong(3, kind);
        _stmt.bindLong(4, category);
        if (title == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, title);
        }
        if (content == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, content);
        }
        if (image == null) {
            _stmt.bindNull(7);
        } else {
            _stmt.bindString(7, image);
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteMatchingStatement.release(_stmt);
        }
    }

    @Override
    public List<MessageEntity> findUnread(final String userId) {
        final String _sql = "SELECT * FROM t_messages WHERE userId = ? AND isRead = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
            final int _cursorIndexOfKTracking = CursorUtil.getColumnIndexOrThrow(_cursor, "kTracking");
            final int _cursorIndexOfSince = CursorUtil.getColumnIndexOrThrow(_cursor, "since");
            final int _cursorIndexOfUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "until");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfLinkStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "linkStyle");
            final int _cursorIndexOfLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "linkText");
            final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
            final int _cursorIndexOfReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveTime");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
            final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
            // As in the other list readers, a user with no unread rows gets an empty list, not
            // null.
            final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MessageEntity _item;
                final int _tmpKey;
                _tmpKey = _cursor.getInt(_cursorIndexOfKey);
                _item = new MessageEntity(_tmpKey);
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.kind = _cursor.getInt(_cursorIndexOfKind);
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                _item.severity = _cursor.getInt(_cursorIndexOfSeverity);
                _item.kTracking = _cursor.getInt(_cursorIndexOfKTracking);
                _item.since = _cursor.getLong(_cursorIndexOfSince);
                _item.until = _cursor.getLong(_cursorIndexOfUntil);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _item.image = null;
                } else {
                    _item.image = _cursor.getString(_cursorIndexOfImage);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _item.linkStyle = _cursor.getInt(_cursorIndexOfLinkStyle);
                if (_cursor.isNull(_cursorIndexOfLinkText)) {
                    _item.linkText = null;
                } else {
                    _item.linkText = _cursor.getString(_cursorIndexOfLinkText);
                }
                if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
                    _item.linkUrl = null;
                } else {
                    _item.linkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
                }
                _item.receiveTime = _cursor.getLong(_cursorIndexOfReceiveTime);
                _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
                _item.closed = _cursor.getInt(_cursorIndexOfClosed);
                _item.clicked = _cursor.getInt(_cursorIndexOfClicked);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
