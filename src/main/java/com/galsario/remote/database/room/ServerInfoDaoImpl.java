/*
 * Hand-written Room DAO that builds one ServerDetail from three tables, t_server_mac,
 * t_server_connect_option and t_server_credential, matched on (userId, uuid). loadDetail runs the
 * query once on the calling thread and returns the first row or null. observeDetail binds the same
 * query once and hands it to Room's invalidation tracker, which reruns it whenever any of the
 * three tables changes. Both map cursor columns to fields by fixed position, so the SELECT list
 * order and the mapping code must change together.
 */
package com.galsario.remote.database.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ServerInfoDaoImpl implements ServerDetailDao {
    /**
     * Database whose pooled statements, query helper and invalidation tracker both query methods
     * use.
     */
    private final RoomDatabase __db;

    public ServerInfoDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Tells Room this DAO needs no type converters; the two boolean columns are converted by hand
     * below.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public ServerDetail loadDetail(final String userId, final String uuid) {
        // Gets the effect of a full outer join from three UNION ALL branches. The first takes mac
        // rows with any matching option and credential rows. The second adds option rows that have
        // no mac row. The third adds credential rows with neither, and the IS NULL checks keep a
        // key from showing up in two branches. For example, a server with only credentials stored
        // gets its row from the third branch, with mac, resolution, pp_legacy and quic all NULL.
        final String _sql = "SELECT m.userId, m.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_mac as m " +
                " LEFT JOIN t_server_connect_option as r USING(userId, uuid) " +
                " LEFT JOIN t_server_credential as c USING(userId, uuid)" +
                " WHERE ((m.userId=? AND m.uuid=?)) " +
                " UNION ALL " +
                " SELECT r.userId, r.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_connect_option as r " +
                " LEFT JOIN t_server_mac as m USING(userId, uuid) " +
                " LEFT JOIN t_server_credential as c USING(userId, uuid)" +
                " WHERE ((r.userId=? AND r.uuid=?) AND m.userId IS NULL) " +
                " UNION ALL " +
                " SELECT c.userId, c.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_credential as c " +
                " LEFT JOIN t_server_mac as m USING(userId, uuid) " +
                " LEFT JOIN t_server_connect_option as r USING(userId, uuid)" +
                " WHERE ((c.userId=? AND c.uuid=?) AND r.userId IS NULL AND m.userId IS NULL)  ";
        // Six placeholders are needed because each branch repeats the (userId, uuid) pair; the
        // statement comes from Room's shared pool and must be released after use.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        // Binding NULL makes every equality test in the WHERE clauses never true, so a null userId
        // or uuid matches no row and the method returns null.
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        // Indexes 3-4 and 5-6 repeat the pair for the second and third branches; each pair must
        // carry the same values so that all branches look up the same server.
        _argIndex = 2;
        if (uuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uuid);
        }
        _argIndex = 3;
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        _argIndex = 4;
        if (uuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uuid);
        }
        _argIndex = 5;
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        _argIndex = 6;
        if (uuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uuid);
        }
        // Room's check that no suspending transaction is active on this path before the blocking
        // query runs.
        __db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final ServerDetail _result;
            // Only the first row is read and any further rows are ignored; when no branch returns
            // a row the result is null.
            if (_cursor.moveToFirst()) {
                _result = new ServerDetail();
                // Column positions 0-9 follow the SELECT list: userId, uuid, mac, resolution,
                // pp_legacy, quic, osAcct, osDomain, osPwd, shaSecurityCode.
                if (_cursor.isNull(0)) {
                    _result.userId = null;
                } else {
                    _result.userId = _cursor.getString(0);
                }
                if (_cursor.isNull(1)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(1);
                }
                if (_cursor.isNull(2)) {
                    _result.mac = null;
                } else {
                    _result.mac = _cursor.getString(2);
                }
                if (_cursor.isNull(3)) {
                    _result.resolution = null;
                } else {
                    _result.resolution = _cursor.getString(3);
                }
                final Integer _tmp;
                if (_cursor.isNull(4)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(4);
                }
                // The flag is stored as an integer, so NULL stays null, 0 becomes false and any
                // other value, such as 1 or 2, becomes true.
                _result.pingPassLegacy = _tmp == null ? null : _tmp != 0;
                final Integer _tmp_1;
                if (_cursor.isNull(5)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(5);
                }
                _result.quic = _tmp_1 == null ? null : _tmp_1 != 0;
                if (_cursor.isNull(6)) {
                    _result.osAcct = null;
                } else {
                    _result.osAcct = _cursor.getString(6);
                }
                if (_cursor.isNull(7)) {
                    _result.osDomain = null;
                } else {
                    _result.osDomain = _cursor.getString(7);
                }
                if (_cursor.isNull(8)) {
                    _result.osPwd = null;
                } else {
                    _result.osPwd = _cursor.getString(8);
                }
                if (_cursor.isNull(9)) {
                    _result.shaSecurityCode = null;
                } else {
                    _result.shaSecurityCode = _cursor.getString(9);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public LiveData<ServerDetail> observeDetail(final String userId, final String uuid) {
        // Same query as loadDetail, so any change to its text or column order must be made in both
        // methods.
        final String _sql = "SELECT m.userId, m.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_mac as m " +
                " LEFT JOIN t_server_connect_option as r USING(userId, uuid) " +
                " LEFT JOIN t_server_credential as c USING(userId, uuid)" +
                " WHERE ((m.userId=? AND m.uuid=?)) " +
                " UNION ALL " +
                " SELECT r.userId, r.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_connect_option as r " +
                " LEFT JOIN t_server_mac as m USING(userId, uuid) " +
                " LEFT JOIN t_server_credential as c USING(userId, uuid)" +
                " WHERE ((r.userId=? AND r.uuid=?) AND m.userId IS NULL) " +
                " UNION ALL " +
                " SELECT c.userId, c.uuid, m.mac, r.resolution, r.pp_legacy, r.quic, c.osAcct, c.osDomain, c.osPwd, c.shaSecurityCode FROM t_server_credential as c " +
                " LEFT JOIN t_server_mac as m USING(userId, uuid) " +
                " LEFT JOIN t_server_connect_option as r USING(userId, uuid)" +
                " WHERE ((c.userId=? AND c.uuid=?) AND r.userId IS NULL AND m.userId IS NULL)  ";
        // Bound here once and reused by every rerun of the callable below, so it is not released
        // after each query.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (uuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uuid);
        }
        _argIndex = 3;
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        _argIndex = 4;
        if (uuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uuid);
        }
        _argIndex = 5;
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        _argIndex = 6;
        if (uuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uuid);
        }
        // Room reruns the callable whenever t_server_mac, t_server_connect_option or
        // t_server_credential changes, and posts the result; false means the query is not wrapped
        // in a transaction. A table left out of this array would no longer push its changes to
        // observers.
        return __db.getInvalidationTracker().createLiveData(new String[]{"t_server_mac","t_server_connect_option","t_server_credential"}, false, new Callable<ServerDetail>() {
            @Override
            public ServerDetail call() throws Exception {
                // Runs on Room's query executor for each refresh, reusing the same bound
                // statement.
                final Cursor _cursor = DBUtil.query(__db, statement, false, null);
                try {
                    final ServerDetail _result;
                    // As in loadDetail, an empty result posts null to observers, for example after
                    // all rows for the key are deleted from the three tables.
                    if (_cursor.moveToFirst()) {
                        _result = new ServerDetail();
                        if (_cursor.isNull(0)) {
                            _result.userId = null;
                        } else {
                            _result.userId = _cursor.getString(0);
                        }
                        if (_cursor.isNull(1)) {
                            _result.uuid = null;
                        } else {
                            _result.uuid = _cursor.getString(1);
                        }
                        if (_cursor.isNull(2)) {
                            _result.mac = null;
                        } else {
                            _result.mac = _cursor.getString(2);
                        }
                        if (_cursor.isNull(3)) {
                            _result.resolution = null;
                        } else {
                            _result.resolution = _cursor.getString(3);
                        }
                        final Integer _tmp;
                        if (_cursor.isNull(4)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(4);
                        }
                        _result.pingPassLegacy = _tmp == null ? null : _tmp != 0;
                        final Integer _tmp_1;
                        if (_cursor.isNull(5)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(5);
                        }
                        _result.quic = _tmp_1 == null ? null : _tmp_1 != 0;
                        if (_cursor.isNull(6)) {
                            _result.osAcct = null;
                        } else {
                            _result.osAcct = _cursor.getString(6);
                        }
                        if (_cursor.isNull(7)) {
                            _result.osDomain = null;
                        } else {
                            _result.osDomain = _cursor.getString(7);
                        }
                        if (_cursor.isNull(8)) {
                            _result.osPwd = null;
                        } else {
                            _result.osPwd = _cursor.getString(8);
                        }
                        if (_cursor.isNull(9)) {
                            _result.shaSecurityCode = null;
                        } else {
                            _result.shaSecurityCode = _cursor.getString(9);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the shared statement to the pool only when the callable itself is garbage
            // collected, so the statement lives as long as the LiveData holds the callable.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }
}
