/*
 * Holds three nullable on/off switches for connection bubbles, mapped from snake_case JSON keys
 * through Gson. A field is null when its key is absent or null, which is distinct from false.
 * copyFrom overwrites all three, nulls included, so it replaces the values rather than merging
 * them.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

public class BubblePolicy implements Cloneable {
    @SerializedName("show_remote_bubble")
    public Boolean showRemoteBubble;
    @SerializedName("show_file_bubble")
    public Boolean showFileBubble;
    @SerializedName("show_cmpt_bubble")
    public Boolean showCmptBubble;

    public void copyFrom(@Nullable BubblePolicy policy) {
        if (policy == null) {
            return;
        }

        showRemoteBubble = policy.showRemoteBubble;
        showFileBubble = policy.showFileBubble;
        showCmptBubble = policy.showCmptBubble;
    }

    public BubblePolicy withCmptBubble(Boolean v) {
        this.showCmptBubble = v;
        return this;
    }

    public BubblePolicy withFileBubble(Boolean v) {
        this.showFileBubble = v;
        return this;
    }

    /**
     * Shallow copy from Object.clone. The fields hold immutable Boolean values, so the copy shares
     * no mutable state.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public BubblePolicy withRemoteBubble(Boolean v) {
        this.showRemoteBubble = v;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BubblePolicy that = (BubblePolicy) o;
        // equals and hashCode both use all three fields, so two policies match only when every
        // switch is the same.
        return ObjectUtils.isEqual(showRemoteBubble, that.showRemoteBubble) && ObjectUtils.isEqual(showFileBubble, that.showFileBubble) && ObjectUtils.isEqual(showCmptBubble, that.showCmptBubble);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(showRemoteBubble, showFileBubble, showCmptBubble);
    }
}
