/*
 * Room data access for t_messages in which every query except deleteByKey is limited to one
 * userId. Reads sort rows into unexpired and expired by comparing the `until` column with an
 * expireTime the caller passes in, and split category 1 from the other categories. Writes replace
 * rows by key, or delete them by key, by user, by expiry, or by an exact match on their content.
 */
package com.galsario.remote.database.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MessageDao {
    /**
     * A row whose until equals expireTime still counts as active, so it is returned here.
     */
    @Query("SELECT * FROM t_messages WHERE userId = :userId AND category = 1 AND until >= :expireTime ORDER BY receiveTime DESC")
    List<MessageEntity> findActiveNotices(String userId, long expireTime);

    /**
     * Not limited to a user: it removes the row with this key whatever its userId.
     */
    @Query("DELETE FROM t_messages WHERE `key` = :messageKey")
    void deleteByKey(int messageKey);

    @Query(" DELETE FROM t_messages WHERE userId = :userId")
    void deleteByUserIdOnly(String userId);

    /**
     * A message whose key is already stored overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MessageEntity... messages);

    /**
     * The comparison is strictly less-than, so a row with until equal to expireTime survives;
     * these are exactly the rows that the third block of findMessagesForDisplay returns.
     */
    @Query(" DELETE FROM t_messages WHERE userId = :userId AND until < :expireTime")
    void deleteExpired(String userId, long expireTime);

    /**
     * Three UNION ALL blocks: unexpired category-1 rows, then unexpired rows of every other
     * category, then expired rows of any category. Each block sorts by receiveTime descending
     * inside its own subquery.
     */
    @Query("SELECT * FROM (SELECT * FROM t_messages WHERE userId = :userId AND until >= :expireTime AND category = 1 ORDER BY receiveTime DESC) UNION ALL  SELECT * FROM (SELECT * FROM t_messages WHERE userId = :userId AND until >= :expireTime AND category != 1 ORDER BY receiveTime DESC ) UNION ALL SELECT * FROM (SELECT * FROM t_messages WHERE userId = :userId AND until < :expireTime ORDER BY receiveTime DESC )")
    List<MessageEntity> findMessagesForDisplay(String userId, long expireTime);

    @Query("SELECT * FROM t_messages WHERE userId = :userId AND `key` = :messageKey ")
    MessageEntity findByUserIdAndKey(String userId, int messageKey);

    /** Writes the given message over the stored row with its key. */
    @Update
    void delete(MessageEntity message);

    /**
     * IS is used instead of = for title, content and image, so a null argument matches a stored
     * NULL; with = a NULL column would never match.
     */
    @Query("DELETE FROM t_messages WHERE userId = :userId AND id = :messageId AND kind = :kind AND category = :category AND title IS :title AND content IS :content AND image IS :image")
    void deleteMatching(String userId, int messageId, int kind, int category, String title, String content, String image);

    @Query("SELECT * FROM t_messages WHERE userId = :userId AND isRead = 0")
    List<MessageEntity> findUnread(String userId);
}
