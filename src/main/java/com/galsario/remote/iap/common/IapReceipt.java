package com.galsario.remote.iap.common;

import androidx.annotation.NonNull;

/**
 * A purchase receipt as the shop keeps it until the cloud accepts it: the store's order and token
 * for one SKU, with the product it buys. The Room row of the same simple name stores it.
 */
public class IapReceipt {
    private final String receiptId;
    private final String sku;
    private final String productName;
    private final String purchaseToken;
    private final String orderId;
    private final String signature;
    private final String developerPayload;
    private final String packageName;

    public IapReceipt(String receiptId, String sku, String productName, String purchaseToken, String orderId,
                      String signature, String developerPayload, String packageName) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productName = productName;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.signature = signature;
        this.developerPayload = developerPayload;
        this.packageName = packageName;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public String getProductName() {
        return productName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPackageName() {
        return packageName;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapReceipt{receiptId=" + receiptId + ", sku=" + sku + ", orderId=" + orderId + '}';
    }
}
