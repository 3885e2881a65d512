/*
 * Reads an inventory report request: a date string, a rescan flag that is false when missing, and
 * the URL under upload_url.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongReportInventory {
    private String date;
    private boolean rescan;
    @SerializedName("upload_url")
    private String updloadUrl;

    public String getDate() {
        return this.date;
    }

    public String getUpdloadUrl() {
        return this.updloadUrl;
    }

    public boolean isRescan() {
        return this.rescan;
    }
}
