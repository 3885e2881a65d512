/*
 * Maps User objects to and from rows of the t_user table through Room's RoomDatabase. Writes go
 * through two adapters built once in the constructor: an INSERT OR REPLACE statement that binds
 * all eight columns, and a DELETE keyed on userId; each write runs inside its own transaction.
 * Reads come in two forms. Blocking methods acquire a pooled RoomSQLiteQuery, run it, copy each
 * row into a User, and release cursor and statement before returning. LiveData methods bind the
 * query once and re-run it through the invalidation tracker whenever t_user changes. Every read
 * copies the same eight columns the same way, with the sso flag stored as 0 or 1.
 */
package com.galsario.remote.database.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements UserDao against one RoomDatabase. The only objects reused between calls are the two
 * write adapters; every read method acquires, binds and releases its own statement.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every statement and transaction below runs against; the adapters also take it in
   * their constructors so they can build their statements on it.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole User row with INSERT OR REPLACE; built once here and reused by replaceUser on
   * every call.
   */
  private final EntityInsertionAdapter<User> insertAdapter;

  /**
   * Deletes the row whose userId matches the given User; only the userId field of that object is
   * read.
   */
  private final EntityDeletionOrUpdateAdapter<User> deleteAdapter;

  /**
   * Builds both write adapters up front. Each adapter supplies its SQL through createQuery and
   * fills the placeholders through bind when it runs.
   */
  public UserDao_Impl(RoomDatabase database) {
    this.database = database;
    // Anonymous subclass: createQuery gives the SQL and bind copies one User's fields into the
    // statement for each insert call.
    this.insertAdapter = new EntityInsertionAdapter<User>(database) {
      @Override
      public String createQuery() {
        // Under SQLite's OR REPLACE rule, a row that clashes with an existing one on a unique or
        // primary key constraint replaces it instead of failing, so replaceUser acts as
        // insert-or-update. The column order fixes the placeholder numbers used in bind: position
        // 1 is userId and position 8 is alias. A column added here must also be bound at the
        // matching index.
        return "INSERT OR REPLACE INTO `t_user` (`userId`,`name`,`pwd`,`shaPwd`,`sso`,`gateway`,`lastLogin`,`alias`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Each nullable string is written as SQL NULL when absent, and bindString is only called
        // with a non-null value; the same pattern repeats for name, pwd, shaPwd, gateway and
        // alias.
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.pwd == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pwd);
        }
        if (value.shaPwd == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.shaPwd);
        }
        // The flag is stored as an integer: true becomes 1 and false becomes 0. This is the form
        // the sso = ? queries below compare against.
        final int _tmp;
        _tmp = value.sso ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.gateway == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.gateway);
        }
        // lastLogin is bound directly as a 64-bit integer, with no null branch like the string
        // columns have.
        stmt.bindLong(7, value.lastLogin);
        if (value.alias == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.alias);
        }
      }
    };
    // Anonymous subclass for deletion; only placeholder 1, the userId, is bound.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
      @Override
      public String createQuery() {
        // Matches on userId only. If the given User has a null userId, the placeholder is bound to
        // NULL, and since userId = NULL is never true in SQL, no row is deleted.
        return "DELETE FROM `t_user` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections, so callers cannot add to the result.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  /**
   * Looks up one user by userId and returns it, or null when no row matches. A null userId is
   * bound as NULL; because userId = NULL never matches, that call also returns null.
   */
  @Override
  public User getUser(final String userId) {
    final String _sql = "SELECT * FROM t_user WHERE userId = ?";
    // Takes a statement with one argument slot from RoomSQLiteQuery's pool; it must be handed back
    // with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite argument positions start at 1, so the single placeholder is index 1.
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Room check that throws when this blocking call is made from within a suspending
    // transaction's context.
    database.assertNotSuspendingTransaction();
    // Runs the query and returns a cursor positioned before the first row. The cursor is closed in
    // finally whether the mapping succeeds or throws.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name rather than by position, so SELECT * may return them in any
      // order; a missing column throws instead of reading the wrong one.
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
      final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
      final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final User _result;
      // Only the first row is read. moveToFirst returns false on an empty result, which leads to
      // the null return below.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        // userId is the only value passed to the User constructor; every other field is assigned
        // afterwards, so those fields must stay directly settable on User.
        _result = new User(_tmpUserId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _result.pwd = null;
        } else {
          _result.pwd = _cursor.getString(_cursorIndexOfPwd);
        }
        if (_cursor.isNull(_cursorIndexOfShaPwd)) {
          _result.shaPwd = null;
        } else {
          _result.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
        }
        final int _tmpSso;
        _tmpSso = _cursor.getInt(_cursorIndexOfSso);
        // Any non-zero stored value reads back as true: 1 gives true, 0 gives false, and a stored
        // 2 would also give true.
        _result.sso = _tmpSso != 0;
        if (_cursor.isNull(_cursorIndexOfGateway)) {
          _result.gateway = null;
        } else {
          _result.gateway = _cursor.getString(_cursorIndexOfGateway);
        }
        // Read with getLong and with no null branch, matching how the insert adapter writes this
        // column.
        _result.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _result.alias = null;
        } else {
          _result.alias = _cursor.getString(_cursorIndexOfAlias);
        }
      } else {
        // No row for this userId: the caller gets null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even if a column lookup throws. After
      // release the pool may hand the statement to another query, so nothing may touch it past
      // this point.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every user whose pwd column is not NULL, as a new list. The order is whatever SQLite
   * returns, since the query has no ORDER BY; an empty table gives an empty list, never null.
   */
  @Override
  public List<User> getUsersWithPassword() {
    final String _sql = "SELECT * FROM t_user WHERE pwd IS NOT NULL";
    // Zero argument slots, because the filter has no placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
      final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
      final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      // Capacity is set to the row count so the list does not grow while it is filled.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // moveToNext starts from before the first row, so the loop visits each row once and does
      // nothing for an empty result.
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        // A new User per row, so entries in the returned list share no state with each other.
        _item = new User(_tmpUserId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _item.pwd = null;
        } else {
          _item.pwd = _cursor.getString(_cursorIndexOfPwd);
        }
        if (_cursor.isNull(_cursorIndexOfShaPwd)) {
          _item.shaPwd = null;
        } else {
          _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
        }
        final int _tmpSso;
        _tmpSso = _cursor.getInt(_cursorIndexOfSso);
        _item.sso = _tmpSso != 0;
        if (_cursor.isNull(_cursorIndexOfGateway)) {
          _item.gateway = null;
        } else {
          _item.gateway = _cursor.getString(_cursorIndexOfGateway);
        }
        _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _item.alias = null;
        } else {
          _item.alias = _cursor.getString(_cursorIndexOfAlias);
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
   * Returns a LiveData that runs the pwd IS NOT NULL query when observed, and again each time the
   * invalidation tracker reports a change to t_user. Nothing is queried at the moment this method
   * is called.
   */
  @Override
  public LiveData<List<User>> observeUsersWithPassword() {
    final String _sql = "SELECT * FROM t_user WHERE pwd IS NOT NULL";
    // The statement is acquired once here and captured by the callable, so every re-run reuses it
    // instead of taking a new one from the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming t_user means any write to that table, including replaceUser and deleteUser, marks
    // this LiveData stale. The false argument runs the callable without wrapping it in a
    // transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"t_user"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        // Unlike the blocking reads, this path makes no assertNotSuspendingTransaction call, since
        // the query runs later inside the callable rather than on the caller's thread.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
          final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
          final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
          final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
          final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          // Each run builds a new list, so a list already delivered to observers is never changed
          // by a later run.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new User(_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _item.pwd = null;
            } else {
              _item.pwd = _cursor.getString(_cursorIndexOfPwd);
            }
            if (_cursor.isNull(_cursorIndexOfShaPwd)) {
              _item.shaPwd = null;
            } else {
              _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
            }
            final int _tmpSso;
            _tmpSso = _cursor.getInt(_cursorIndexOfSso);
            _item.sso = _tmpSso != 0;
            if (_cursor.isNull(_cursorIndexOfGateway)) {
              _item.gateway = null;
            } else {
              _item.gateway = _cursor.getString(_cursorIndexOfGateway);
            }
            _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _item.alias = null;
            } else {
              _item.alias = _cursor.getString(_cursorIndexOfAlias);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound for the next re-run.
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when this callable is garbage collected, because
      // the LiveData may re-run it at any time before then. The timing of that release therefore
      // depends on the collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking read with the same SQL and mapping as getUsersWithPassword. It returns a new list of
   * new User objects on each call, so changing the result has no effect on the table.
   */
  @Override
  public List<User> loadUsersWithPassword() {
    final String _sql = "SELECT * FROM t_user WHERE pwd IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the query runs, so the same suspending-transaction rule applies as for the
    // other blocking reads.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
      final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
      final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item = new User(_tmpUserId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _item.pwd = null;
        } else {
          _item.pwd = _cursor.getString(_cursorIndexOfPwd);
        }
        if (_cursor.isNull(_cursorIndexOfShaPwd)) {
          _item.shaPwd = null;
        } else {
          _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
        }
        final int _tmpSso;
        _tmpSso = _cursor.getInt(_cursorIndexOfSso);
        _item.sso = _tmpSso != 0;
        if (_cursor.isNull(_cursorIndexOfGateway)) {
          _item.gateway = null;
        } else {
          _item.gateway = _cursor.getString(_cursorIndexOfGateway);
        }
        _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _item.alias = null;
        } else {
          _item.alias = _cursor.getString(_cursorIndexOfAlias);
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
   * Deletes the row whose userId equals user.userId inside a transaction of its own. A missing row
   * is not an error; the statement just affects nothing.
   */
  @Override
  public void deleteUser(final User user) {
    database.assertNotSuspendingTransaction();
    // beginTransaction must be paired with endTransaction, which the finally block guarantees even
    // when handle throws.
    database.beginTransaction();
    try {
      // handle binds userId through the delete adapter and executes the statement once.
      deleteAdapter.handle(user);
      database.setTransactionSuccessful();
    } finally {
      // Runs whether handle succeeded or threw. Without the success mark set above, the
      // transaction is rolled back instead of committed.
      database.endTransaction();
    }
  }

  /**
   * LiveData of users that have a pwd and whose sso column equals the given flag. The flag is
   * fixed at call time, so filtering on the other value needs a new call and a new LiveData.
   */
  @Override
  public LiveData<List<User>> observeSsoUsersWithPassword(final boolean sso) {
    final String _sql = "SELECT * FROM t_user WHERE sso = ? AND pwd IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // Example: true binds 1, so only rows stored with sso 1 match, and false binds 0. replaceUser
    // writes only 0 or 1, so for rows written by it the two values split the users with a password
    // into two separate groups.
    _tmp = sso ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Same re-run rule as observeUsersWithPassword: the bound flag and statement are reused on
    // every invalidation of t_user.
    return database.getInvalidationTracker().createLiveData(new String[]{"t_user"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
          final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
          final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
          final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
          final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new User(_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _item.pwd = null;
            } else {
              _item.pwd = _cursor.getString(_cursorIndexOfPwd);
            }
            if (_cursor.isNull(_cursorIndexOfShaPwd)) {
              _item.shaPwd = null;
            } else {
              _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
            }
            final int _tmpSso;
            _tmpSso = _cursor.getInt(_cursorIndexOfSso);
            _item.sso = _tmpSso != 0;
            if (_cursor.isNull(_cursorIndexOfGateway)) {
              _item.gateway = null;
            } else {
              _item.gateway = _cursor.getString(_cursorIndexOfGateway);
            }
            _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _item.alias = null;
            } else {
              _item.alias = _cursor.getString(_cursorIndexOfAlias);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound statement once the callable is collected; until then the statement
      // keeps its slot holding the sso flag.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking form of the sso-and-password filter. It binds the flag, runs once, and returns a new
   * list that is empty rather than null when nothing matches.
   */
  @Override
  public List<User> getSsoUsersWithPassword(final boolean sso) {
    final String _sql = "SELECT * FROM t_user WHERE sso = ? AND pwd IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = sso ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
      final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
      final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item = new User(_tmpUserId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _item.pwd = null;
        } else {
          _item.pwd = _cursor.getString(_cursorIndexOfPwd);
        }
        if (_cursor.isNull(_cursorIndexOfShaPwd)) {
          _item.shaPwd = null;
        } else {
          _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
        }
        final int _tmpSso;
        _tmpSso = _cursor.getInt(_cursorIndexOfSso);
        _item.sso = _tmpSso != 0;
        if (_cursor.isNull(_cursorIndexOfGateway)) {
          _item.gateway = null;
        } else {
          _item.gateway = _cursor.getString(_cursorIndexOfGateway);
        }
        _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _item.alias = null;
        } else {
          _item.alias = _cursor.getString(_cursorIndexOfAlias);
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
   * LiveData of every row in t_user with no filter. Like the other observers, it queries only when
   * observed and again on each change to the table.
   */
  @Override
  public LiveData<List<User>> getAll() {
    // No WHERE clause, so the result includes users whose pwd is NULL, as well as both sso values.
    final String _sql = "SELECT * FROM t_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"t_user"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
          final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
          final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
          final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
          final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new User(_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _item.pwd = null;
            } else {
              _item.pwd = _cursor.getString(_cursorIndexOfPwd);
            }
            if (_cursor.isNull(_cursorIndexOfShaPwd)) {
              _item.shaPwd = null;
            } else {
              _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
            }
            final int _tmpSso;
            _tmpSso = _cursor.getInt(_cursorIndexOfSso);
            _item.sso = _tmpSso != 0;
            if (_cursor.isNull(_cursorIndexOfGateway)) {
              _item.gateway = null;
            } else {
              _item.gateway = _cursor.getString(_cursorIndexOfGateway);
            }
            _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _item.alias = null;
            } else {
              _item.alias = _cursor.getString(_cursorIndexOfAlias);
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
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of all users with the given sso flag, whether or not they have a pwd.
   */
  @Override
  public List<User> getUsersBySso(final boolean sso) {
    final String _sql = "SELECT * FROM t_user WHERE sso = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = sso ? 1 : 0;
    // The boolean is bound as a long 1 or 0, matching how the insert adapter stores the column.
    _statement.bindLong(_argIndex, _tmp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
      final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
      final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item = new User(_tmpUserId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _item.pwd = null;
        } else {
          _item.pwd = _cursor.getString(_cursorIndexOfPwd);
        }
        if (_cursor.isNull(_cursorIndexOfShaPwd)) {
          _item.shaPwd = null;
        } else {
          _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
        }
        final int _tmpSso;
        _tmpSso = _cursor.getInt(_cursorIndexOfSso);
        _item.sso = _tmpSso != 0;
        if (_cursor.isNull(_cursorIndexOfGateway)) {
          _item.gateway = null;
        } else {
          _item.gateway = _cursor.getString(_cursorIndexOfGateway);
        }
        _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _item.alias = null;
        } else {
          _item.alias = _cursor.getString(_cursorIndexOfAlias);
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
   * Writes every column of user inside its own transaction, replacing any row it clashes with on a
   * unique or primary key; null strings are stored as NULL.
   */
  @Override
  public void replaceUser(final User user) {
    database.assertNotSuspendingTransaction();
    // Opens a transaction so the insert commits as one unit; it is closed in the finally block
    // below.
    database.beginTransaction();
    try {
      // insert binds all eight fields through the insert adapter and executes the statement. If it
      // throws, setTransactionSuccessful is skipped.
      insertAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful ran; otherwise the insert is rolled back.
      database.endTransaction();
    }
  }

  /**
   * LiveData form of getUsersBySso. The flag is bound once now and reused on every re-run after
   * t_user changes.
   */
  @Override
  public LiveData<List<User>> observeUsersBySso(final boolean sso) {
    final String _sql = "SELECT * FROM t_user WHERE sso = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = sso ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return database.getInvalidationTracker().createLiveData(new String[]{"t_user"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
          final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
          final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
          final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
          final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new User(_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _item.pwd = null;
            } else {
              _item.pwd = _cursor.getString(_cursorIndexOfPwd);
            }
            if (_cursor.isNull(_cursorIndexOfShaPwd)) {
              _item.shaPwd = null;
            } else {
              _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
            }
            final int _tmpSso;
            _tmpSso = _cursor.getInt(_cursorIndexOfSso);
            _item.sso = _tmpSso != 0;
            if (_cursor.isNull(_cursorIndexOfGateway)) {
              _item.gateway = null;
            } else {
              _item.gateway = _cursor.getString(_cursorIndexOfGateway);
            }
            _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _item.alias = null;
            } else {
              _item.alias = _cursor.getString(_cursorIndexOfAlias);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement, with its bound sso value, stays out of the pool for the callable's whole
      // lifetime and is returned here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same SQL, binding and mapping as getSsoUsersWithPassword. Each call acquires its own statement
   * and returns its own list.
   */
  @Override
  public List<User> loadSsoUsersWithPassword(final boolean sso) {
    final String _sql = "SELECT * FROM t_user WHERE sso = ? AND pwd IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = sso ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
      final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
      final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item = new User(_tmpUserId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _item.pwd = null;
        } else {
          _item.pwd = _cursor.getString(_cursorIndexOfPwd);
        }
        if (_cursor.isNull(_cursorIndexOfShaPwd)) {
          _item.shaPwd = null;
        } else {
          _item.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
        }
        final int _tmpSso;
        _tmpSso = _cursor.getInt(_cursorIndexOfSso);
        _item.sso = _tmpSso != 0;
        if (_cursor.isNull(_cursorIndexOfGateway)) {
          _item.gateway = null;
        } else {
          _item.gateway = _cursor.getString(_cursorIndexOfGateway);
        }
        _item.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _item.alias = null;
        } else {
          _item.alias = _cursor.getString(_cursorIndexOfAlias);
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
   * LiveData of one user by userId. It emits null while no row matches. Because invalidation works
   * per table, it re-runs the query after any write to t_user, even a write to a different user.
   */
  @Override
  public LiveData<User> read(final String userId) {
    final String _sql = "SELECT * FROM t_user WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId is bound as NULL, so for that argument this LiveData always emits null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"t_user"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
          final int _cursorIndexOfShaPwd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shaPwd");
          final int _cursorIndexOfSso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
          final int _cursorIndexOfGateway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
          final int _cursorIndexOfLastLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final User _result;
          // Only the first matching row is used; with no match the callable returns null, and the
          // LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result = new User(_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _result.pwd = null;
            } else {
              _result.pwd = _cursor.getString(_cursorIndexOfPwd);
            }
            if (_cursor.isNull(_cursorIndexOfShaPwd)) {
              _result.shaPwd = null;
            } else {
              _result.shaPwd = _cursor.getString(_cursorIndexOfShaPwd);
            }
            final int _tmpSso;
            _tmpSso = _cursor.getInt(_cursorIndexOfSso);
            _result.sso = _tmpSso != 0;
            if (_cursor.isNull(_cursorIndexOfGateway)) {
              _result.gateway = null;
            } else {
              _result.gateway = _cursor.getString(_cursorIndexOfGateway);
            }
            _result.lastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _result.alias = null;
            } else {
              _result.alias = _cursor.getString(_cursorIndexOfAlias);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed after each run; the statement bound to userId is kept for later re-runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the pool once the callable is no longer reachable and has been
        // collected.
        _statement.release();
      }
    });
  }
}
