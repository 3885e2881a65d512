/*
 * Groups the four policy sections of a device policy, each mapped from its own JSON key. copyFrom
 * merges them section by section, and DevicePolicy.merge delegates to it. equals and hashCode
 * cover all four sections.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

public class PolicySet implements Cloneable {
    @SerializedName("ui_control")
    public UiPolicy uiControl;
    @SerializedName("security_control")
    public SecurityPolicy securityControl;
    @SerializedName("websocket")
    public WebsocketPolicy websocket;
    @SerializedName("feature_control")
    public FeaturePolicy featureControl;

    /**
     * For each section, an existing one is updated in place by its own copyFrom, which replaces
     * that section's fields wholesale. A missing one takes the source's object by reference. A
     * null section in ps leaves the current one alone. Example: with this.websocket null and
     * ps.websocket W, this.websocket becomes W and is shared from then on.
     */
    public void copyFrom(@Nullable PolicySet ps) {
        if (ps == null) {
            return;
        }

        if (this.uiControl != null) {
            this.uiControl.copyFrom(ps.uiControl);
        } else {
            this.uiControl = ps.uiControl;
        }

        if (this.securityControl != null) {
            this.securityControl.copyFrom(ps.securityControl);
        } else {
            this.securityControl = ps.securityControl;
        }

        if (this.websocket != null) {
            this.websocket.copyFrom(ps.websocket);
        } else {
            this.websocket = ps.websocket;
        }

        if (this.featureControl != null) {
            this.featureControl.copyFrom(ps.featureControl);
        } else {
            this.featureControl = ps.featureControl;
        }
    }

    /**
     * Shallow: the clone shares the same section objects, so editing a section through either copy
     * shows in both.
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
        PolicySet policySet = (PolicySet) o;
        return ObjectUtils.isEqual(uiControl, policySet.uiControl) && ObjectUtils.isEqual(securityControl, policySet.securityControl) && ObjectUtils.isEqual(websocket, policySet.websocket) && ObjectUtils.isEqual(featureControl, policySet.featureControl);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(uiControl, securityControl, websocket, featureControl);
    }

}
