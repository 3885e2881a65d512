package com.galsario.remote.iap.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the shops: the receipts of purchases not yet accepted by the cloud, by receipt id,
 * registered when stored receipts are loaded so that their upload can be retried.
 */
public abstract class PurchaseBase {
    private final Map<String, Object> pendingReceipts = new HashMap<>();

    public synchronized void addPendingReceipt(String receiptId, Object receipt) {
        pendingReceipts.put(receiptId, receipt);
    }

    public synchronized void clearPendingReceipt(String receiptId) {
        pendingReceipts.remove(receiptId);
    }
}
