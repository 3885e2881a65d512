/*
 * Room DAO for the t_feature rows. Most lookups come in two forms: a LiveData form that re-emits
 * when the table changes, and a blocking form for background threads. It also deletes by key, by
 * user or all rows, and offers two single-row insert modes and a list insert.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FeatureDao {

    @Query("SELECT * FROM " + Feature.TABLE_NAME + " WHERE userId = :userId")
    LiveData<List<Feature>> observeFeatures(@NonNull String userId);

    @Query("SELECT * FROM " + Feature.TABLE_NAME + " WHERE userId = :userId")
    List<Feature> getFeaturesByUser(@NonNull String userId);

    /**
     * LIMIT 1 only caps the result, because the composite key already allows at most one match; no
     * match yields null.
     */
    @Query("SELECT * FROM " + Feature.TABLE_NAME + " WHERE userId = :userId AND feature = :feature LIMIT 1")
    LiveData<Feature> observeFeature(@NonNull String userId, @NonNull String feature);

    @Query("SELECT * FROM " + Feature.TABLE_NAME + " WHERE userId = :userId AND feature = :feature LIMIT 1")
    Feature getFeature(@NonNull String userId, @NonNull String feature);

    @Query("SELECT * FROM " + Feature.TABLE_NAME)
    LiveData<List<Feature>> getAll();

    @Query("SELECT * FROM " + Feature.TABLE_NAME)
    List<Feature> getFeatureList();

    /**
     * Deletes by key only, so it needs no Feature instance.
     */
    @Query("DELETE FROM " + Feature.TABLE_NAME + " WHERE userId = :userId AND feature = :feature")
    void deleteFeature(@NonNull String userId, @NonNull String feature);

    @Query("DELETE FROM " + Feature.TABLE_NAME + " WHERE userId = :userId")
    void deleteFeaturesByUser(@NonNull String userId);

    @Query("DELETE FROM " + Feature.TABLE_NAME)
    void delete();

    @Update
    void updateFeature(@NonNull Feature feature);

    /**
     * Uses Room's default abort strategy, so inserting an existing (userId, feature) pair fails,
     * while replaceFeature overwrites it.
     */
    @Insert
    void insertFeature(@NonNull Feature feature);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceFeature(@NonNull Feature feature);

    /**
     * Uses the same default strategy as insertFeature, so one key already stored makes the call
     * fail.
     */
    @Insert
    void insertFeatures(List<Feature> featureList);
}
