/*
 * Top-level policy for one device: its id, a read-only flag, backend capability info and a
 * PolicySet of UI, security, websocket and feature sections. The getters walk that tree and return
 * null as soon as any link is missing, so callers check one result instead of each level. merge
 * folds another policy into this one and delegates to the copyFrom of the nested types.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

public class DevicePolicy implements Cloneable {
    @SerializedName("dev_uuid")
    public String devUuid;
    @SerializedName("readonly")
    public Boolean readOnly;
    @SerializedName("backend_info")
    public CapabilityPolicy backendInfo;
    @SerializedName("policy")
    public PolicySet policy;

    @Nullable
    public final UiPolicy getUiPolicy() {
        return policy != null ? policy.uiControl : null;
    }

    @Nullable
    public final BubblePolicy getBubblePolicy() {
        final UiPolicy uiPolicy = getUiPolicy();
        return uiPolicy != null ? uiPolicy.connBubble : null;
    }

    @Nullable
    public final SecurityPolicy getSecurityPolicy() {
        return policy != null ? policy.securityControl : null;
    }

    /**
     * Null when policy, its security section or the setting itself is missing; the sos getter
     * below works the same way.
     */
    @Nullable
    public final SecurityPolicy.StorageConfig getSessionRecordingStorage() {
        final SecurityPolicy securityPolicy = getSecurityPolicy();
        return securityPolicy != null ? securityPolicy.forceSessionRecording : null;
    }

    @Nullable
    public final SecurityPolicy.StorageConfig getSosSessionRecordingStorage() {
        final SecurityPolicy securityPolicy = getSecurityPolicy();
        return securityPolicy != null ? securityPolicy.sosForceSessionRecording : null;
    }

    @Nullable
    public final WebsocketPolicy getWebsocketPolicy() {
        return policy != null ? policy.websocket : null;
    }

    @Nullable
    public final FeaturePolicy getFeaturePolicy() {
        return policy != null ? policy.featureControl : null;
    }

    /**
     * For devUuid and readOnly, a null in sp keeps the current value. For backendInfo and policy,
     * an existing object is updated in place through copyFrom, which keeps it when sp's part is
     * null. A missing one is replaced by sp's object itself, so both policies then share it.
     * Example: with this.policy null and sp.policy P, this.policy becomes P, and later edits to P
     * show in both.
     */
    public void merge(@Nullable DevicePolicy sp) {
        if (sp == null) {
            return;
        }

        if (sp.devUuid != null) {
            this.devUuid = sp.devUuid;
        }
        if (sp.readOnly != null) {
            this.readOnly = sp.readOnly;
        }

        if (backendInfo != null) {
            this.backendInfo.copyFrom(sp.backendInfo);
        } else {
            this.backendInfo = sp.backendInfo;
        }

        if (policy != null) {
            policy.copyFrom(sp.policy);
        } else {
            policy = sp.policy;
        }
    }

    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DevicePolicy that = (DevicePolicy) o;
        return ObjectUtils.isEqual(devUuid, that.devUuid) && ObjectUtils.isEqual(readOnly, that.readOnly) && ObjectUtils.isEqual(backendInfo, that.backendInfo) && ObjectUtils.isEqual(policy, that.policy);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(devUuid, readOnly, backendInfo, policy);
    }
}
