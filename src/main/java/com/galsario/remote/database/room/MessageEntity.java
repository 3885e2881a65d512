/*
 * Room entity behind t_messages, with one row per message key. It holds display text, link data, a
 * since/until validity window and 0/1 state flags, and MessageDao filters on userId, category,
 * until, receiveTime and isRead.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One message of the message center as stored in t_messages, keyed by the message's hash. Flags
 * are stored as 0/1 integers.
 */
@Entity(tableName = MessageEntity.TABLE_NAME)
public class MessageEntity {
    static public final String TABLE_NAME = "t_messages";

    @PrimaryKey
    @ColumnInfo(name = "key")
    public int key;
    /**
     * Mapped as a NOT NULL column; the initializer keeps a newly built entity from holding null
     * here.
     */
    @NonNull
    @ColumnInfo(name = "userId")
    public String userId = "";
    @ColumnInfo(name = "id")
    public int id;
    @ColumnInfo(name = "kind")
    public int kind;
    /**
     * MessageDao treats category 1 as notices and lists them ahead of the other categories.
     */
    @ColumnInfo(name = "category")
    public int category;
    @ColumnInfo(name = "severity")
    public int severity;
    @ColumnInfo(name = "kTracking")
    public int kTracking;
    @ColumnInfo(name = "since")
    public long since;
    /**
     * MessageDao counts a row as expired once this is below the expireTime it is given.
     */
    @ColumnInfo(name = "until")
    public long until;
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "image")
    public String image;
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "linkStyle")
    public int linkStyle;
    @ColumnInfo(name = "linkText")
    public String linkText;
    @ColumnInfo(name = "linkUrl")
    public String linkUrl;
    /**
     * Sort key, newest first, for MessageDao's lists.
     */
    @ColumnInfo(name = "receiveTime")
    public long receiveTime;
    /**
     * MessageDao.findUnread selects rows where this is 0.
     */
    @ColumnInfo(name = "isRead")
    public int isRead;
    @ColumnInfo(name = "closed")
    public int closed;
    @ColumnInfo(name = "clicked")
    public int clicked;

    /**
     * Only the key is set; every other field keeps its Java default (0 or null, with userId as
     * initialized above) until the caller assigns it.
     */
    public MessageEntity(int key) {
        this.key = key;
    }
}
