/*
 * Room-backed implementation of ChatMessageDao for the t_chat_messages table. Writes go through
 * two prepared adapters and two shared delete statements, each run inside a begin, success, end
 * transaction on the one RoomDatabase passed in. Reads bind userId and, where present, uuid and
 * status into a pooled RoomSQLiteQuery, then map each cursor row to a ChatMessage the same way:
 * id, userId and uuid through the constructor, then type, status, time and content as fields.
 * Blocking getters run the query at once and release the statement, while observe methods hand a
 * Callable to the invalidation tracker, which reruns it whenever t_chat_messages changes.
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
 * All adapters and shared statements are built once in the constructor against the same
 * RoomDatabase, so every call reuses the same compiled SQL objects instead of preparing new ones.
 */
public final class ChatMessageDaoImpl implements ChatMessageDao {
    /**
     * Handle behind every transaction, blocking query and invalidation-tracker LiveData in this
     * class.
     */
    private final RoomDatabase database;

    /**
     * Prepared INSERT OR REPLACE for one ChatMessage; insertOrReplace is its only user.
     */
    private final EntityInsertionAdapter<ChatMessage> insertionAdapter;

    /**
     * Prepared UPDATE keyed by id; insert() is the only method that calls its handle().
     */
    private final EntityDeletionOrUpdateAdapter<ChatMessage> updateAdapter;

    /**
     * Shared statement that removes all messages of one user; each acquire() must be paired with a
     * release() so the cached statement can be handed out again.
     */
    private final SharedSQLiteStatement deleteByUserStatement;

    /**
     * Shared statement that removes messages matching one userId and uuid pair, taking userId at
     * index 1 and uuid at index 2.
     */
    private final SharedSQLiteStatement deleteByUuidStatement;

