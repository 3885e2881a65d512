/*
 * Stores AddedServer rows keyed by a plain user id string. save, insertAll and write hand their
 * DAO call to ServerRoomDatabase.EXECUTOR and return at once, while the find and observe methods
 * call AddedServerDao directly on the calling thread. save maps to the DAO's insert and write maps
 * to its insertOrReplace. Removal by user id drops all of that user's rows, and the
 * remove(AddedServer) overload drops a single entry.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.room.AddedServer;
import com.galsario.remote.database.room.AddedServerDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddedServerRepository implements CrudRepository<String, AddedServer> {
    private final AddedServerDao userDao;

    private final Logger log = LoggerFactory.getLogger("ST-Database");

    public AddedServerRepository(AddedServerDao user) {
        this.userDao = user;
    }

    @Override
    public void save(@NonNull AddedServer user) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertUser(user);
        });
    }

    @Override
    public void remove(@NonNull String userId) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            removeByUserId(userId);
        });
    }

    /** Removes the one entry of the user with that host and port. */
    public void remove(@NonNull AddedServer entry) {
        // This overload passes the whole entity to deleteEntry, so the DAO decides which row
        // matches rather than a key built here.
        ServerRoomDatabase.EXECUTOR.execute(() -> userDao.deleteEntry(entry));
    }

    @Override
    public LiveData<List<AddedServer>> observeByKey(@NonNull String userId) {
        return userDao.observeByUserId(userId);
    }

    @Override
    public List<AddedServer> findByKey(@NonNull String userId) {
        return userDao.loadByUserId(userId);
    }

    @Override
    public LiveData<List<AddedServer>> getAll() {
        return userDao.getAll();
    }

    @Override
    public List<AddedServer> loadAll() {
        return userDao.loadAll();
    }

    @Override
    public void insertAll(List<AddedServer> list) {
        // A null list returns early, before any task is queued on the executor.
        if (list == null)
            return;
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertUsers(list);
        });
    }

    @Override
    public LiveData<AddedServer> observeOne(@NonNull String s) {
        return null;
    }

    @Override
    public AddedServer findOne(@NonNull String s) {
        return null;
    }

    @Override
    public void write(@NonNull AddedServer user) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            updateUser(user);
        });
    }

    private void insertUser(AddedServer user) {
        userDao.insert(user);
    }

    private void insertUsers(List<AddedServer> list) {
        userDao.insertAll(list);
    }

    /**
     * Deletes every added server of that user. For a single entry, use the remove(AddedServer)
     * overload.
     */
    private void removeByUserId(String userId) {
        userDao.deleteByUserId(userId);
    }

    /**
     * Calls insertOrReplace, not the plain insert that save uses.
     */
    private void updateUser(AddedServer serverGroup) {
        userDao.insertOrReplace(serverGroup);
    }
}
