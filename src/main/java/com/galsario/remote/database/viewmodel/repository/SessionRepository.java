/*
 * Reads and updates ChatMessage rows through a ChatMessageDao, filtered by userId and optionally
 * by uuid and an integer status. Each filter has a LiveData form (observe methods) and a direct
 * form (find methods) that runs on the calling thread. Deletes, writes and both reset methods run
 * on ServerRoomDatabase.EXECUTOR and return at once. The class stands alone and does not implement
 * CrudRepository.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.room.ChatMessage;
import com.galsario.remote.database.room.ChatMessageDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class SessionRepository {
    private final ChatMessageDao dao;

    public SessionRepository(ChatMessageDao dao) {
        this.dao = dao;
    }

    public void deleteUser(@NonNull final String userId) {
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.deleteByUserId(userId));
    }

    /**
     * Deletes only the messages that match both userId and uuid, while deleteUser clears all of
     * the user's messages.
     */
    public void deleteUserSession(@NonNull final String userId, @NonNull final String uuid) {
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.deleteByUserAndUuid(userId, uuid));
    }

    public LiveData<List<ChatMessage>> observeByUser(@NonNull final String userId) {
        return dao.observeMessages(userId);
    }

    public LiveData<List<ChatMessage>> observeByUserStatus(@NonNull final String userId, final int status) {
        return dao.observeMessagesByStatus(userId, status);
    }

    public LiveData<List<ChatMessage>> observeByUserUuid(@NonNull final String userId, @NonNull final String uuid) {
        return dao.observeMessagesByUuid(userId, uuid);
    }

    public LiveData<List<ChatMessage>> observeByUserUuidStatus(@NonNull final String userId, @NonNull final String uuid, final int status) {
        return dao.observeMessagesByUuidAndStatus(userId, uuid, status);
    }

    public List<ChatMessage> findByUser(@NonNull final String userId) {
        return dao.getMessages(userId);
    }

    public List<ChatMessage> findByUserStatus(@NonNull final String userId, final int status) {
        return dao.getMessagesByStatus(userId, status);
    }

    public List<ChatMessage> findByUserUuid(@NonNull final String userId, @NonNull final String uuid) {
        return dao.getMessagesByUuid(userId, uuid);
    }

    public List<ChatMessage> findByUserUuidStatus(@NonNull final String userId, @NonNull final String uuid, final int status) {
        return dao.getMessagesByUuidAndStatus(userId, uuid, status);
    }

    // Messages with status 1 are stored again with status 0
    public void resetUser(@NonNull final String userId) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            // findByUserStatus is a direct DAO read, and here it runs inside the executor task, so
            // neither the read nor the rewrites happen on the calling thread. Each message is
            // written back one at a time with dao.insert, and an empty result writes nothing.
            for (ChatMessage msg: findByUserStatus(userId, 1)) {
                msg.status = 0;
                dao.insert(msg);
            }
        });
    }

    // Messages with status 1 are stored again with status 0
    public void resetUserUuid(@NonNull final String userId, @NonNull final String uuid) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            // Works like resetUser but only for one uuid; the user's messages under other uuids
            // keep status 1.
            for (ChatMessage msg: findByUserUuidStatus(userId, uuid, 1)) {
                msg.status = 0;
                dao.insert(msg);
            }
        });
    }

    public void write(@NonNull ChatMessage source) {
        // Queued like the other writes; it uses insertOrReplace, so an existing row for this
        // message can be overwritten.
        ServerRoomDatabase.EXECUTOR.execute(() -> dao.insertOrReplace(source));
    }

}
