/*
 * Holds security switches for saved credentials, saved security codes and screen capture. It also
 * holds two session-recording storage settings, a normal one and an sos_ one, each a nested
 * StorageConfig. Fluent with* setters return this for chaining, and copyFrom overwrites every
 * field. equals and hashCode include both StorageConfig fields, which define their own equals and
 * hashCode over path and size.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

public class SecurityPolicy implements Cloneable {
    @SerializedName("save_credential")
    public Boolean saveCredential;
    @SerializedName("save_security_code")
    public Boolean saveSecurityCode;
    @SerializedName("anti_screen_capture")
    public Boolean antiScreenCapture;
    /**
     * Read by DevicePolicy.getSessionRecordingStorage; the sos field below is read by
     * getSosSessionRecordingStorage.
     */
    @SerializedName("force_session_recording")
    public StorageConfig forceSessionRecording;
    @SerializedName("sos_force_session_recording")
    public StorageConfig sosForceSessionRecording;

    /**
     * Storage configs are copied by reference, so after this call both policies share the same
     * StorageConfig objects. A change through withMaxSizeMb on one then shows in the other. Null
     * fields in policy clear the matching fields here.
     */
    public void copyFrom(@Nullable SecurityPolicy policy) {
        if (policy == null) {
            return;
        }

        saveCredential = policy.saveCredential;
        saveSecurityCode = policy.saveSecurityCode;
        antiScreenCapture = policy.antiScreenCapture;
        forceSessionRecording = policy.forceSessionRecording;
        sosForceSessionRecording = policy.sosForceSessionRecording;
    }

    public SecurityPolicy withAntiScreenCapture(Boolean v) {
        this.antiScreenCapture = v;
        return this;
    }

    public SecurityPolicy withSaveCredential(Boolean v) {
        this.saveCredential = v;
        return this;
    }

    public SecurityPolicy withSaveSecurityCode(Boolean v) {
        this.saveSecurityCode = v;
        return this;
    }

    public SecurityPolicy withForceSessionRecording(StorageConfig v) {
        this.forceSessionRecording = v;
        return this;
    }

    public SecurityPolicy withSosForceSessionRecording(StorageConfig v) {
        this.sosForceSessionRecording = v;
        return this;
    }

    /**
     * Public and shallow: the clone shares both StorageConfig objects with the original.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SecurityPolicy that = (SecurityPolicy) o;
        return ObjectUtils.isEqual(saveCredential, that.saveCredential) && ObjectUtils.isEqual(saveSecurityCode, that.saveSecurityCode) && ObjectUtils.isEqual(forceSessionRecording, that.forceSessionRecording) && ObjectUtils.isEqual(sosForceSessionRecording, that.sosForceSessionRecording) && ObjectUtils.isEqual(antiScreenCapture, that.antiScreenCapture);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(saveCredential, saveSecurityCode, forceSessionRecording, sosForceSessionRecording, antiScreenCapture);
    }

    /**
     * Pairs a storage path with a size cap in megabytes; both are nullable and are set through
     * chained with* calls.
     */
    public static class StorageConfig implements Cloneable {
        @SerializedName("storage_path")
        public String storagePath;
        @SerializedName("max_size_mb")
        public Integer maxSizeMb;

        public StorageConfig withMaxSizeMb(Integer v) {
            this.maxSizeMb = v;
            return this;
        }

        public StorageConfig withStoragePath(String v) {
            this.storagePath = v;
            return this;
        }

        @NonNull
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Two configs are equal when both path and size match, which lets SecurityPolicy.equals
         * compare recording settings by value.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StorageConfig that = (StorageConfig) o;
            return ObjectUtils.isEqual(storagePath, that.storagePath) && ObjectUtils.isEqual(maxSizeMb, that.maxSizeMb);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(storagePath, maxSizeMb);
        }
    }
}
