/*
 * Label and MIME-type list for a clip, serialized with Gson and carried as JSON inside a
 * SessionClipData of format 1 << 7.
 */
package com.galsario.remote.clipboard;

import com.galsario.remote.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MimeDescription {

    @SerializedName("version")
    private final int version;

    @SerializedName("label")
    private String label;

    @SerializedName("mimeTypes")
    private List<String> mimeTypes;

    /**
     * Objects built with this constructor get version 1; objects Gson creates from JSON take the
     * version from the JSON.
     */
    public MimeDescription() {
        this.version = 1;
    }

    /**
     * Types that StringUtils.isEmpty rejects are skipped; the list is created on first add, so
     * getMimeTypes returns null until then, and duplicates are kept.
     */
    public MimeDescription addMimeType(String mimeType) {
        if (StringUtils.isEmpty(mimeType)) {
            return this;
        }
        if (mimeTypes == null) {
            mimeTypes = new ArrayList<>();
        }
        mimeTypes.add(mimeType);
        return this;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getMimeTypes() {
        return mimeTypes;
    }

    public int getVersion() {
        return version;
    }

    public MimeDescription setLabel(String label) {
        this.label = label;
        return this;
    }
}
