/*
 * Holds the settings and running statistics of one remote session as mostly nullable fields,
 * filled through chained setters that return this. As a SessionLifecycle it clears state on
 * events: onError drops the media and display details and counts the failure, while onReset drops
 * per-connection data such as the passphrase, callback and transfer statistics and counts the
 * reset. onOpen and onClose change nothing. The add*Stats methods build up totals, keeping the
 * first value from the first call and the last value from the latest call.
 */
package com.galsario.remote.session;

import androidx.annotation.Nullable;

import com.galsario.remote.session.builder.BaseSession.ConnectionType;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.session.builder.SessionBuilder.ConnectError;

public class SessionOptions implements SessionLifecycle {

    String host;
    Integer port;
    Integer timeout;

    Integer attempts;
    Integer sessionType;
    boolean reconnect;
    boolean secure;
    boolean locked;
    String user;
    String passphrase;
    String token;

    String deviceName;

    String region;
    Integer bitrate;
    Integer threads;
    Float scale;
    Float scaleX;
    ConnectionType displayInfo;
    Integer qualityLevel;
    boolean compressed;

    Long startTime;
    Long endTime;
    /**
     * Raised by one in onError and onReset respectively; setFailCount and setResetCount overwrite
     * them.
     */
    int failCount;
    int resetCount;
    /**
     * Filled by setDisconnectReason and cleared by onError.
     */
    SessionEofReason encoder;

    //Statistics
    Integer frames;
    /**
     * These stay null until the first add*Stats call for their group, and that null is how those
     * methods detect a fresh accumulation.
     */
    Long txTotal, txFirst, txLast;
    Long rxTotal, rxFirst, rxLast;
    Long audioTotal, audioFirst, audioLast;

    Integer mode;
    Integer priority;

    boolean paused;

    ConnectError callback;
    /**
     * Defaults to 999 instead of null, and no lifecycle callback resets it.
     */
    int frameRate = 999;
    /**
     * Set together with callback by setCallback, and cleared by onReset.
     */
    boolean enabledFlag;

    Integer width;
    Integer height;
    Boolean hasAudio;
    Boolean hasVideo;
    Boolean hasInput;
    String locale;

    Integer channels;
    Integer sampleRate;
    Integer bitDepth;
    Integer level;
    Integer profile;
    Integer fps;
    String tag;

    public SessionOptions() {
        super();
    }

    public SessionOptions setHasVideo(Boolean hasVideo) {
        this.hasVideo = hasVideo;
        return this;
    }

    public SessionOptions setHasAudio(Boolean hasAudio) {
        this.hasAudio = hasAudio;
        return this;
    }

    public SessionOptions setTimeout(Integer timeout) {
        this.timeout = timeout;
        return this;
    }

    public SessionOptions setProfile(Integer profile) {
        this.profile = profile;
        return this;
    }


    public SessionOptions setChannels(Integer channels) {
        this.channels = channels;
        return this;
    }

    public SessionOptions setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public SessionOptions setPort(Integer port) {
        this.port = port;
        return this;
    }


    public SessionOptions setBitDepth(Integer bitDepth) {
        this.bitDepth = bitDepth;
        return this;
    }

    public SessionOptions setLevel(Integer level) {
        this.level = level;
        return this;
    }

