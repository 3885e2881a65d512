/*
 * Describes a backend's capabilities as two numeric values, each also carried as a hex string,
 * plus a display name and a description. displayName and description have no SerializedName, so
 * Gson maps them by their Java names. copyFrom overwrites every field, and equals and hashCode
 * cover all six.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

public class CapabilityPolicy implements Cloneable {
    public String displayName;
    public String description;
    /**
     * The numeric and hex forms are stored and compared independently; nothing here keeps them in
     * step.
     */
    @SerializedName("src_capability")
    public long srcCapability;
    @SerializedName("src_capability_hex")
    public String srcCapabilityHex;
    @SerializedName("srs_capability")
    public long srsCapability;
    @SerializedName("srs_capability_hex")
    public String srsCapabilityHex;

    public void copyFrom(@Nullable CapabilityPolicy policy) {
        if (policy == null) {
            return;
        }

        displayName = policy.displayName;
        description = policy.description;
        srcCapability = policy.srcCapability;
        srcCapabilityHex = policy.srcCapabilityHex;
        srsCapability = policy.srsCapability;
        srsCapabilityHex = policy.srsCapabilityHex;
    }

    /**
     * Protected, unlike the public clone in BubblePolicy, so only this package and subclasses can
     * call it. The copy is shallow.
     */
    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CapabilityPolicy that = (CapabilityPolicy) o;
        return srcCapability == that.srcCapability && srsCapability == that.srsCapability && ObjectUtils.isEqual(displayName, that.displayName) && ObjectUtils.isEqual(description, that.description) && ObjectUtils.isEqual(srcCapabilityHex, that.srcCapabilityHex) && ObjectUtils.isEqual(srsCapabilityHex, that.srsCapabilityHex);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(displayName, description, srcCapability, srcCapabilityHex, srsCapability, srsCapabilityHex);
    }
}
