/*
 * Stores User rows through the UserDao that the ServerRoomDatabase singleton returns from
 * getDeviceDao, and keeps the database so that save can reach the other DAOs. Reads choose a DAO
 * query from the UserFilter's isSso, containPwdNull and userId fields and run on the calling
 * thread. save and write are queued on ServerRoomDatabase.EXECUTOR. save replaces the user row and
 * then deletes that userId's rows through ten other DAOs, while write replaces only the user row.
 */
package com.galsario.remote.database.viewmodel.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.galsario.remote.database.UserFilter;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.room.User;
import com.galsario.remote.database.room.UserDao;

import java.util.List;

public class UserRepository implements CrudRepository<UserFilter, User> {
    final ServerRoomDatabase database;
    private final UserDao dao;

    public UserRepository(Context context) {
        this.database = ServerRoomDatabase.getInstance(context);
        // The User DAO comes from getDeviceDao; the database is kept for the other DAOs that save
        // uses.
        this.dao = this.database.getDeviceDao();
    }

    @Override
    public void insertAll(final List<User> source) {
    }

    @Override
    public List<User> loadAll() {
        return this.dao.loadUsersWithPassword();
    }

    @Override
    public void save(User source) {
        // Inside one executor task the user row is replaced first, and then each listed DAO
        // deletes its rows for source.userId, in this order.
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            dao.replaceUser(source);
            database.getUserDao().deleteByUserId(source.userId);
            database.getChatMessageDao().deleteByUserId(source.userId);
            database.getRecentDao().deleteByUserId(source.userId);
            database.getCredentialDao().deleteByUserId(source.userId);
            database.getOptionDao().deleteByUserId(source.userId);
            database.getRegionDao().deleteByUserId(source.userId);
            database.getTagDao().deleteByUserId(source.userId);
            database.getSettingDao().deleteByUserId(source.userId);
            database.getResolutionDao().deleteByUserId(source.userId);
            database.getServerDao().deleteByUserId(source.userId);
        });
    }

    @Override
    public LiveData<List<User>> getAll() {
        return dao.getAll();
    }

    @Override
    public LiveData<List<User>> observeByKey(final UserFilter query) {
        // A null flag means no filtering on that field, and containPwdNull true gives the same
        // query as null in both branches. Example: isSso true with containPwdNull false observes
        // observeSsoUsersWithPassword(true), while both flags null observe every user through
        // getAll.
        Boolean isSso = query.isSso;
        Boolean containPwdNull = query.containPwdNull;
        if (isSso != null) {
            if (containPwdNull != null) {
                return containPwdNull ? dao.observeUsersBySso(isSso) : dao.observeSsoUsersWithPassword(isSso);
            } else {
                return dao.observeUsersBySso(isSso);
            }
        } else {
            if (containPwdNull != null) {
                return containPwdNull ? dao.getAll() : dao.observeUsersWithPassword();
            } else {
                return dao.getAll();
            }
        }
    }

    @Override
    public List<User> findByKey(UserFilter query) {
        // Chooses queries the same way as observeByKey, but the direct forms differ: with isSso
        // null, both the no-flag and the containPwdNull true cases call loadUsersWithPassword, the
        // same call loadAll makes.
        Boolean isSso = query.isSso;
        Boolean containPwdNull = query.containPwdNull;
        if (isSso != null) {
            if (containPwdNull != null) {
                return containPwdNull ? dao.getUsersBySso(isSso) : dao.getSsoUsersWithPassword(isSso);
            } else {
                return dao.getUsersBySso(isSso);
            }
        } else {
            if (containPwdNull != null) {
                return containPwdNull ? dao.loadUsersWithPassword() : dao.getUsersWithPassword();
            } else {
                return dao.loadUsersWithPassword();
            }
        }
    }

    @Override
    public void remove(UserFilter query) {
    }

    @Override
    public LiveData<User> observeOne(final UserFilter query) {
        // Only query.userId is used, and the flags play no part in single-user lookups.
        return this.dao.read(query.userId);
    }

    @Override
    public User findOne(final UserFilter query) {
        return this.dao.getUser(query.userId);
    }

    @Override
    public void write(User source) {
        // Replaces only the user row, so unlike save it keeps the user's rows in other tables.
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            dao.replaceUser(source);
        });
    }
}