    public SessionOptions setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }


    public SessionOptions setFps(Integer fps) {
        this.fps = fps;
        return this;
    }

    public SessionOptions setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public SessionOptions setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public SessionOptions setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * Autoboxed into the Integer field; onError sets it back to null.
     */
    public SessionOptions setAttempts(int attempts) {
        this.attempts = attempts;
        return this;
    }

    public SessionOptions setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public SessionOptions setSessionType(int sessionType) {
        this.sessionType = sessionType;
        return this;
    }


    public SessionOptions setRegion(String region) {
        this.region = region;
        return this;
    }

    public SessionOptions setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    /**
     * A level of 0 is ignored and keeps any earlier value, so this setter cannot clear
     * qualityLevel.
     */
    public SessionOptions setQualityLevel(int level) {
        if (level == 0)
            return this;
        this.qualityLevel = level;
        return this;
    }


    public SessionOptions setToken(String token) {
        this.token = token;
        return this;
    }


    public SessionOptions setHost(String host) {
        this.host = host;
        return this;
    }

    public SessionOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SessionOptions setMode(int mode) {
        this.mode = mode;
        return this;
    }


    @Override
    public void onOpen() {

    }

    @Override
    public void onError() {
        // Keeps the host, credentials, statistics and resetCount; only the media, display and
        // attempt fields are cleared, and failCount rises by one on each call.
        encoder = null;
        width = null;
        height = null;
        scaleX = null;
        scale = null;
        bitrate = null;
        fps = null;

        hasAudio = null;
        hasVideo = null;
        hasInput = null;

        attempts = null;
        failCount++;
    }

    @Override
    public void onReset() {
        // Keeps the host, port, user, token and failCount, while the passphrase, callback, tag and
        // all transfer statistics are cleared.
        mode = null;
        passphrase = null;
        frames = null;
        callback = null;
        tag = null;

        enabledFlag = false;
        paused = false;

        // Nulling the totals makes the next add*Stats call start over, taking its first value
        // again.
        rxTotal = rxFirst = rxLast = null;
        txTotal = txFirst = txLast = null;
        audioTotal = audioFirst = audioLast = null;

        resetCount++;
    }

    @Override
    public void onClose() {

    }


    public SessionOptions setCompressed(boolean compressed) {
        this.compressed = compressed;
        return this;
    }

    public SessionOptions setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public SessionOptions setPaused(boolean paused) {
        this.paused = paused;
        return this;
    }

    /**
     * Example: addRxStats(100, 5, 9) followed by addRxStats(50, 12, 20) leaves rxTotal 150,
     * rxFirst 5 and rxLast 20, because the second call's first argument is ignored.
     */
    public SessionOptions addRxStats(long total, long first, long last) {
        if (rxTotal == null) {
            rxTotal = total;
            rxFirst = first;
        } else
            rxTotal += total;

        rxLast = last;
        return this;
    }

    /**
     * A null callback is accepted; onReset later nulls it and clears the flag.
     */
    public SessionOptions setCallback(boolean flag, @Nullable ConnectError callback) {
        this.enabledFlag = flag;
        this.callback = callback;
        return this;
    }

    public SessionOptions setResetCount(int resetCount) {
        this.resetCount = resetCount;
        return this;
    }

    public SessionOptions addTxStats(long total, long first, long last) {
        if (txTotal == null) {
            txTotal = total;
            txFirst = first;
        } else
            txTotal += total;

        txLast = last;
        return this;
    }

    public SessionOptions setFrames(int frames) {
        this.frames = frames;

        return this;
    }


    /**
     * Example: with txLast 40, addAudioStats(10, 0, 55) on an empty audio record sets audioFirst
     * to 40; if txLast is null, audioFirst stays 0.
     */
    public SessionOptions addAudioStats(long total, long first, long last) {
        if (audioTotal == null) {
            audioTotal = total;

            // without a first value, fall back to the last tx value
            if (first == 0 && txLast != null)
                first = txLast;

            audioFirst = first;
        } else
            audioTotal += total;

        audioLast = last;
        return this;
    }

    public SessionOptions setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public SessionOptions setThreads(int threads) {
        this.threads = threads;
        return this;
    }

    /**
     * Stored boxed; onError resets both width and height to null.
     */
    public SessionOptions setHeight(int height) {
        this.height = height;
        return this;
    }


    public SessionOptions setPassphrase(String passphrase) {
        this.passphrase = passphrase;
        return this;
    }

    public SessionOptions setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
        return this;
    }


    public SessionOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public SessionOptions setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public SessionOptions setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }


    /**
     * Stored in the field named encoder, which onError clears.
     */
    public SessionOptions setDisconnectReason(SessionEofReason disconnectReason) {
        this.encoder = disconnectReason;
        return this;
    }

    public SessionOptions setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public SessionOptions setFailCount(int failCount) {
        this.failCount = failCount;
        return this;
    }


    public SessionOptions setDisplayInfo(ConnectionType displayInfo) {
        this.displayInfo = displayInfo;
        return this;
    }

    public SessionOptions setHasInput(Boolean hasInput) {
        this.hasInput = hasInput;
        return this;
    }

    public SessionOptions setUser(String user) {
        this.user = user;
        return this;
    }
}
