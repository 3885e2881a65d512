/*
 * Holds the options for starting one remote session, built through the nested
 * SessionConnectOptionBuilder. The caller sets builder fields, then build passes the builder to
 * the private constructor, which copies every builder field onto the new object. Fields declared
 * final, such as sessionType, the performance settings, permissionToken and langCode, are fixed at
 * that point, while the rest can still be changed through setters on the built object. copyFrom
 * seeds a builder from an existing option, so a changed copy is made by copying, overriding a few
 * fields and building again.
 */
package com.galsario.remote.bean;

import androidx.annotation.Keep;

public class SessionConnectOption {

    @Keep
    private final int sessionType;
    @Keep
    private boolean multiMonitor;
    @Keep
    private boolean bestFitResolution;
    @Keep
    private boolean hideBubble;
    @Keep
    private boolean enableWHA;
    @Keep
    private boolean gatewayRelay;

    /**
     * Reaches a built option only when the builder was filled by copyFrom, since the builder has
     * no setter of its own for it; setPinned below changes it afterwards.
     */
    private boolean pinned;
    @Keep
    private boolean askUserToElevate;
    @Keep
    private final boolean performancePack;
    @Keep
    private final int performanceConfig;
    @Keep
    private final int performanceEncoderProfile;
    /**
     * Public final fields like this one have no getter and are read directly.
     */
    @Keep
    public final boolean premiumRelay;
    @Keep
    public final boolean viewOnlyAnnotation;
    @Keep
    public final boolean arFlashlight;
    /**
     * Public and non-final, so it can be replaced after build either directly or through
     * setRdpAddr.
     */
    @Keep
    public String rdpAddr;
    @Keep
    public final String permissionToken;
    @Keep
    private String aggregatePerm;
    @Keep
    public String sessionNotification;
    @Keep
    public final boolean noAudio;
    @Keep
    private boolean voiceCall;
    @Keep
    private boolean isRmmAuth;

    @Keep
    private boolean hasQuic;
    @Keep
    public final String langCode;
    /**
     * Non-final but with no setter on the built object, so its value comes from the builder and
     * stays unless assigned inside this class.
     */
    @Keep
    private boolean multiVideoStream;
    @Keep
    public final boolean clipboard2;


    /**
     * Getters exist only for private fields, and each just returns the stored value.
     */
    public final boolean getEnableWHA() {
        return this.enableWHA;
    }

    public final boolean getGatewayRelay() {
        return this.gatewayRelay;
    }

    public final boolean getHideBubble() {
        return this.hideBubble;
    }

    public final boolean getMultiVideoStream() {
        return multiVideoStream;
    }


    /**
     * Setters on the built object change this instance in place; a builder already filled from it
     * by copyFrom keeps the old value.
     */
    public final void setMultiMonitor(boolean multiMonitor) {
        this.multiMonitor = multiMonitor;
    }

    /**
     * Replaces the address chosen at build time and stores the parameter as given, with no format
     * check.
     */
    public final void setRdpAddr(String localIp) {
        rdpAddr = localIp;
    }

    public final void setSessionNotification(String notice) {
        sessionNotification = notice;
    }

    public void setHasQuic(boolean hasQuic) {
        this.hasQuic = hasQuic;
    }

    public final void setIsRmmAuth(boolean isRmmAuth) {
        this.isRmmAuth = isRmmAuth;
    }

    public final void setVoiceCall(boolean voiceCall) {
        this.voiceCall = voiceCall;
    }

    public final void setAggregatePerm(String aggregatePerm) {
        this.aggregatePerm = aggregatePerm;
    }

    public final void setAskUserToElevate(boolean askUserToElevate) {
        this.askUserToElevate = askUserToElevate;
    }

    public final void setBestFitResolution(boolean bestFitResolution) {
        this.bestFitResolution = bestFitResolution;
    }

