/*
 * Room entity for t_chat_messages, one message per row, tied to a user through userId and to a
 * uuid, with numeric type and status values, a long time and text content.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = ChatMessage.TABLE_NAME)
public class ChatMessage {
    public static final String TABLE_NAME = "t_chat_messages";

    // Field name is the column name of the auto-generated key
    @PrimaryKey(autoGenerate = true)
    public final int id;

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;

    @NonNull
    @ColumnInfo(name = "uuid")
    public String uuid;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "status")
    public int status;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "content")
    public String content;

    /**
     * Passing id 0 lets Room assign the next key on insert, because autoGenerate treats 0 as unset
     * for an int key.
     */
    public ChatMessage(int id, @NonNull String userId, @NonNull String uuid) {
        this.id = id;
        this.userId = userId;
        this.uuid = uuid;
    }
}
