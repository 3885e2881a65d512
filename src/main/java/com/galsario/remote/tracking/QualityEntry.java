/*
 * Builds a connection-quality record of type 10 for a streamer: setters fill nullable fields,
 * validate checks that the required ones are present, and toString writes them in a fixed key
 * order. Platform, uid, version, ping, action and connection type are required. A missing WiFi
 * signal is only logged as a warning, and relay is not checked.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualityEntry implements TrackingEntry {
    /**
     * Uses the same log category as the other tracking classes; here it serves only the WiFi
     * warning in validate.
     */
    private final Logger logger = LoggerFactory.getLogger("ST-Tracking");
    private final int type = 10;

    /**
     * Boxed Integer fields let validate tell an unset value (null) from a real 0.
     */
    private Integer platform;
    private Integer action;
    private String relay;
    private Integer connectionType;
    private String uid;
    private String version;
    private Integer ping;
    // WiFi signal strength
    private Integer wifiSignal;

    @Override
    public boolean validate() throws IllegalArgumentException {

        // Checks run in this order and stop at the first missing field, so the exception message
        // names only that field. If every check passes, the method returns true.
        if (platform == null) {
            throw new IllegalArgumentException("QualityEntry missing the streamer platform");
        }

        if (uid == null) {
            throw new IllegalArgumentException("QualityEntry missing the streamer uid");
        }

        if (version == null) {
            throw new IllegalArgumentException("QualityEntry missing the streamer version");
        }

        if (ping == null) {
            throw new IllegalArgumentException("QualityEntry missing the ping");
        }

        if (action == null) {
            throw new IllegalArgumentException("QualityEntry missing the action");
        }

        if (connectionType == null) {
            throw new IllegalArgumentException("QualityEntry missing the connection type");
        }

        if (wifiSignal == null) {
            logger.warn("QualityEntry missing the wifi signal");
        }

        return true;
    }

    public QualityEntry setAction(Integer action) {
        this.action = action;
        return this;
    }

    public QualityEntry setConnectionType(Integer connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    public QualityEntry setPing(Integer ping) {
        this.ping = ping;
        return this;
    }

    public QualityEntry setRelay(String relay) {
        this.relay = relay;
        return this;
    }

    public QualityEntry setPlatform(Integer platform) {
        this.platform = platform;
        return this;
    }

    public QualityEntry setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public QualityEntry setVersion(String version) {
        this.version = version;
        return this;
    }

    public QualityEntry setWifiSignal(Integer wifiSignal) {
        this.wifiSignal = wifiSignal;
        return this;
    }

    @Override
    public String toString() {
        // Key names differ from field names: uid is sent as sid and action as wb. A null field
        // gives an empty value, e.g. an unset relay ends the string with ,r=.
        return "t=" + type +
                ",sp=" + TrackingUtils.toQueryValue(platform) +
                ",sid=" + TrackingUtils.toQueryValue(uid) +
                ",sv=" + TrackingUtils.toQueryValue(version) +
                ",ct=" + TrackingUtils.toQueryValue(connectionType) +
                ",pi=" + TrackingUtils.toQueryValue(ping) +
                ",wf=" + TrackingUtils.toQueryValue(wifiSignal) +
                ",wb=" + TrackingUtils.toQueryValue(action) +
                ",r=" + TrackingUtils.toQueryValue(relay);
    }

}
