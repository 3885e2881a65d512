/*
 * Room DAO for t_user. It looks users up by userId, by sso flag and by a non-null pwd, mostly in
 * both a LiveData form that re-emits on table changes and a blocking form. It also deletes a user
 * and upserts one by replacement.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;

import java.util.List;

@Dao
public interface UserDao {
    /**
     * userId is the primary key, so at most one row matches; no match gives a null value.
     */
    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE userId = :userId")
    LiveData<User> read(String userId);

    @Query("SELECT * FROM "+User.TABLE_NAME)
    LiveData<List<User>> getAll();

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE userId = :userId")
    User getUser(String userId);

    /**
     * Room binds the boolean as an integer, 1 for true and 0 for false.
     */
    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE sso = :sso")
    List<User> getUsersBySso(boolean sso);

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE sso = :sso")
    LiveData<List<User>> observeUsersBySso(boolean sso);

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE pwd IS NOT NULL")
    List<User> getUsersWithPassword();

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE pwd IS NOT NULL")
    LiveData<List<User>> observeUsersWithPassword();

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE sso = :sso AND pwd IS NOT NULL")
    List<User> getSsoUsersWithPassword(boolean sso);

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE sso = :sso AND pwd IS NOT NULL")
    LiveData<List<User>> observeSsoUsersWithPassword(boolean sso);

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE pwd IS NOT NULL")
    List<User> loadUsersWithPassword();

    @Query("SELECT * FROM "+User.TABLE_NAME+" WHERE sso = :sso AND pwd IS NOT NULL")
    List<User> loadSsoUsersWithPassword(boolean sso);

    /**
     * Deletes the row whose userId matches the given object; the object's other fields do not
     * affect the match.
     */
    @Delete
    void deleteUser(@NonNull User user);

    /**
     * REPLACE removes any existing row with the same userId and inserts this one, so fields left
     * unset overwrite the stored values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceUser(@NonNull User user);

}
