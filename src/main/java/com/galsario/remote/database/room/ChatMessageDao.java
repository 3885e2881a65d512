/*
 * Declares Room queries over t_chat_messages, each scoped to one userId and narrowed further by
 * uuid, status or both. Every filter comes as a pair: a LiveData form that refreshes when the
 * table changes and a plain List form that runs once on the calling thread. Writes cover deletion
 * by user, deletion by user plus uuid, and a replacing insert.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ChatMessageDao {
    /**
     * None of these queries has ORDER BY, so callers must sort by time themselves if order
     * matters.
     */
    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId")
    LiveData<List<ChatMessage>> observeMessages(@NonNull String userId);

    @Query("DELETE FROM t_chat_messages WHERE userId = :userId")
    void deleteByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId")
    List<ChatMessage> getMessages(@NonNull String userId);

    /**
     * Matching userId as well as uuid keeps one user's delete from touching another user's message
     * with the same uuid.
     */
    @Query("DELETE FROM t_chat_messages WHERE userId = :userId AND uuid = :uuid")
    void deleteByUserAndUuid(@NonNull String userId, @NonNull String uuid);

    @Update
    void insert(@NonNull ChatMessage chatMessage);

    /**
     * REPLACE removes the row with the same id before writing, so an existing id overwrites that
     * message while id 0 adds a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(@NonNull ChatMessage chatMessage);

    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId AND status = :status")
    List<ChatMessage> getMessagesByStatus(@NonNull String userId, int status);

    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId AND uuid = :uuid AND status = :status")
    LiveData<List<ChatMessage>> observeMessagesByUuidAndStatus(@NonNull String userId, @NonNull String uuid, int status);

    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId AND status = :status")
    LiveData<List<ChatMessage>> observeMessagesByStatus(@NonNull String userId, int status);

    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId AND uuid = :uuid AND status = :status")
    List<ChatMessage> getMessagesByUuidAndStatus(@NonNull String userId, @NonNull String uuid, int status);

    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId AND uuid = :uuid")
    LiveData<List<ChatMessage>> observeMessagesByUuid(@NonNull String userId, @NonNull String uuid);

    @Query("SELECT * FROM t_chat_messages WHERE userId = :userId AND uuid = :uuid")
    List<ChatMessage> getMessagesByUuid(@NonNull String userId, @NonNull String uuid);
}