    /**
     * Only builds the adapter and statement objects; each createQuery() string is compiled lazily
     * on first acquire, so no SQL runs here.
     */
    public ChatMessageDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        insertionAdapter = new EntityInsertionAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes an id of 0 as NULL, so a ChatMessage left at id 0 is stored
                // without that literal key, while id 7 is written as 7 and, under OR REPLACE,
                // displaces any row it conflicts with. The column order here fixes bind indexes 1
                // to 7 below.
                return "INSERT OR REPLACE INTO `t_chat_messages` (`id`,`userId`,`uuid`,`type`,`status`,`time`,`content`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ChatMessage entity) {
                // Index 1 gets the raw id, and the nullif in the SQL decides whether 0 becomes
                // NULL. String fields take bindNull when null because bindString does not accept a
                // null value.
                statement.bindLong(1, entity.id);
                if (entity.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.userId);
                }
                if (entity.uuid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.uuid);
                }
                // Numeric fields are bound with no null branch, so type, status and time always
                // receive a number.
                statement.bindLong(4, entity.type);
                statement.bindLong(5, entity.status);
                statement.bindLong(6, entity.time);
                if (entity.content == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.content);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // SET rewrites every column including id, and WHERE id = ? picks the row; with the
                // same id bound to both, the key stays put. If no row has that id, zero rows
                // change and no error is raised.
                return "UPDATE OR ABORT `t_chat_messages` SET `id` = ?,`userId` = ?,`uuid` = ?,`type` = ?,`status` = ?,`time` = ?,`content` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ChatMessage entity) {
                statement.bindLong(1, entity.id);
                if (entity.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.userId);
                }
                if (entity.uuid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.uuid);
                }
                statement.bindLong(4, entity.type);
                statement.bindLong(5, entity.status);
                statement.bindLong(6, entity.time);
                if (entity.content == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.content);
                }
                // Index 8 feeds the WHERE clause and repeats entity.id from index 1, e.g. id 42
                // updates the row with id 42 and leaves its id at 42.
                statement.bindLong(8, entity.id);
            }
        };
        this.deleteByUserStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A NULL bound here matches no row, since userId = NULL is never true in SQL.
                final String _query = "DELETE FROM t_chat_messages WHERE userId = ?";
                return _query;
            }
        };
        this.deleteByUuidStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter order is userId then uuid, the order deleteByUserAndUuid binds them
                // in.
                final String _query = "DELETE FROM t_chat_messages WHERE userId = ? AND uuid = ?";
                return _query;
            }
        };
    }

    /**
     * Empty, because every bind and read in this class uses plain string and number calls with no
     * TypeConverter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Writes one message through the INSERT OR REPLACE adapter inside its own transaction, so a
     * conflicting stored row is replaced rather than kept.
     */
    @Override
    public void insertOrReplace(final ChatMessage chatMsg) {
        // setTransactionSuccessful() is reached only when insert() returns without throwing. endTransaction() sits in finally and runs on
        // every path, including a failed write.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(chatMsg);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes every message of userId; the row count from executeUpdateDelete() is dropped, so
     * callers cannot tell whether anything was deleted.
     */
    @Override
    public void deleteByUserId(final String userId) {
        this.database.assertNotSuspendingTransaction();
        // acquire() hands out the cached compiled statement, or a fresh one if another call is
        // holding it, so bindings from concurrent calls do not mix.
        final SupportSQLiteStatement _stmt = this.deleteByUserStatement.acquire();
        // A null userId binds NULL, which deletes nothing because userId = NULL is never true.
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        this.database.beginTransaction();
        try {
            // Zero matching rows is not an error; the statement simply affects nothing and the
            // transaction still commits.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // release sits in finally so the shared statement is handed back even when executeUpdateDelete() throws.
            this.deleteByUserStatement.release(_stmt);
        }
    }

    /**
     * Deletes only rows matching both userId and uuid; a null for either binds NULL and so removes
     * nothing.
     */
    @Override
    public void deleteByUserAndUuid(final String userId, final String uuid) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByUuidStatement.acquire();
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
        // The transaction opens after binding; if executeUpdateDelete() throws,
        // setTransactionSuccessful() is skipped and endTransaction() rolls the delete back.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction() in finally, as in the per-user delete, so the next
            // acquire() can reuse this statement.
            this.deleteByUuidStatement.release(_stmt);
        }
    }

    /**
     * Goes through updateAdapter.handle(), so it issues the UPDATE ... WHERE id = ? statement: the
     * row whose id equals chatMsg.id is rewritten, and an id with no stored row changes nothing.
     */
    @Override
    public void insert(final ChatMessage chatMsg) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(chatMsg);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * userId is bound once here, so the returned LiveData stays tied to that user; observing a
     * different user takes a new call.
     */
    @Override
    public LiveData<List<ChatMessage>> observeMessages(final String userId) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ?";
        // acquire(_sql, 1) takes a pooled query sized for one argument; the count must equal the
        // number of ? marks in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // The table array tells the invalidation tracker what to watch: any write to
        // t_chat_messages reruns call(). false means call() is not wrapped in a transaction, and
        // no query runs until the LiveData has an active observer.
        return database.getInvalidationTracker().createLiveData(new String[]{"t_chat_messages"}, false, new Callable<List<ChatMessage>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ChatMessage> call() throws Exception {
                // Runs on Room's query executor rather than the caller's thread, which is why this
                // path has no assertNotSuspendingTransaction(). false leaves the cursor uncopied
                // and null passes no cancellation signal.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are looked up by name rather than position, so column order in the
                    // table does not matter; a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    // Capacity is the row count, e.g. three matching rows allocate room for
                    // exactly three; no rows gives an empty list, never null.
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ChatMessage _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUserId;
                        // Each nullable text column is tested with isNull so a NULL cell becomes a
                        // Java null in the ChatMessage.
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
                        // The constructor takes id, userId and uuid; type, status, time and
                        // content are assigned afterwards as public fields.
                        _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                        _item.time = _cursor.getLong(_cursorIndexOfTime);
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _item.content = null;
                        } else {
                            _item.content = _cursor.getString(_cursorIndexOfContent);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, but the statement stays bound for the
                    // next rerun.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Blocking counterpart of observeMessages with the same SQL and row mapping; it queries once
     * on the calling thread and returns a new list per call.
     */
    @Override
    public List<ChatMessage> getMessages(final String userId) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Room's guard against a blocking call made from inside a suspending transaction; it runs
        // before the query, so such a call fails before any cursor is opened.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChatMessage _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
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
                _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // release() follows close() and is reached even when mapping a row throws.
            _statement.release();
        }
    }

    /**
     * Both columns must match exactly, e.g. userId "u1" with status 2 returns only rows where
     * userId is "u1" and status is 2; a null userId yields an empty list.
     */
    @Override
    public List<ChatMessage> getMessagesByStatus(final String userId, final int status) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ? AND status = ?";
        // Two slots: index 1 is userId, index 2 is status.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // status is a primitive int, so it is bound with bindLong and has no null branch.
        _statement.bindLong(2, status);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChatMessage _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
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
                _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released only after the cursor closes, so the pooled query is not handed to another
            // caller while its results are still being read.
            _statement.release();
        }
    }

    /**
     * All three of userId, uuid and status must match, yet the LiveData reruns on any write to
     * t_chat_messages, including rows for other users, and posts the recomputed list.
     */
    @Override
    public LiveData<List<ChatMessage>> observeMessagesByUuidAndStatus(final String userId,
            final String uuid, final int status) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ? AND uuid = ? AND status = ?";
        // Three slots, bound in WHERE-clause order: userId, uuid, status.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
        _statement.bindLong(3, status);
        // The whole table is tracked, not just matching rows, so a write for another uuid also
        // triggers a rerun of call().
        return database.getInvalidationTracker().createLiveData(new String[]{"t_chat_messages"}, false, new Callable<List<ChatMessage>>() {
            @Override
            protected void finalize() {
                // Same release-on-finalize lifetime as the statement in observeMessages.
                _statement.release();
            }

            @Override
            public List<ChatMessage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    // Row mapping here matches every other query in this class, so a change to
                    // ChatMessage's columns has to be made in each copy.
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ChatMessage _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
                        _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                        _item.time = _cursor.getLong(_cursorIndexOfTime);
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _item.content = null;
                        } else {
                            _item.content = _cursor.getString(_cursorIndexOfContent);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Observes one user's messages in a single status; a null userId gives a LiveData whose list
     * is always empty.
     */
    @Override
    public LiveData<List<ChatMessage>> observeMessagesByStatus(final String userId, final int status) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ? AND status = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, status);
        return database.getInvalidationTracker().createLiveData(new String[]{"t_chat_messages"}, false, new Callable<List<ChatMessage>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ChatMessage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ChatMessage _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
                        _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                        _item.time = _cursor.getLong(_cursorIndexOfTime);
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _item.content = null;
                        } else {
                            _item.content = _cursor.getString(_cursorIndexOfContent);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Blocking form of observeMessagesByUuidAndStatus with the same three bindings; the list
     * reflects the table only at the moment of the call.
     */
    @Override
    public List<ChatMessage> getMessagesByUuidAndStatus(final String userId, final String uuid,
            final int status) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ? AND uuid = ? AND status = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
        _statement.bindLong(3, status);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChatMessage _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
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
                _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Observes every status for one userId and uuid pair; it differs from the status-filtered
     * variant only in dropping the status condition.
     */
    @Override
    public LiveData<List<ChatMessage>> observeMessagesByUuid(final String userId, final String uuid) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ? AND uuid = ?";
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
        return database.getInvalidationTracker().createLiveData(new String[]{"t_chat_messages"}, false, new Callable<List<ChatMessage>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ChatMessage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ChatMessage _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
                        _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                        _item.time = _cursor.getLong(_cursorIndexOfTime);
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _item.content = null;
                        } else {
                            _item.content = _cursor.getString(_cursorIndexOfContent);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * One-shot read of every message for a userId and uuid pair, e.g. three stored rows with that
     * pair come back as a three-item list in whatever order the database yields, as the SQL has no
     * ORDER BY.
     */
    @Override
    public List<ChatMessage> getMessagesByUuid(final String userId, final String uuid) {
        final String _sql = "SELECT * FROM t_chat_messages WHERE userId = ? AND uuid = ?";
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChatMessage _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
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
                _item = new ChatMessage(_tmpId,_tmpUserId,_tmpUuid);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the query to Room's shared pool; _statement must not be used after this.
            _statement.release();
        }
    }
}
