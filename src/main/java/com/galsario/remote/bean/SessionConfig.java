package com.galsario.remote.bean;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionConfig implements Serializable, Cloneable {

    private final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");

    /**
     * Keep at 1L while the serialized form stays compatible; changing it makes configs serialized
     * earlier fail to deserialize.
     */
    static final long serialVersionUID = 1L;
    /**
     * Stays null until setSessionId is called. The Builder has no counterpart, so every built or
     * copied config starts without one. It is not part of equals or hashCode.
     */
    public Integer sessionId;

    public boolean audio;

    public final boolean lockInput;

    private boolean encrypted;
    private boolean compressed;

    public final int quality;

    public boolean mouseEnabled;
    public final String key;
    public final String address;

    public final int bitrate;
    public final boolean secure;
    public final boolean legacy;
    public final boolean direct;

    public final boolean local;
    public final boolean relayed;

    public final int widthLimit;
    public final int heightLimit;

    public final boolean bypassAuth;

    public final boolean lowLatency;

    public final boolean gestures;

    public final boolean clipboard;
    public final boolean recording;

    private int timeout;

    public final int displayIndex;

    public final boolean dropFrames;

    public final boolean keyboardEnabled;
    public final boolean fullscreen;

    public final String encoding;
    public final boolean multiMonitor;

    // 0: disabled, 1: enabled, 2: not supported
    private int quicFlag;

    public final int colorDepth;

    // Read by the session builders and the connect states; set on a built config by its caller.
    public boolean autoRetry;
    public int authMode;
    public int retryType;
    public boolean forceRelay;
    public boolean directMode;
    public boolean relayCheckEnabled;
    public String aggregatePerm;
    public boolean performancePack;
    public int performanceEncoderProfile;
    public boolean viewOnlyAnnotation;
    public boolean arFlashlight;
    public String permissionToken;
    public boolean noAudio;
    public boolean voiceCall;
    public boolean multiVideoStream;
    public boolean flag;
    public boolean enabled;
    public boolean privateSession;
    public boolean chatEnabled;
    public boolean disableWha;
    public String osVersion;
    public boolean tokenVerified;
    // Set through the builder: a reconnect carries the record merged on the first connect, the
    // message is the one the connect dialog shows.
    public boolean merged;
    public boolean keepLocal;
    public String progressMessage;
    public int mode;
    public int retryFlag;
    public int retryLimit;
    // The session kind and the feature, preference and policy values that SessionBase sets.
    public boolean remoteControl;
    public boolean offline;
    public boolean online;
    public Boolean compatibleMode;
    public String displayName;
    public boolean sos;
    public boolean activeSession;
    public boolean gfxSupported;
    public int standardMode;
    public int qualityMode;
    public boolean businessTeam;
    public boolean capabilitySession;
    public boolean zoomEnabled;
    public boolean inputEnabled;
    public boolean viewOnly;
    public int clientVersion;
    public boolean extendedMode;
    public int transportStrategy;

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setTokenVerified(boolean tokenVerified) {
        this.tokenVerified = tokenVerified;
    }

    /**
     * Shallow copy from Object.clone. Every field is a primitive, a String or an Integer, so
     * setters called on the copy leave the original unchanged. Protected, so only this package and
     * subclasses can call it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * sessionId and relayed are not compared. Several compared fields have setters, so the result
     * can change after construction.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final SessionConfig aConfig = (SessionConfig) o;
        return encrypted == aConfig.encrypted &&
                compressed == aConfig.compressed &&
                quality == aConfig.quality &&
                audio == aConfig.audio &&
                mouseEnabled == aConfig.mouseEnabled &&
                local == aConfig.local &&
                bitrate == aConfig.bitrate &&
                secure == aConfig.secure &&
                legacy == aConfig.legacy &&
                direct == aConfig.direct &&
                widthLimit == aConfig.widthLimit &&
                heightLimit == aConfig.heightLimit &&
                bypassAuth == aConfig.bypassAuth &&
                gestures == aConfig.gestures &&
                lowLatency == aConfig.lowLatency &&
                clipboard == aConfig.clipboard &&
                recording == aConfig.recording &&
                timeout == aConfig.timeout &&
                displayIndex == aConfig.displayIndex &&
                dropFrames == aConfig.dropFrames &&
                keyboardEnabled == aConfig.keyboardEnabled &&
                fullscreen == aConfig.fullscreen &&
                multiMonitor == aConfig.multiMonitor &&
                colorDepth == aConfig.colorDepth &&
                quicFlag == aConfig.quicFlag &&
                ObjectUtils.equals(key, aConfig.key) &&
                ObjectUtils.equals(address, aConfig.address) &&
                ObjectUtils.equals(encoding, aConfig.encoding) &&
                ObjectUtils.equals(lockInput, aConfig.lockInput);
    }

    /**
     * Keep this list in step with equals. Hashing a field that equals ignores would give equal
     * configs different hashes. A setter call changes the hash, so a config used as a hash key is
     * no longer found under its old entry.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(encrypted, compressed, quality, audio, mouseEnabled, local, bitrate, secure, legacy, direct,
                widthLimit, heightLimit, key, bypassAuth, address, gestures, lowLatency, clipboard, recording,
                timeout, displayIndex, dropFrames, keyboardEnabled, encoding, fullscreen, multiMonitor, quicFlag,
                colorDepth, lockInput);
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final void setEncrypted(boolean isEncrypted) {
        this.encrypted = isEncrypted;
    }

    public final void setMouseEnabled(boolean isEnabled) {
        this.mouseEnabled = isEnabled;
    }

    public int getTimeout() {
        return timeout;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final void setCompressed(boolean isCompressed) {
        this.compressed = isCompressed;
    }

    /**
     * Once the flag holds 2 (not supported), neither setQuicFlag nor updateQuic changes it.
     */
    private final boolean isQuicNotSupported() {
        return 2 == quicFlag;
    }


    /**
     * Only 1 counts as enabled; 0, 2 and any other stored value read as not enabled.
     */
    public final boolean isQuicEnabled() {
        return 1 == quicFlag;
    }

    public final void setAudio(boolean playAudio) {
        this.audio = playAudio;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * While the current flag is not 2, any int is stored, including values outside 0..2. Once it
     * is 2, the call only logs. Returns this for chaining either way. To get a different flag,
     * build a new config with Builder.setQuicFlag.
     */
    public SessionConfig setQuicFlag(int quicFlag) {
        if (isQuicNotSupported()) {
            logger.warn("setQuic skip, should not overwrite the flag of QUIC_FLAG_NOT_SUPPORT");
            return this;
        }
        this.quicFlag = quicFlag;
        return this;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns Object's class-name-and-hash form, so logs show no field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * null leaves the flag unchanged, true stores 1 and false stores 0. Like setQuicFlag, it never
     * overwrites 2.
     */
    public void updateQuic(Boolean quicEnable) {
        if (quicEnable == null) {
            return;
        }
        if (isQuicNotSupported()) {
            logger.warn("updateQuic skip, should not overwrite the flag of QUIC_FLAG_NOT_SUPPORT");
            return;
        }
        quicFlag = quicEnable ? 1 : 0;
    }

    /**
     * build() copies the current values into a new SessionConfig. The same builder can be changed
     * and built again without affecting configs built earlier.
     */
    public static class Builder {
        private boolean encrypted;
        private boolean compressed;

        private int quality;

        private boolean audio;
        private boolean mouseEnabled;
        private String key;
        private String address;

        private int bitrate;
        private boolean secure;
        private boolean legacy;
        private boolean direct;

        private boolean local;
        private boolean relayed;

        private int widthLimit;
        private int heightLimit;
        /**
         * Whether authentication is bypassed for the session.
         * By default this is false.
         *
         * @see #setBypassAuth(boolean)
         */
        public boolean bypassAuth;

        private boolean lowLatency;

        /**
         * Whether or not to enable gestures.
         */
        private boolean gestures;

        /**
         * Whether or not the clipboard is enabled.
         */
        private boolean clipboard;

        private boolean recording;
        private int timeout;

        /**
         * The index of the display to stream.
         */
        private int displayIndex;

        private int quicFlag;
        private boolean dropFrames;
        private boolean keyboardEnabled;
        private boolean fullscreen;

        private String encoding;
        private boolean multiMonitor;

        private int colorDepth;
        private boolean lockInput;
        private boolean merged;
        private String progressMessage;
        private int mode;
        private int retryFlag;
        private int retryLimit;
        private String permissionToken;
        private boolean remoteControl;
        private boolean offline;
        private boolean online;
        private Boolean compatibleMode;
        private String displayName;
        private boolean sos;
        private boolean activeSession;
        private boolean gfxSupported;
        private int standardMode;
        private int qualityMode;
        private boolean businessTeam;
        private boolean capabilitySession;
        private boolean zoomEnabled;
        private boolean inputEnabled;
        private boolean viewOnly;
        private int clientVersion;
        private boolean extendedMode;
        private int transportStrategy;

        /**
         * Only compressed and lockInput start true. Every other field is 0, false or null, and
         * quicFlag 0 means disabled. from(null) yields exactly these defaults.
         */
        public Builder() {
            this.displayIndex = 0;
            this.quicFlag = 0;

            this.bitrate = 0;
            this.compressed = true;
            this.quality = 0;
            this.secure = false;
            this.bypassAuth = false;
            this.lockInput = true;
        }

        /**
         * Copies every field, including relayed and a quicFlag of 2. A null source leaves the
         * constructor defaults untouched.
         */
        private Builder copyFrom(@Nullable final SessionConfig aSource) {
            if (aSource != null) {
                this.encrypted = aSource.encrypted;
                this.compressed = aSource.compressed;
                this.quality = aSource.quality;

                this.audio = aSource.audio;

                this.mouseEnabled = aSource.mouseEnabled;
                this.bitrate = aSource.bitrate;
                this.secure = aSource.secure;
                this.legacy = aSource.legacy;
                this.direct = aSource.direct;
                this.widthLimit = aSource.widthLimit;
                this.heightLimit = aSource.heightLimit;
                this.key = aSource.key;
                this.bypassAuth = aSource.bypassAuth;
                this.local = aSource.local;
                this.address = aSource.address;
                this.lowLatency = aSource.lowLatency;
                this.gestures = aSource.gestures;
                this.clipboard = aSource.clipboard;
                this.recording = aSource.recording;
                this.timeout = aSource.timeout;
                this.displayIndex = aSource.displayIndex;
                this.dropFrames = aSource.dropFrames;
                this.keyboardEnabled = aSource.keyboardEnabled;
                this.encoding = aSource.encoding;
                this.fullscreen = aSource.fullscreen;
                this.multiMonitor = aSource.multiMonitor;
                this.colorDepth = aSource.colorDepth;
                this.quicFlag = aSource.quicFlag;
                this.lockInput = aSource.lockInput;
                this.relayed = aSource.relayed;
                this.mode = aSource.mode;
                this.merged = aSource.merged;
                this.progressMessage = aSource.progressMessage;
                this.retryFlag = aSource.retryFlag;
                this.retryLimit = aSource.retryLimit;
                this.admin = aSource.admin;
                this.permissionToken = aSource.permissionToken;
                this.remoteControl = aSource.remoteControl;
                this.offline = aSource.offline;
                this.online = aSource.online;
                this.compatibleMode = aSource.compatibleMode;
                this.displayName = aSource.displayName;
                this.sos = aSource.sos;
                this.activeSession = aSource.activeSession;
                this.gfxSupported = aSource.gfxSupported;
                this.standardMode = aSource.standardMode;
                this.qualityMode = aSource.qualityMode;
                this.businessTeam = aSource.businessTeam;
                this.capabilitySession = aSource.capabilitySession;
                this.zoomEnabled = aSource.zoomEnabled;
                this.inputEnabled = aSource.inputEnabled;
                this.viewOnly = aSource.viewOnly;
                this.clientVersion = aSource.clientVersion;
                this.extendedMode = aSource.extendedMode;
                this.transportStrategy = aSource.transportStrategy;
            }
            return this;
        }

        /**
         * Use this to derive a changed copy: from(config).setX(...).build() leaves config as it
         * is, and the new one has a null sessionId.
         */
        public static final Builder from(@Nullable final SessionConfig aSource) {
            return new Builder().copyFrom(aSource);
        }

        /**
         * Set whether keyboard stream is enabled for the session.
         *
         * @param val Whether keyboard stream is enabled for the session.
         * @return This {@link Builder}
         */
        public Builder setKeyboardEnabled(boolean val) {
            this.keyboardEnabled = val;
            return this;
        }

        /**
         * Construct a {@link SessionConfig} object.
         *
         * @return A {@link SessionConfig} instance.
         */
        public final SessionConfig build() {
            return new SessionConfig(this);
        }

        /**
         * <pre>
         * Set to true to require secure communication
         * between mobile device and remote.
         * </pre>
         *
         * @param val If <code>true</code> require secure communication with the
         *            remote machine.
         * @return This {@link Builder}
         */
        public Builder setSecure(boolean val) {
            this.secure = val;
            return this;
        }

        /**
         * <pre>
         * Sets the protocol to use.
         * Set to 1/true for legacy protocol.
         * </pre>
         *
         * @param val If <code>true</code> the protocol used will be the legacy protocol.
         * @return This {@link Builder}
         */
        public Builder setLegacy(boolean val) {
            this.legacy = val;
            return this;
        }

        /**
         * <pre>
         * Sets whether or not to send audio back to the mobile device.
         * Set to 1/true to send audio back to the mobile device.
         * Set to 0/false to no send audio back to the mobile device.
         * </pre>
         *
         * @param val If <code>true</code> audio will be sent to the mobile device.
         * @return This {@link Builder}
         */
        public Builder setAudio(boolean val) {
            this.audio = val;
            return this;
        }

        /**
         * <pre>
         * The key needed to sign into and authenticate with the remote.
         * </pre>
         *
         * @param val The key used as authentication.
         * @return This {@link Builder}
         */
        public Builder setKey(final String val) {
            this.key = val;
            return this;
        }

        /**
         * <pre>
         * Sets whether or not to use encryption.
         * Set to 1/true to use encryption.
         * Set to 0/false to not use encryption.
         * </pre>
         *
         * @param val If <code>true</code> then use encryption.
         * @return This {@link Builder}
         */
        public Builder setEncrypted(boolean val) {
            this.encrypted = val;
            return this;
        }

        /**
         * Sets the IP address of the remote machine to connect to.
         *
         * @param val The IP address or hostname.
         * @return This {@link Builder}
         */
        public Builder setAddress(final String val) {
            this.address = val;
            return this;
        }

        /**
         * Sets whether or not to enable mouse interaction with the remote.
         *
         * @param val Sets whether or not to enable mouse interaction with the remote.
         * @return This {@link Builder}
         */
        public Builder setMouseEnabled(boolean val) {
            this.mouseEnabled = val;
            return this;
        }

        /**
         * Sets whether or not to compress the image data that is received from the remote.
         * Set to 1/true to compress the image data.
         * Set to 0/false to not compress the image data.
         *
         * @param val If <code>true</code> then compress the image
         *            data that is received from the remote.
         * @return This {@link Builder}
         * @see #setQuality(int)
         * @see #setLowLatency(boolean)
         */
        public Builder setCompressed(boolean val) {
            this.compressed = val;
            return this;
        }

        /**
         * Sets the suggested quality of video to send to the client.
         *
         * @param val The suggested quality of video to send to the client.
         * @return This {@link Builder}
         */
        public Builder setQuality(int val) {
            this.quality = val;
            return this;
        }

        /**
         * <pre>
         * Sets whether or not to enable gestures.
         * Set to 1/true to enable gestures.
         * Set to 0/false to disable gestures.
         * </pre>
         *
         * @param val If <code>true</code> then enable gestures.
         * @return This {@link Builder}
         */
        public Builder setGestures(boolean val) {
            this.gestures = val;
            return this;
        }

        /**
         * <pre>
         * Sets whether to lock input.
         * Set to 1/true to lock input.
         * Set to 0/false to unlock input.
         * </pre>
         *
         * @param val If <code>true</code> then lock input.
         * @return This {@link Builder}
         */
        public Builder setLockInput(boolean val) {
            this.lockInput = val;
            return this;
        }

        /**
         * Sets whether or not to use low latency mode.
         * By default, this is false.
         *
         * @param val Whether to use low latency mode.
         * @return This {@link Builder}
         */
        public Builder setLowLatency(final boolean val) {
            this.lowLatency = val;
            return this;
        }

        /**
         * Sets whether the remote viewport should be fullscreen or not.
         *
         * @param val Whether the remote viewport should be fullscreen or not.
         * @return This {@link Builder}
         */
        public Builder setFullscreen(final boolean val) {
            this.fullscreen = val;
            return this;
        }

        /**
         * Sets the timeout for how long before communication will timeout during
         * the session.
         *
         * @param val Timeout for how long before communication will timeout during
         *            the session.
         * @return This {@link Builder}
         */
        public Builder setTimeout(final int val) {
            this.timeout = val;
            return this;
        }

        /**
         * Sets the index of the display to stream.
         *
         * @param displayIndex Sets the index of the display to stream.
         * @return This {@link Builder}
         */
        public Builder setDisplayIndex(final int displayIndex) {
            this.displayIndex = displayIndex;
            return this;
        }

        /**
         * Enables (true) or disables (false) session recording.
         *
         * @param val Set enables (true) or disables (false) session recording.
         * @return This {@link Builder}
         */
        public Builder setRecording(boolean val) {
            this.recording = val;
            return this;
        }

        /**
         * Sets the requested character encoding for the session.
         *
         * @param val Sets the requested character encoding for the session.
         * @return This {@link Builder}
         */
        public Builder setEncoding(String val) {
            this.encoding = val;
            return this;
        }

        /**
         * Enable or disable the clipboard capability for this session.
         *
         * @param val Enable (<code>true</code>) or disable (<code>false</code>) the clipboard.
         * @return This {@link Builder}
         */
        public Builder setClipboard(boolean val) {
            this.clipboard = val;
            return this;
        }

        /**
         * Enables (<code>true</code>) or disables (<code>false</code>) the session
         * direct mode.
         *
         * @param val Enables (<code>true</code>) or disables (<code>false</code>) the session
         *            direct mode.
         * @return This {@link Builder}
         */
        public Builder setDirect(boolean val) {
            this.direct = val;
            return this;
        }

        /**
         * Sets the maximum allowed height of the received image.
         *
         * @param val The maximum allowed height of the received image.
         * @return This {@link Builder}
         * @see #setWidthLimit(int)
         */
        public Builder setHeightLimit(int val) {
            this.heightLimit = val;
            return this;
        }

        /**
         * Sets the maximum allowed width of the received image.
         *
         * @param val The maximum allowed width of the received image.
         * @return This {@link Builder}
         * @see #setHeightLimit(int)
         */
        public Builder setWidthLimit(int val) {
            this.widthLimit = val;
            return this;
        }

        /**
         * Sets the bitrate.
         *
         * @param val The bitrate.
         * @return This {@link Builder}
         */
        public Builder setBitrate(int val) {
            this.bitrate = val;
            return this;
        }

        /**
         * Enables (true) or disables (false) relayed mode.
         *
         * @param val Enables (true) or disables (false) relayed mode.
         * @return This {@link Builder}
         */
        public Builder setRelayed(boolean val) {
            this.relayed = val;
            return this;
        }

        /**
         * Unlike SessionConfig.setQuicFlag, there is no guard here: any value, including 2, is
         * stored as given.
         */
        public Builder setQuicFlag(int par) {
            this.quicFlag = par;
            return this;
        }

        public Builder setColorDepth(int colorDepth) {
            this.colorDepth = colorDepth;
            return this;
        }

        /**
         * Sets whether authentication is bypassed for the session.
         * By default this is false.
         */
        public Builder setBypassAuth(final boolean val) {
            this.bypassAuth = val;
            return this;
        }

        public Builder setLocal(boolean local) {
            this.local = local;
            return this;
        }

        public Builder setDropFrames(boolean drop) {
            this.dropFrames = drop;
            return this;
        }

        public Builder setMultiMonitor(boolean multiMonitor) {
            this.multiMonitor = multiMonitor;
            return this;
        }

        public Builder setReconnect(boolean val) {
            this.merged = val;
            return this;
        }

        public Builder setMessage(String val) {
            this.progressMessage = val;
            return this;
        }

        public Builder setMode(int val) {
            this.mode = val;
            return this;
        }

        public Builder setRetryFlag(int val) {
            this.retryFlag = val;
            return this;
        }

        public Builder setRetryLimit(int val) {
            this.retryLimit = val;
            return this;
        }

        public Builder setPermissionToken(String val) {
            this.permissionToken = val;
            return this;
        }
        /**
         * The session type is the value that readers take from bitrate.
         */
        public Builder setSessionType(int val) {
            this.bitrate = val;
            return this;
        }

        public Builder setRemoteControl(boolean val) {
            this.remoteControl = val;
            return this;
        }

        public Builder setOffline(boolean val) {
            this.offline = val;
            return this;
        }

        public Builder setOnline(boolean val) {
            this.online = val;
            return this;
        }

        /**
         * The connection strategy is the value that the handshake takes from quality.
         */
        public Builder setStrategy(int val) {
            this.quality = val;
            return this;
        }

        public Builder setCompatibleMode(Boolean val) {
            this.compatibleMode = val;
            return this;
        }

        public Builder setDisplayName(String val) {
            this.displayName = val;
            return this;
        }

        public Builder setSos(boolean val) {
            this.sos = val;
            return this;
        }

        public Builder setActiveSession(boolean val) {
            this.activeSession = val;
            return this;
        }

        public Builder setGfxSupported(boolean val) {
            this.gfxSupported = val;
            return this;
        }

        public Builder setStandardMode(int val) {
            this.standardMode = val;
            return this;
        }

        public Builder setQualityMode(int val) {
            this.qualityMode = val;
            return this;
        }

        public Builder setBusinessTeam(boolean val) {
            this.businessTeam = val;
            return this;
        }

        public Builder setCapabilitySession(boolean val) {
            this.capabilitySession = val;
            return this;
        }

        public Builder setZoomEnabled(boolean val) {
            this.zoomEnabled = val;
            return this;
        }

        public Builder setInputEnabled(boolean val) {
            this.inputEnabled = val;
            return this;
        }

        public Builder setViewOnly(boolean val) {
            this.viewOnly = val;
            return this;
        }

        public Builder setClientVersion(int val) {
            this.clientVersion = val;
            return this;
        }

        public Builder setExtendedMode(boolean val) {
            this.extendedMode = val;
            return this;
        }

        public Builder setTransportStrategy(int val) {
            this.transportStrategy = val;
            return this;
        }
        private boolean admin;

        /**
         * Joins a support session as its admin.
         */
        public Builder setAdmin(boolean admin) {
            this.admin = admin;
            return this;
        }

    }

    /**
     * Private, so instances only come from Builder.build(). A new final field that is not assigned
     * here fails to compile. A non-final one (encrypted, compressed, audio, mouseEnabled, timeout,
     * quicFlag) would silently keep 0 or false.
     */
    private SessionConfig(Builder builder) {
        this.encrypted = builder.encrypted;
        this.compressed = builder.compressed;
        this.quality = builder.quality;

        this.audio = builder.audio;
        this.mouseEnabled = builder.mouseEnabled;
        this.bitrate = builder.bitrate;
        this.secure = builder.secure;

        this.legacy = builder.legacy;
        this.direct = builder.direct;

        this.widthLimit = builder.widthLimit;
        this.heightLimit = builder.heightLimit;

        this.key = builder.key;
        // stored as given by the builder flag
        this.bypassAuth = builder.bypassAuth;
        this.local = builder.local;

        this.address = builder.address;

        this.lowLatency = builder.lowLatency;

        this.gestures = builder.gestures;
        this.clipboard = builder.clipboard;
        this.recording = builder.recording;
        this.timeout = builder.timeout;

        this.displayIndex = builder.displayIndex;
        this.dropFrames = builder.dropFrames;
        this.keyboardEnabled = builder.keyboardEnabled;

        this.encoding = builder.encoding;
        this.fullscreen = builder.fullscreen;

        this.multiMonitor = builder.multiMonitor;
        this.colorDepth = builder.colorDepth;
        this.quicFlag = builder.quicFlag;
        this.lockInput = builder.lockInput;
        this.relayed = builder.relayed;
        this.merged = builder.merged;
        this.progressMessage = builder.progressMessage;
        this.mode = builder.mode;
        this.retryFlag = builder.retryFlag;
        this.retryLimit = builder.retryLimit;
        this.permissionToken = builder.permissionToken;
        this.remoteControl = builder.remoteControl;
        this.offline = builder.offline;
        this.online = builder.online;
        this.compatibleMode = builder.compatibleMode;
        this.displayName = builder.displayName;
        this.sos = builder.sos;
        this.activeSession = builder.activeSession;
        this.gfxSupported = builder.gfxSupported;
        this.standardMode = builder.standardMode;
        this.qualityMode = builder.qualityMode;
        this.businessTeam = builder.businessTeam;
        this.capabilitySession = builder.capabilitySession;
        this.zoomEnabled = builder.zoomEnabled;
        this.inputEnabled = builder.inputEnabled;
        this.viewOnly = builder.viewOnly;
        this.clientVersion = builder.clientVersion;
        this.extendedMode = builder.extendedMode;
        this.transportStrategy = builder.transportStrategy;
        this.admin = builder.admin;
    }

    // Read by the chat and file-transfer windows; set on a built config by its caller.
    public boolean standaloneChat;
    // Read by the support session list before it connects: an open session window for the same
    // computer and mode is brought to the front; set on a built config by its caller.
    public boolean reuseTask;

    public boolean admin;
}
