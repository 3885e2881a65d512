/*
 * Builds a periodic session heartbeat record of type 23: setters fill nullable fields, validate
 * enforces the required ones, and toString writes them as comma-separated key=value pairs.
 * Version, uid, platform, connection type and duration are always required, and the relay host is
 * also required for connection type 201. A missing session id or benchmark figure only produces a
 * warning. toString needs duration to be set, so calling validate first reports that gap as an
 * IllegalArgumentException instead of an AssertionError.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionHeartbeatEntry implements TrackingEntry {
    private final Logger logger = LoggerFactory.getLogger("ST-Tracking");
    /**
     * Type code written as t=23 at the start of the record.
     */
    private final int type = 23;

    private String streamerVersion;
    private String uid;
    private String sessionId; 
    private Integer platform;
    private Integer connectionType;
    private String relayFqdn;
    private String sourceIp;
    private Float benchmarkFps;
    /**
     * Although deprecated, this field is still checked in validate and still written as rt= by
     * toString, so setting it still changes the output.
     */
    private
    @Deprecated
    Integer benchmarkRtt; //ms
    private Integer benchmarkPing;
    private Float benchmarkBw;
    /**
     * Session time; it is the only field without which toString refuses to run.
     */
    private Integer duration; //session time



    @Override
    public boolean validate() throws IllegalArgumentException {

        if (streamerVersion == null) {
            throw new IllegalArgumentException("SessionHeartbeatEntry missing the streamer version");
        }

        if (uid == null) {
            throw new IllegalArgumentException("SessionHeartbeatEntry missing the streamer uid");
        }

        if (platform == null) {
            throw new IllegalArgumentException("SessionHeartbeatEntry missing the streamer platform");
        }

        // This check must run before the relay check below, which unboxes connectionType to
        // compare it with 201 and would throw a NullPointerException on null.
        if (connectionType == null) {
            throw new IllegalArgumentException("SessionHeartbeatEntry missing the session connection type");
        }

        if (duration == null) {
            throw new IllegalArgumentException("SessionHeartbeatEntry missing the session duration");
        }

        // connection type 201 is a relayed connection
        if (connectionType == 201 && relayFqdn == null) {
            // For example, connectionType 201 with no relayFqdn fails here, while 200 with no
            // relay passes.
            throw new IllegalArgumentException("SessionHeartbeatEntry missing the relay fqdn");
        }

        /*
         * the rest are considered insignificant
         */
        if (sessionId == null) {
            // Missing optional values only log a warning, and the entry still validates.
            logger.warn("SessionHeartbeatEntry missing the session id");
        }

        if (benchmarkFps == null) {
            logger.warn("SessionHeartbeatEntry missing the benchmark fps");
        }

        if (benchmarkRtt == null) {
            logger.warn("SessionHeartbeatEntry missing the benchmark rtt");
        }

        if (benchmarkPing == null) {
            logger.warn("SessionHeartbeatEntry missing the benchmark ping");
        }

        if (benchmarkBw == null) {
            logger.warn("SessionHeartbeatEntry missing the benchmark bw");
        }

        return true;
    }


    public SessionHeartbeatEntry setBenchmarkBw(Float benchmarkBw) {
        this.benchmarkBw = benchmarkBw;
        return this;
    }


    public SessionHeartbeatEntry setConnectionType(Integer connectionType) {
        this.connectionType = connectionType;
        return this;
    }


    public SessionHeartbeatEntry setDuration(Integer duration) {
        this.duration = duration;
        return this;
    }

    public SessionHeartbeatEntry setRelayFqdn(String relayFqdn) {
        this.relayFqdn = relayFqdn;
        return this;
    }


    public SessionHeartbeatEntry setBenchmarkFps(Float benchmarkFps) {
        this.benchmarkFps = benchmarkFps;
        return this;
    }


    public SessionHeartbeatEntry setBenchmarkPing(Integer benchmarkPing) {
        this.benchmarkPing = benchmarkPing;
        return this;
    }


    public SessionHeartbeatEntry setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
        return this;
    }

    @Deprecated
    public SessionHeartbeatEntry setBenchmarkRtt(Integer benchmarkRtt) {
        this.benchmarkRtt = benchmarkRtt;
        return this;
    }

    public SessionHeartbeatEntry setPlatform(Integer platform) {
        this.platform = platform;
        return this;
    }

    public SessionHeartbeatEntry setUid(String uid) {
        this.uid = uid;
        return this;
    }


    /**
     * Fills streamerVersion, which validate requires and toString writes as sv=.
     */
    public SessionHeartbeatEntry setVersion(String streamerVersion) {
        this.streamerVersion = streamerVersion;
        return this;
    }

    public SessionHeartbeatEntry setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public String toString() {

        if (duration == null) {
            // Thrown before any text is built, so a heartbeat without a duration never yields a
            // partial record.
            throw new AssertionError("\"Duration\" should not be null");
        }

        // uid is written under sid and sessionId under ssi. Strings such as sourceIp and relayFqdn
        // are URL-encoded, while the Float benchmarks are printed with Float.toString, e.g. 29.5
        // as 29.5.
        return "t=" + type +
                ",sv=" + TrackingUtils.toQueryValue(streamerVersion) +
                ",sid=" + TrackingUtils.toQueryValue(uid) +

                ",ssi=" + TrackingUtils.toQueryValue(sessionId) +

                ",sp=" + TrackingUtils.toQueryValue(platform) +
                ",ct=" + TrackingUtils.toQueryValue(connectionType) +
                ",r=" + TrackingUtils.toQueryValue(relayFqdn) +
                ",sip=" + TrackingUtils.toQueryValue(sourceIp) +
                ",fps=" + TrackingUtils.toQueryValue(benchmarkFps) +
                ",rt=" + TrackingUtils.toQueryValue(benchmarkRtt) +
                ",ping=" + TrackingUtils.toQueryValue(benchmarkPing) +
                ",bw=" + TrackingUtils.toQueryValue(benchmarkBw) +
                ",d=" + TrackingUtils.toQueryValue(duration);
    }
}
