/*
 * Room entity for the t_iap_receipt table that stores one receipt row per user and sku; it is
 * built from the two key values, then filled through setters that each return the same object so
 * calls can be chained.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The composite key allows one row per (userId, sku) pair, so the same sku under two users gives
 * two separate rows.
 */
@Entity(primaryKeys = {"userId", "sku"}, tableName = IapReceipt.TABLE_NAME)
public class IapReceipt {
    // The @Entity annotation reads this constant, so it is the table name Room maps the class to.
    public static final String TABLE_NAME = "t_iap_receipt";

    @ColumnInfo(name = "userId")
    public @NonNull
    String userId;
    @ColumnInfo(name = "storeUserId")
    public String storeUserId;
    @ColumnInfo(name = "sku")
    public @NonNull
    String sku;
    @ColumnInfo(name = "price")
    public String price;
    @ColumnInfo(name = "currency")
    public String currency;
    @ColumnInfo(name = "purchaseToken")
    public String purchaseToken;
    @ColumnInfo(name = "transaction")
    public String transaction;
    @ColumnInfo(name = "timeStamp")
    public String timeStamp;

    // Only the two key columns are set here; the other six columns stay null until their setter
    // runs.
    public IapReceipt(@NonNull String userId, @NonNull String sku) {
        this.userId = userId;
        this.sku = sku;
    }

    // Chain example: new IapReceipt(u, s).setPrice(p).setCurrency(c) yields one receipt with both
    // values set.
    public IapReceipt setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public IapReceipt setPrice(String price) {
        this.price = price;
        return this;
    }

    public IapReceipt setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public IapReceipt setStoreUserId(String storeUserId) {
        this.storeUserId = storeUserId;
        return this;
    }

    public IapReceipt setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public IapReceipt setTransaction(String transaction) {
        this.transaction = transaction;
        return this;
    }
}
