/*
 * Turns the raw fields of a SessionOptions into tracking entries. Small converter methods map
 * source integers, enums and flags to tracking codes, and most of them return null for null input.
 * Each create method rejects null options with a NullPointerException, runs the converters it
 * needs and fills an entry through chained setters. Several entries share the same derived codes:
 * platform, streamer type and connection type.
 */
package com.galsario.remote.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.tracking.ConnEntry;
import com.galsario.remote.tracking.CopyPasteEntry;
import com.galsario.remote.tracking.FeatureEntry;
import com.galsario.remote.tracking.PerformanceEntry;
import com.galsario.remote.tracking.QualityEntry;
import com.galsario.remote.tracking.QuicEntry;
import com.galsario.remote.tracking.SessionEntry;
import com.galsario.remote.tracking.SessionHeartbeatEntry;
import com.galsario.remote.tracking.TrackingUpdateSrsEntry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingEntries
{
    private static final Logger logger = LoggerFactory.getLogger("ST-Tracking");

    public static final int ERROR_REJECTED     = -300;
    public static final int ERROR_TIMEOUT      = -301;
    public static final int ERROR_DISCONNECTED = -302;
    public static final int ERROR_NETWORK      = -303;
    public static final int ERROR_AUTH         = -304;
    public static final int ERROR_UNKNOWN      = -305;

    /**
     * Second error series, counting down from -400. No method in this class returns any of these.
     */
    public static final int ERROR_SERVER    = -400;
    public static final int ERROR_CANCELLED = -401;
    public static final int ERROR_RETRY     = -402;
    public static final int ERROR_LIMIT     = -403;


    /**
     * Element-free, source-only markers that carry no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeSource {

    }

    public static @Nullable
    Integer convertMode(@Nullable Integer src)
    {
        if (src == null) {
            return null;
        }

        // Several source values share a result: 0 and 1 give 0, and 3 and 6 give 3. 4 and any
        // unlisted value give null, the same as null input.
        switch (src) {
            case 0:
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 3;
            case 5:
                return 2;
            case 6:
                return 3;
            default:
                return null;
        }
    }

    /**
     * Older two-value mapping: 1 gives 0, 2 gives 1, and every other value gives null.
     */
    @Deprecated
    public static @Nullable
    Integer convertLegacyMode(@Nullable Integer src)
    {
        if (src == null) {
            return null;
        }

        switch (src) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return null;
        }
    }


    public static @Nullable
    Integer convertPlatform(@Nullable Integer src)
    {
        if (src == null) {
            return null;
        }

        // Unlike most of the converters, an unlisted value gives 0 rather than null; only null
        // input yields null. Example: 12 falls into the first group and gives 1, while 7 gives 0.
        switch (src) {
            case 0:
            case 1:
            case 6:
            case 12:
                return 1;

            case 2:
            case 13:
                return 2;

            case 3:
                return 4;

            case 4:
                return 6;

            case 5:
            case 10:
            case 11:
                return 3;

            default:
                return 0;
        }
    }

    public static @Nullable Integer convertSessionType(@Nullable Integer src)
    {
        if (src == null) {
            return null;
        }

        // Only 2 and 3 are mapped, to 1 and 2. Every other value, including 0 and 1, gives 0.
        switch (src) {
            case 2:
                return 1;
            case 3: return 2;
            default:
                return 0;
        }
    }

    public static @Nullable
    Integer resolveTrackingCode(boolean bResult, @Nullable SessionBuilder.ConnectError error)
    {
        // Success overrides any error: with bResult true the result is 200 even when an error
        // object is passed.
        if (bResult) {
            return 200;
        }

        if (error == null) {
            return null;
        }

        // A failure whose error carries no code is logged and returns null, the same result as a
        // missing error.
        Integer code = error.code;
        if (code == null) {
            logger.warn("tracking exception: can't get tracking code from {}", error);
        }

        return code;
    }

    public static @Nullable Integer resolveResultCode(@Nullable BaseSession.ConnectionType ctype, boolean paused)
    {
        if (ctype == null) {
            return null;
        }
        int resultCode = ctype.getCode();
        // A paused 201 becomes 202. Every other code passes through unchanged, paused or not.
        if (201 == resultCode && paused) {
            resultCode = 202;
        }
        return resultCode;
    }

    public static @Nullable Integer convertConnectType(@Nullable Integer src, boolean paused)
    {
        if (src == null) {
            return null;
        }
        // 1 gives 102, and 2 gives 201, or 202 when paused. Any other value gives 0. This applies
        // the same paused rule as resolveResultCode, but to a raw integer mode.
        switch (src) {
            case 1: {
                return 102;
            }
            case 2: {
                if (paused) {
                    return 202;
                } else {
                    return 201;
                }
            }
            default: {
                return 0;
            }
        }
    }

    public static @NonNull ConnEntry createConnectionEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createConnEntry, context should not be null");
        }

        // Each code comes from the options fields it is given: mode and paused for the connection
        // type, sessionType for the platform, threads for the network family and frames for the
        // phase. The quality level and the two flags give the streamer type, and enabledFlag with
        // callback gives the result.
        final Integer connectType = convertConnectType(options.mode, options.paused);
        final Integer streamerPlatform = convertPlatform(options.sessionType);
        final Integer localNetworkFamily = convertSessionType(options.threads);
        final Integer connPhase = convertMode(options.frames);
        final Integer streamerType = resolveFeatureCode(options.qualityLevel, options.compressed, options.locked);
        final Integer connResult = resolveTrackingCode(options.enabledFlag, options.callback);

        ConnEntry entry = new ConnEntry()
        .setConnType(connectType)
        .setStreamerPlatform(streamerPlatform)
        .setLocalNetworkFamily(localNetworkFamily)
        .setConnPhase(connPhase)
        .setStreamerType(streamerType)
        .setConnResult(connResult)
        .setPhase1Duration(options.rxTotal)
        .setPhase1Start(toStringSafe(options.rxFirst))
        .setPhase1End(toStringSafe(options.rxLast))
        .setPhase2Duration(options.txTotal)
        .setPhase2Start(toStringSafe(options.txFirst))
        .setPhase2End(toStringSafe(options.txLast))
        .setPhase3Duration(options.audioTotal)
        .setPhase3Start(toStringSafe(options.audioFirst))
        .setPhase3End(toStringSafe(options.audioLast))
        .setRelayFqdn(options.passphrase)
        .setStreamerIp(options.locale);

        // The retry count is one less than resetCount, with a floor of 0. resetCount 3 gives 2,
        // while 1, 0 or any negative value gives 0.
        int retryCount = 0;
        if (options.resetCount > 0) {
            retryCount = options.resetCount - 1;
        }

        return entry.setRetryCount(retryCount)
        .setStreamerOsVersion(options.region)
        .setStreamerUid(options.token)
        .setStreamerVersion(options.host)
        .setApiResultCode(options.tag);
    }

    /**
     * Builds a smaller entry that holds only the streamer version, platform, uid and OS version.
     */
    public static CopyPasteEntry createCopyPasteEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createCopyPasteEntry, context should not be null");
        }

        return new CopyPasteEntry()
        .setStreamerVersion(options.host)
        .setStreamerPlatform(TrackingEntries.convertPlatform(options.sessionType))
        .setStreamerUid(options.token)
        .setStreamerOsVersion(options.region);
    }

    public static @Nullable Integer convertErrorCode(@Nullable Integer source)
    {
        if (source == null) {
            return null;
        }

        // Case 0 breaks out of the switch and reaches the final null, so only a null or 0 source
        // gives no code. Values 1 to 4 map to TIMEOUT, DISCONNECTED, NETWORK and AUTH. Any other
        // value, negatives included, gives ERROR_REJECTED (-300).
        switch (source) {
            case 0:
                break;
            case 1:
                return TrackingEntries.ERROR_TIMEOUT;
            case 2:
                return TrackingEntries.ERROR_DISCONNECTED;
            case 3:
                return TrackingEntries.ERROR_NETWORK;
            case 4:
                return TrackingEntries.ERROR_AUTH;
            default:
                return TrackingEntries.ERROR_REJECTED;
        }

        return null;
    }

    /**
     * Used for the phase and time fields, so a null value arrives there as an empty string.
     */
    public static String toStringSafe(@Nullable Object object)
    {
        return object == null ? "" : object.toString();
    }

    public static PerformanceEntry createPerformanceEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createPerformanceEntry, context should not be null");
        }

        final Integer streamerPlatform = convertPlatform(options.sessionType);
        // The code derived from options.fps goes to the connection error rate. The result code
        // derived from displayInfo goes to the session connection type.
        final Integer sessionConnectionType = convertErrorCode(options.fps);
        final Integer streamerType = resolveFeatureCode(options.qualityLevel, options.compressed, options.locked);

        final Integer performanceType = resolveResultCode(options.displayInfo, options.paused);

        PerformanceEntry entry = new PerformanceEntry()
        .setStreamerPlatform(streamerPlatform)
        .setStreamerType(streamerType)
        .setRelayFqdn(options.passphrase)
        .setSessionConnectionType(performanceType)
        .setConnectionErrorRate(sessionConnectionType)
        .setStreamerSessionId(options.deviceName)
        .setStreamerVersion(options.host)
        .setStreamerUid(options.token)
        .setStreamerOs(options.region)
        .setBenchmarkBw(options.scale)
        .setBenchmarkFps(options.scaleX)
        .setBenchmarkPing(options.height)
        .setBenchmarkRtt(options.width)
        .setDuration(options.bitrate)
        .setFpsSettings(options.hasInput)
        .setTouchMouseModeFlag(options.hasAudio)
        .setPowerSaving(options.hasVideo);

        return entry;
    }

    public static QuicEntry createQuicEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createQuicEntry, context should not be null");
        }

        // 300 is kept unless displayInfo is a QUIC connection type with a non-null result code. In
        // that case the result code is used, with the paused 201 to 202 rule applied.
        Integer connectionType = 300;

        if (BaseSession.ConnectionType.isQuic(options.displayInfo)) {
            Integer resultCode = resolveResultCode(options.displayInfo, options.paused);
            if (resultCode != null) {
                connectionType = resultCode;
            }
        }

        final Integer streamerPlatform = convertPlatform(options.sessionType);
        final Integer errorCode = resolveConnectionMode(options.encoder);

        QuicEntry entry = new QuicEntry()
        .setStreamerPlatform(streamerPlatform)
        .setStreamerUid(options.token)
        .setStreamerVersion(options.host)
        .setStreamerSessionId(options.deviceName)
        .setQuicVersion(3.0F)
        .setQuicConnectionType(connectionType)
        .setQuicRelayFlag(options.priority)
        .setQuicTimeCost2(options.channels)
        .setQuicTimeCost3(options.sampleRate)
        .setQuicTimeCost4(options.bitDepth)
        .setQuicTimeCost5(options.level)
        .setQuicRelayRegTime(options.port)
        .setQuicRelayBindTime(options.timeout)
        .setQuicErrorCode(options.profile);

        // Runs after setQuicErrorCode(options.profile). When the eof reason maps to status 400,
        // the entry's error code becomes -999 whatever the profile was.
        if (errorCode != null && 400 == errorCode) {
            entry.setQuicErrorCode(-999);
        }

        return entry;
    }

    public static @NonNull SessionEntry createSessionEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createSessionEntry, context should not be null");
        }

        // Unlike the connection entry, this entry passes failCount straight to the retry count,
        // without subtracting one.
        final Integer sessionConnectionType = resolveResultCode(options.displayInfo, options.paused);

        final Integer streamerPlatform = convertPlatform(options.sessionType);

        final Integer localNetworkFamily = convertSessionType(options.threads);

        final Integer streamerType = resolveFeatureCode(options.qualityLevel, options.compressed,
                                                        options.locked);

        final Integer sessionTerminateReason = resolveConnectionMode(options.encoder);

        SessionEntry entry = new SessionEntry()
        .setSessionConnectionType(sessionConnectionType)
        .setStreamerPlatform(streamerPlatform)
        .setStreamerType(streamerType)
        .setSessionTerminateReason(sessionTerminateReason)
        .setLocalNetworkFamily(localNetworkFamily)
        .setCrossFirewallCap(options.attempts)
        .setBenchmarkBw(options.scale)
        .setBenchmarkRtt(options.width)
        .setBenchmarkFps(options.scaleX)
        .setBenchmarkPing(options.height)
        .setSessionDuration(options.bitrate)
        .setRetryCount(options.failCount)
        .setRelayFqdn(options.passphrase)
        .setStreamerIp(options.locale)
        .setStreamerOsVersion(options.region)
        .setStreamerUid(options.token)
        .setStreamerVersion(options.host)
        .setStreamerSessionId(options.deviceName);

        return entry;
    }

    @Nullable
    public static Integer resolveFeatureCode(@Nullable Integer qualityLevel,
                                             boolean compressed,
                                             boolean locked)
    {
        // The order of the flags decides precedence. compressed gives 104 even when locked is set,
        // locked alone gives 106, and qualityLevel matters only when both flags are false.
        if (compressed) {
            return 104;
        }

        if (locked) {
            return 106;
        }

        if (qualityLevel == null) {
            return null;
        }

        // Levels 2, 3, 4 and 5 give 102, 103, 105 and 107. Any other non-null level, such as 0 or
        // 1, gives 101.
        switch (qualityLevel) {
            case 2:
                return 102;
            case 3:
                return 103;
            case 4:
                return 105;
            case 5:
                return 107;
            default:
                return 101;
        }
    }

    @Nullable
    public static Integer resolveConnectionMode(@Nullable SessionEofReason reason)
    {
        // The status code comes from SessionEofReason.toStatusCode applied to the reason's inner
        // field. createQuicEntry treats a result of 400 specially.
        return (reason == null) ? null : SessionEofReason.toStatusCode(reason.reason);
    }

    /**
     * Feature entries carry only identity fields: platform, device name as the streamer session
     * id, token as the session id, host as the version, and region.
     */
    public static FeatureEntry createEventEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createPerformanceEntry, context should not be null");
        }

        final Integer streamerPlatform = convertPlatform(options.sessionType);

        FeatureEntry entry = new FeatureEntry()
        .setStreamerPlatform(streamerPlatform)
        .setStreamerSessionId(options.deviceName)
        .setSessionId(options.token)
        .setStreamerVersion(options.host)
        .setStreamerOsVersion(options.region);

        return entry;
    }

    public static @NonNull SessionHeartbeatEntry createSessionHeartbeatEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createSessionHbEntry, context should not be null");
        }

        final Integer connectionType = resolveResultCode(options.displayInfo, options.paused);

        final Integer platform = convertPlatform(options.sessionType);

        final Integer localNetworkFamily = convertSessionType(options.threads);

        final Integer streamerType = resolveFeatureCode(options.qualityLevel, options.compressed,
                                                        options.locked);

        final Integer sessionTerminateReason = resolveConnectionMode(options.encoder);

        // The heartbeat entry takes the connection type and platform codes. Relay, source ip, uid,
        // version and session id are copied straight from options.
        SessionHeartbeatEntry entry = new SessionHeartbeatEntry()
        .setConnectionType(connectionType)
        .setPlatform(platform)
        .setRelayFqdn(options.passphrase)
        .setSourceIp(options.locale)
        .setUid(options.token)
        .setVersion(options.host)
        .setSessionId(options.deviceName);

        return entry;
    }

    @NonNull
    public static QualityEntry createSessionQualityEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createSessionQualityEntry, context should not be null");
        }

        final Integer platform = convertPlatform(options.sessionType);

        final Integer connectionType = resolveResultCode(options.displayInfo, options.paused);

        // Ping is taken from options.height, as in the performance and session entries.
        QualityEntry entry = new QualityEntry()
        .setPlatform(platform)
        .setPing(options.height)
        .setRelay(options.passphrase)
        .setConnectionType(connectionType)
        .setUid(options.token)
        .setVersion(options.host);

        return entry;
    }

    public static TrackingUpdateSrsEntry createUpdateSrsEntry(@Nullable SessionOptions options)
            throws NullPointerException
    {
        if (options == null) {
            throw new NullPointerException("IllegalArgument in createUpdateSRSEntry, context should not be null");
        }

        final Integer streamerType = resolveFeatureCode(options.qualityLevel, options.compressed,
                                                        options.locked);

        // Elapsed time and total bytes are always 1. The start and end times pass through
        // toStringSafe, so missing values become empty strings.
        TrackingUpdateSrsEntry entry = new TrackingUpdateSrsEntry()
                .setStreamerVersion(options.host)
                .setStreamerType(resolveFeatureCode(options.qualityLevel, options.compressed,
                                                    options.locked))
                .setStreamerName(options.user)
                .setElapsedTime(1)
                .setTotalBytes(1)
                .setUuid(options.token)
                .setStartTime(toStringSafe(options.startTime))
                .setEndTime(toStringSafe(options.endTime))
                .setErrorCode(options.frameRate);

        return entry;
    }
}
