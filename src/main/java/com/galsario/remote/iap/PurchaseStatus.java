/*
 * Holds an immutable purchase result: one of the STATUS_ codes, its display text and an expiry
 * date string.
 */
package com.galsario.remote.iap;

public class PurchaseStatus {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_VALID = 1;
    public static final int STATUS_EXPIRED = 2;
    public static final int STATUS_PENDING = 3;

    private String expiredDate;
    private int status;
    private String statusText;

    /**
     * status is stored as given; nothing checks that it is one of the STATUS_ constants.
     */
    public PurchaseStatus(int status, String statusText, String expiredDate) {
        this.status = status;
        this.statusText = statusText;
        this.expiredDate = expiredDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }
}
