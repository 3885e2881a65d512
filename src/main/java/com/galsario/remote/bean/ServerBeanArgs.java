/*
 * Carries the options for opening a connection to a server between Android components. Instances
 * are built only through Builder, whose build copies each setting into the new object. An instance
 * travels inside a Bundle as one Serializable value stored under the class's canonical name:
 * toBundle writes it and fromBundle reads it back. The flag fields and the connection type are
 * final once built, while title, labels and priority stay public and writable.
 */
package com.galsario.remote.bean;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServerBeanArgs implements Serializable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionTypeDef {
    }

    /**
     * The three connection type values; 1 and 2 are the codes that ServerBean2.describeType names
     * DIRECT and RELAY.
     */
    public static final int TYPE_DIRECT = 1;

    public static final int TYPE_RELAY = 2;

    public static final int TYPE_LOCAL_RELAY = 3;

    public String title;

    public String label;

    public String hostLabel;

    /**
     * Stays null when the builder's setPriority is never called.
     */
    public Integer priority;

    public final int connectionType;

    public final boolean requireAuth;

    public final boolean autoReconnect;

    public final boolean forceRelay;

    public final boolean silent;

    /**
     * Returns null when the bundle holds nothing under the class name key, so it only finds what
     * toBundle stored.
     */
    public static ServerBeanArgs fromBundle(@NonNull Bundle bundle) {
        return (ServerBeanArgs) bundle.getSerializable(ServerBeanArgs.class.getCanonicalName());
    }

    /**
     * Replaces any earlier instance stored in the same bundle, since the key is fixed.
     */
    public void toBundle(@NonNull Bundle bundle) {
        bundle.putSerializable(ServerBeanArgs.class.getCanonicalName(), this);
    }

    private ServerBeanArgs(Builder builder) {
        this.connectionType = builder.connectionType;
        this.requireAuth = builder.requireAuth;

        this.autoReconnect = builder.autoReconnect;
        this.forceRelay = builder.forceRelay;
        this.silent = builder.silent;

        this.title = builder.title;
        this.label = builder.label;
        this.hostLabel = builder.hostLabel;
        this.priority = builder.priority;

    }

    /**
     * Fields start at 0, false and null, so an unset connection type is 0, which matches none of
     * the TYPE constants. build can be called again after more setters, and each call yields a
     * separate instance holding the values set at that moment.
     */
    public static class Builder {
        private int connectionType;
        private boolean requireAuth;

        private boolean autoReconnect;
        private boolean forceRelay;
        private boolean silent;

        private String title;
        private String label;
        private String hostLabel;
        private Integer priority;

        public Builder() {
        }

        public ServerBeanArgs build() {
            return new ServerBeanArgs(this);
        }

        public Builder setAutoReconnect(boolean resume) {
            this.autoReconnect = resume;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setHostLabel(String hostLabel) {
            this.hostLabel = hostLabel;
            return this;
        }

        public Builder setPriority(Integer priority) {
            this.priority = priority;
            return this;
        }

        public Builder setConnectionType(int connectionType) {
            this.connectionType = connectionType;
            return this;
        }


        public Builder setRequireAuth(boolean requireAuth) {
            this.requireAuth = requireAuth;
            return this;
        }

        public Builder setForceRelay(boolean forceRelay) {
            this.forceRelay = forceRelay;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

    }

}
