/*
 * Room access to the t_iap_receipt table of IapReceipt rows, selected by userId, by userId and
 * sku, or all at once. Each read comes in two forms: a plain result for direct calls, or LiveData
 * that Room refreshes whenever the table changes. Writes insert with replace on conflict, or
 * delete by user or by user and sku.
 */
package com.galsario.remote.database.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import androidx.annotation.NonNull;

@Dao
public interface IapReceiptDao2 {

    @Query("SELECT * FROM t_iap_receipt WHERE userId = :userId")
    LiveData<List<IapReceipt>> observeByUserId(@NonNull String userId);

    @Query("SELECT * FROM t_iap_receipt WHERE userId = :userId")
    List<IapReceipt> getByUserId(@NonNull String userId);

    /**
     * LIMIT 1 gives at most one row; when none matches, Room returns null here and emits null from
     * observeBySku.
     */
    @Query("SELECT * FROM t_iap_receipt WHERE userId = :userId AND sku = :sku LIMIT 1")
    IapReceipt getBySku(@NonNull String userId, @NonNull String sku);

    @Query("SELECT * FROM t_iap_receipt WHERE userId = :userId AND sku = :sku LIMIT 1 ")
    LiveData<IapReceipt> observeBySku(@NonNull String userId, @NonNull String sku);

    @Query("SELECT * FROM t_iap_receipt")
    LiveData<List<IapReceipt>> getAll();

    @Query("SELECT * FROM t_iap_receipt")
    List<IapReceipt> getAllReceipts();

    /**
     * REPLACE removes a row that clashes on a primary or unique key before inserting, so saving a
     * receipt again overwrites the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NonNull IapReceipt iapReceipt);

    @Query("DELETE FROM t_iap_receipt WHERE userId = :userId AND sku = :sku")
    void deleteBySku(@NonNull String userId, @NonNull String sku);

    @Query("DELETE FROM t_iap_receipt WHERE userId = :userId")
    void deleteByUserId(@NonNull String userId);
}
