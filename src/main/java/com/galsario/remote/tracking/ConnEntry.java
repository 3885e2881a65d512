/*
 * Collects the fields of one connection attempt and renders them as a comma-separated key=value
 * record tagged t=1. Callers fill it through chained setters, may call validate, and then read
 * toString. validate throws IllegalArgumentException naming the first missing required field.
 * Which fields are required depends on connResult: 200 needs the streamer and connection fields
 * and all three phase records, while other codes need connPhase and, for some codes, one phase
 * record. reset nulls every data field except the fixed version, so one instance can be reused for
 * the next attempt.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnEntry implements TrackingEntry {
    private final Logger logger = LoggerFactory.getLogger("ST-Tracking");

    // v1
    private final int version;

    // Connection result
    private Integer connResult;
    // The API result code
    private String apiResultCode;
    // Local network family
    private Integer localNetworkFamily;
    // Streamer information
    private Integer streamerType;
    /**
     * Kept as strings and sent as given; of the streamer fields only the OS version is optional
     * for a 200 result.
     */
    private String streamerVersion;
    private String streamerUid;
    private Integer streamerPlatform;
    private String streamerOsVersion;
    // Connection information
    private Integer connType;
    private String relayFqdn;
    private String streamerIp;
    /**
     * Each phase is a duration plus start and end strings, and validate treats the three as one
     * unit, so a phase counts as present only when all three are non-null.
     */
    private Long phase1Duration;
    private String phase1Start;
    private String phase1End;
    private Long phase2Duration;
    private String phase2Start;
    private String phase2End;
    private Long phase3Duration;
    private String phase3Start;
    private String phase3End;
    // Total retry count
    private Integer retryCount;
    // Connection phase
    private Integer connPhase;

    /**
     * Version is fixed at 1 here and is the only data field reset cannot clear.
     */
    public ConnEntry() {
        version = 1;
        reset();
    }

    /**
     * Validate all required data are set
     */
    @Override
    public boolean validate() throws IllegalArgumentException {
        // validate returns true or throws; it has no false path. A null connResult fails before
        // any branch is chosen.
        if (connResult == null)
            throw new IllegalArgumentException("ConnEntry missing the connection result");

        // For connResult 200 every streamer and connection field below is mandatory except the OS
        // version, whose absence only logs a warning.
        if (200 == connResult) {
            if (streamerType == null)
                throw new IllegalArgumentException("ConnEntry missing the streamer type");
            if (streamerVersion == null)
                throw new IllegalArgumentException("ConnEntry missing the streamer version");
            if (streamerUid == null)
                throw new IllegalArgumentException("ConnEntry missing the streamer uid");
            if (streamerPlatform == null)
                throw new IllegalArgumentException("ConnEntry missing the streamer platform");
            if (connType == null)
                throw new IllegalArgumentException("ConnEntry missing the connection type");
            // The relay FQDN becomes required when connType is 201 or streamerType is 202; both
            // operands were null-checked above, so the unboxing cannot throw.
            if ((connType == 201) || (streamerType == 202)) {
                if (relayFqdn == null)
                    throw new IllegalArgumentException("ConnEntry missing the relay fqdn");
            }
            if ((phase1Duration == null) || (phase1Start == null) || phase1End == null)
                throw new IllegalArgumentException("ConnEntry missing the d1 info");
            if ((phase2Duration == null) || (phase2Start == null) || phase2End == null)
                throw new IllegalArgumentException("ConnEntry missing the d2 info");
            if ((phase3Duration == null) || (phase3Start == null) || phase3End == null)
                throw new IllegalArgumentException("ConnEntry missing the d3 info");
            if (streamerOsVersion == null)
                logger.warn("ConnEntry missing the streamer os version");
        } else {
            // Any connResult other than 200 needs connPhase, and codes missing from the switch
            // need nothing more; for example 500 passes with only connPhase set.
            if (connPhase == null)
                throw new IllegalArgumentException("ConnEntry missing the connection phase");
            switch (connResult) {
                // Case 300 has no break, so it falls into the 301 check: a 300 result needs
                // apiResultCode and the full phase-1 triple, while 301 needs only phase 1.
                case 300:
                    if (apiResultCode == null)
                        throw new IllegalArgumentException("ConnEntry missing the API result code");
                case 301:
                    if ((phase1Duration == null) || (phase1Start == null) || phase1End == null)
                        throw new IllegalArgumentException("ConnEntry missing the d1 info");
                    break;
                // 302, 303 and 400 share one check on the phase-2 triple; phase 3 is never
                // required outside the 200 branch.
                case 302:
                case 303:
                case 400:
                    if ((phase2Duration == null) || (phase2Start == null) || phase2End == null)
                        throw new IllegalArgumentException("ConnEntry missing the d2 info");
                    break;
                default:
            }
        }

        // Local network family and retry count are optional in every branch, and their absence
        // only logs a warning.
        if (localNetworkFamily == null)
            logger.warn("ConnEntry missing the local network family");
        if (retryCount == null)
            logger.warn("ConnEntry missing the retry count");

        return true;
    }

    /**
     * Clears every data field so the instance can describe a new attempt, leaving the same state
     * that setters and validate see on a fresh object.
     */
    public void reset() {
        connResult = null;
        apiResultCode = null;
        localNetworkFamily = null;
        streamerType = null;
        streamerVersion = null;
        streamerUid = null;
        streamerPlatform = null;
        streamerOsVersion = null;
        connType = null;
        relayFqdn = null;
        streamerIp = null;
        phase1Duration = null;
        phase1Start = null;
        phase1End = null;
        phase2Duration = null;
        phase2Start = null;
        phase2End = null;
        phase3Duration = null;
        phase3Start = null;
        phase3End = null;
        retryCount = null;
        connPhase = null;
    }

    /**
     * Setters store the value as given, with no range or null check, and return this so calls can
     * be chained; passing null clears the field.
     */
    public ConnEntry setLocalNetworkFamily(Integer family) {
        localNetworkFamily = family;
        return this;
    }

    public Integer getLocalNetworkFamily() {
        return localNetworkFamily;
    }

    public ConnEntry setConnType(Integer type) {
        connType = type;
        return this;
    }

    public ConnEntry setPhase1Duration(Long duration) {
        phase1Duration = duration;
        return this;
    }

    public ConnEntry setPhase2Duration(Long duration) {
        phase2Duration = duration;
        return this;
    }

    public ConnEntry setPhase3Duration(Long duration) {
        phase3Duration = duration;
        return this;
    }

    public ConnEntry setRelayFqdn(String fqdn) {
        relayFqdn = fqdn;
        return this;
    }

    public ConnEntry setConnPhase(Integer type) {
        connPhase = type;
        return this;
    }

    public ConnEntry setStreamerIp(String ip) {
        streamerIp = ip;
        return this;
    }

    public ConnEntry setConnResult(Integer result) {
        connResult = result;
        return this;
    }

    public ConnEntry setRetryCount(Integer count) {
        retryCount = count;
        return this;
    }

    public ConnEntry setStreamerOsVersion(String osVersion) {
        streamerOsVersion = osVersion;
        return this;
    }

    public ConnEntry setStreamerPlatform(Integer platform) {
        streamerPlatform = platform;
        return this;
    }

    public ConnEntry setStreamerType(Integer type) {
        streamerType = type;
        return this;
    }

    public ConnEntry setStreamerUid(String uid) {
        streamerUid = uid;
        return this;
    }

    public ConnEntry setStreamerVersion(String version) {
        streamerVersion = version;
        return this;
    }

    public ConnEntry setApiResultCode(String code) {
        apiResultCode = code;
        return this;
    }

    public ConnEntry setPhase1End(String end) {
        phase1End = end;
        return this;
    }

    public ConnEntry setPhase2End(String end) {
        phase2End = end;
        return this;
    }

    public ConnEntry setPhase3End(String end) {
        phase3End = end;
        return this;
    }

    public ConnEntry setPhase1Start(String start) {
        phase1Start = start;
        return this;
    }

    public ConnEntry setPhase2Start(String start) {
        phase2Start = start;
        return this;
    }

    public ConnEntry setPhase3Start(String start) {
        phase3Start = start;
        return this;
    }

    @Override
    public String toString() {
        // Keys are emitted in this fixed order, each value formatted by
        // TrackingUtils.toQueryValue, and the prefix is always t=1. Nothing here calls validate,
        // so unset fields still produce their key.
        String result = "t=" + this.version + ",s=" + TrackingUtils.toQueryValue(connResult) +
                ",lp=" + TrackingUtils.toQueryValue(localNetworkFamily) +
                ",sr=" + TrackingUtils.toQueryValue(apiResultCode) +
                ",ep=" + TrackingUtils.toQueryValue(connPhase) +
                ",st=" + TrackingUtils.toQueryValue(streamerType) +
                ",sv=" + TrackingUtils.toQueryValue(streamerVersion) +
                ",sid=" + TrackingUtils.toQueryValue(streamerUid) +
                ",sp=" + TrackingUtils.toQueryValue(streamerPlatform) +
                ",so=" + TrackingUtils.toQueryValue(streamerOsVersion) +
                ",ct=" + TrackingUtils.toQueryValue(connType) +
                ",r=" + TrackingUtils.toQueryValue(relayFqdn) +
                ",sip=" + TrackingUtils.toQueryValue(streamerIp) +
                ",d1=" + TrackingUtils.toQueryValue(phase1Duration) +
                ",ts1=" + TrackingUtils.toQueryValue(phase1Start) +
                ",te1=" + TrackingUtils.toQueryValue(phase1End) +
                ",d2=" + TrackingUtils.toQueryValue(phase2Duration) +
                ",ts2=" + TrackingUtils.toQueryValue(phase2Start) +
                ",te2=" + TrackingUtils.toQueryValue(phase2End) +
                ",d3=" + TrackingUtils.toQueryValue(phase3Duration) +
                ",ts3=" + TrackingUtils.toQueryValue(phase3Start) +
                ",te3=" + TrackingUtils.toQueryValue(phase3End) +
                ",rtc=" + TrackingUtils.toQueryValue(retryCount);
        return result;
    }
}