    public final void setEnableWHA(boolean enableWHA) {
        this.enableWHA = enableWHA;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final void setGatewayRelay(boolean gatewayRelay) {
        this.gatewayRelay = gatewayRelay;
    }

    /**
     * Prints a subset of fields; among those left out are rdpAddr, permissionToken,
     * sessionNotification, langCode, the performance settings and pinned.
     */
    @Override
    public String toString() {
        return "SessionConnectOption{" +
                "sessionType=" + sessionType +
                ", multiMonitor=" + multiMonitor +
                ", bestFitResolution=" + bestFitResolution +
                ", hideBubble=" + hideBubble +
                ", enableWHA=" + enableWHA +
                ", gatewayRelay=" + gatewayRelay +
                ", askUserToElevate=" + askUserToElevate +
                ", premiumRelay=" + premiumRelay +
                ", aggregatePerm=" + aggregatePerm +
                ", voiceCall=" + voiceCall +
                ", isRmmAuth=" + isRmmAuth +
                ", hasQuic=" + hasQuic +
                ", multiVideoStream=" + multiVideoStream +
                '}';
    }

    public final String getAggregatePerm() {
        return this.aggregatePerm;
    }

    public final int getSessionType() {
        return this.sessionType;
    }

    public boolean getHasQuic() {
        return this.hasQuic;
    }

    public final void setHideBubble(boolean hideBubble) {
        this.hideBubble = hideBubble;
    }


    public final boolean getAskUserToElevate() {
        return this.askUserToElevate;
    }

    public final boolean getBestFitResolution() {
        return this.bestFitResolution;
    }

    /**
     * Mutable holder for the values of one SessionConnectOption. Every field starts at Java's
     * default (false, 0 or null) until a setter or copyFrom fills it. The same builder can build
     * several options, each taking a snapshot of its fields at that moment.
     */
    public static class SessionConnectOptionBuilder {
        private int sessionType;
        private boolean bestFitResolution;
        private boolean hideBubble;
        private boolean enableWHA;
        private boolean gatewayRelay;
        private boolean askUserToElevate;
        private boolean multiMonitor;
        private boolean performancePack;
        private int performanceConfig;
        private int performanceEncoderProfile;
        private boolean premiumRelay;
        private boolean viewOnlyAnnotation;
        private boolean arFlashlight;
        private String rdpAddr;
        private String permissionToken;
        private String aggregatePerm;
        private String sessionNotification;
        private boolean noAudio;
        private boolean voiceCall;

        private boolean isRmmAuth;

        private boolean hasQuic;
        private String langCode;
        private boolean multiVideoStream;

        private boolean clipboard2;

        private boolean pinned;

        public final SessionConnectOption.SessionConnectOptionBuilder setBestFitResolution(boolean bestFitResolution) {
            this.bestFitResolution = bestFitResolution;
            return this;
        }

        /**
         * Each call returns a new instance, so later builder changes do not reach options already
         * built.
         */
        public final SessionConnectOption build() {
            return new SessionConnectOption(this);
        }

        public SessionConnectOptionBuilder setClipboard2(boolean clipboard2) {
            this.clipboard2 = clipboard2;
            return this;
        }

        /**
         * Copies every field of source, including the private and final ones, overwriting anything
         * set earlier on this builder; a null source leaves the builder as it is. For example, new
         * SessionConnectOptionBuilder().copyFrom(opt).setHideBubble(true).build() gives an option
         * equal to opt except for hideBubble. Order matters: values set before copyFrom with a
         * non-null source are lost.
         */
        public SessionConnectOptionBuilder copyFrom(SessionConnectOption source) {
            if (source != null) {
                multiMonitor = source.multiMonitor;
                bestFitResolution = source.bestFitResolution;
                hideBubble = source.hideBubble;
                sessionType = source.sessionType;
                enableWHA = source.enableWHA;
                gatewayRelay = source.gatewayRelay;
                askUserToElevate = source.askUserToElevate;
                performancePack = source.performancePack;
                performanceConfig = source.performanceConfig;
                performanceEncoderProfile = source.performanceEncoderProfile;
                premiumRelay = source.premiumRelay;
                viewOnlyAnnotation = source.viewOnlyAnnotation;
                this.arFlashlight = source.arFlashlight;
                this.rdpAddr = source.rdpAddr;
                this.permissionToken = source.permissionToken;
                this.aggregatePerm = source.aggregatePerm;
                this.sessionNotification = source.sessionNotification;
                this.noAudio = source.noAudio;
                this.voiceCall = source.voiceCall;

                this.isRmmAuth = source.isRmmAuth;
                this.langCode = source.langCode;

                hasQuic = source.hasQuic;
                this.multiVideoStream = source.multiVideoStream;
                this.clipboard2 = source.clipboard2;
                this.pinned = source.pinned;
            }
            return this;
        }

        /**
         * Does the same as copyFrom, and is final so a subclass cannot override it.
         */
        public final SessionConnectOptionBuilder copy(SessionConnectOption source) {
            return copyFrom(source);
        }

        public final SessionConnectOptionBuilder setEnableWHA(boolean enableWHA) {
            this.enableWHA = enableWHA;
            return this;
        }

        public final SessionConnectOptionBuilder setGatewayRelay(boolean gatewayRelay) {
            this.gatewayRelay = gatewayRelay;
            return this;
        }

        public final SessionConnectOptionBuilder setHideBubble(boolean hideBubble) {
            this.hideBubble = hideBubble;
            return this;
        }

        public SessionConnectOptionBuilder setIsRmmAuth(boolean isRmmAuth) {
            this.isRmmAuth = isRmmAuth;
            return this;
        }

        public SessionConnectOptionBuilder setLangCode(String langCode) {
            this.langCode = langCode;
            return this;
        }

        public SessionConnectOptionBuilder setMultiMonitor(boolean multiMonitor) {
            this.multiMonitor = multiMonitor;
            return this;
        }

        public SessionConnectOptionBuilder setMultiVideoStream(boolean multiVideoStream) {
            this.multiVideoStream = multiVideoStream;
            return this;
        }

        public SessionConnectOptionBuilder setNoAudio(boolean noAudio) {
            this.noAudio = noAudio;
            return this;
        }

        /**
         * Stored as given with no range check; like the other performance fields, it becomes final
         * on the built option.
         */
        public SessionConnectOptionBuilder setPerformanceConfig(int performanceConfig) {
            this.performanceConfig = performanceConfig;
            return this;
        }

        public SessionConnectOptionBuilder setPerformanceEncoderProfile(int performanceEncoderProfile) {
            this.performanceEncoderProfile = performanceEncoderProfile;
            return this;
        }

        public SessionConnectOptionBuilder setPerformancePack(boolean performancePack) {
            this.performancePack = performancePack;
            return this;
        }

        /**
         * The token is copied by reference and ends up in a public final field of the built
         * option.
         */
        public SessionConnectOptionBuilder setPermissionToken(String permissionToken) {
            this.permissionToken = permissionToken;
            return this;
        }

        public SessionConnectOptionBuilder setPremiumRelay(boolean premiumRelay) {
            this.premiumRelay = premiumRelay;
            return this;
        }

        public SessionConnectOptionBuilder setHasQuic(boolean hasQuic) {
            this.hasQuic = hasQuic;
            return this;
        }

        public SessionConnectOptionBuilder setRdpAddr(String rdpAddr) {
            this.rdpAddr = rdpAddr;
            return this;
        }

        public SessionConnectOptionBuilder setSessionNotification(String sessionNotification) {
            this.sessionNotification = sessionNotification;
            return this;
        }

        /**
         * sessionType is final on the built option, so this setter or copyFrom is the only way to
         * give it a value.
         */
        public final SessionConnectOptionBuilder setSessionType(int sessionType) {
            this.sessionType = sessionType;
            return this;
        }

        public SessionConnectOptionBuilder setAggregatePerm(String aggregatePerm) {
            this.aggregatePerm = aggregatePerm;
            return this;
        }

        public SessionConnectOptionBuilder setViewOnlyAnnotation(boolean viewOnlyAnnotation) {
            this.viewOnlyAnnotation = viewOnlyAnnotation;
            return this;
        }

        public SessionConnectOptionBuilder setVoiceCall(boolean voiceCall) {
            this.voiceCall = voiceCall;
            return this;
        }

        public SessionConnectOptionBuilder setArFlashlight(boolean arFlashlight) {
            this.arFlashlight = arFlashlight;
            return this;
        }


        public final SessionConnectOptionBuilder setAskUserToElevate(boolean askUserToElevate) {
            this.askUserToElevate = askUserToElevate;
            return this;
        }

    }

    /**
     * Within this class, only build calls this constructor, and it passes its own builder; the
     * null check throws IllegalArgumentException for a null builder. Every builder field,
     * including pinned, is assigned here, so a field added to the builder must also be added here
     * and to copyFrom, or it will be lost.
     */
    private SessionConnectOption(SessionConnectOptionBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("builder should not be null");
        } else {
            sessionType = builder.sessionType;
            bestFitResolution = builder.bestFitResolution;
            hideBubble = builder.hideBubble;
            enableWHA = builder.enableWHA;
            gatewayRelay = builder.gatewayRelay;
            askUserToElevate = builder.askUserToElevate;
            multiMonitor = builder.multiMonitor;
            performancePack = builder.performancePack;
            performanceConfig = builder.performanceConfig;
            performanceEncoderProfile = builder.performanceEncoderProfile;
            premiumRelay = builder.premiumRelay;
            viewOnlyAnnotation = builder.viewOnlyAnnotation;
            arFlashlight = builder.arFlashlight;
            rdpAddr = builder.rdpAddr;
            permissionToken = builder.permissionToken;
            aggregatePerm = builder.aggregatePerm;
            sessionNotification = builder.sessionNotification;
            noAudio = builder.noAudio;
            voiceCall = builder.voiceCall;
            isRmmAuth = builder.isRmmAuth;

            hasQuic = builder.hasQuic;
            langCode = builder.langCode;
            multiVideoStream = builder.multiVideoStream;
            clipboard2 = builder.clipboard2;
            pinned = builder.pinned;
        }
    }

}
