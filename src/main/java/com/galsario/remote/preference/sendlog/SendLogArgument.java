/*
 * Immutable, validated input for a send-log run, built through a nested builder that fixes the
 * upload reason at construction and sets the other fields by name; build throws
 * IllegalArgumentException when a required value is missing.
 */
package com.galsario.remote.preference.sendlog;

import com.galsario.fulong.api.UploadLogRequest;

import app.util.UrlUtils;

import java.io.File;

public class SendLogArgument {
    public final String username;
    public final String password;
    public final String lookupVersion;
    public final File logFolder;
    /**
     * Optional and not validated; SendLogAgentImpl.start uploads directly when it is non-empty and
     * looks up the server otherwise.
     */
    public final String address;
    public final UploadLogRequest.UploadReason reason;

    @Override
    public String toString() {
        // The password is left out of the text, so logging this object does not print it.
        return "SendLogArgument{" +
                "username='" + username + '\'' +
                ", lookupVersion='" + lookupVersion + '\'' +
                ", logFolder=" + logFolder +
                ", address='" + address + '\'' +
                ", reason=" + reason +
                '}';
    }

    /**
     * Checks run in order reason, username, password, lookup version, log folder, and the first
     * failure throws; for example a builder with a reason and only a username set fails on
     * password. Emptiness of strings is judged by UrlUtils.isEmpty.
     */
    private SendLogArgument(Builder builder) {
        this.username = builder.username;
        this.password = builder.password;
        this.lookupVersion = builder.lookupVersion;
        this.logFolder = builder.logFolder;
        this.reason = builder.reason;
        this.address = builder.address;

        if (reason == null) {
            throw new IllegalArgumentException("reason is null");
        }

        if (UrlUtils.isEmpty(username)) {
            throw new IllegalArgumentException("username is null");
        }

        if (UrlUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is null");
        }

        if (UrlUtils.isEmpty(lookupVersion)) {
            throw new IllegalArgumentException("lookup version is null");
        }

        if (logFolder == null) {
            throw new IllegalArgumentException("log folder is null");
        }
    }

    public static class Builder {

        private String username;
        private String password;
        private String lookupVersion;
        private File logFolder;
        private UploadLogRequest.UploadReason reason;
        private String address;

        /**
         * The reason has no setter; a null here surfaces only when build runs.
         */
        public Builder(UploadLogRequest.UploadReason reason) {
            this.reason = reason;
        }

        public Builder setUsername(String value) {
            username = value;
            return this;
        }

        public Builder setPassword(String value) {
            password = value;
            return this;
        }

        public Builder setLookupVersion(String value) {
            lookupVersion = value;
            return this;
        }

        public Builder setLogFolder(File folder) {
            logFolder = folder;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public SendLogArgument build() {
            return new SendLogArgument(this);
        }
    }
}
