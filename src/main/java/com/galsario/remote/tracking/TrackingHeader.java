/*
 * Describes the reporting endpoint and renders it as the v=1 prefix record that SurveyTracker
 * places before every entry. The constructor presets endpoint type, platform and OEM, so callers
 * normally add version, UID and OS version before calling validate. validate throws
 * IllegalArgumentException on the first missing required field and only warns about the team
 * fields.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingHeader implements Header {
    private final int version;
    private final Logger logger = LoggerFactory.getLogger("ST-Tracking");

    private Integer endpointType;
    private String endpointVersion;
    private Integer endpointPlatform;
    private String endpointOsVersion;
    private String oem;
    private Integer teamId;
    private Integer teamType;
    private String endpointUid;

    /**
     * Endpoint type and platform default to 2 and the OEM to a fixed name; setters can overwrite
     * these or set them to null.
     */
    public TrackingHeader() {
        version = 1;
        endpointType = 2;
        endpointPlatform = 2;
        oem = "ExampleVendor";
    }

    @Override
    public boolean validate() throws IllegalArgumentException {
        // Five fields are required; the preset type and platform fail here only if a setter set
        // them to null. The OEM is never checked.
        if (endpointType == null)
            throw new IllegalArgumentException("TrackingHeader missing the endpoint type");
        if (endpointVersion == null)
            throw new IllegalArgumentException("TrackingHeader missing the endpoint version");
        if (endpointUid == null)
            throw new IllegalArgumentException("TrackingHeader missing the endpoint uid");
        if (endpointPlatform == null)
            throw new IllegalArgumentException("TrackingHeader missing the endpoint platform");
        if (endpointOsVersion == null)
            throw new IllegalArgumentException("TrackingHeader missing the endpoint OS version");
        // Team id and type are optional, so their absence only produces warnings.
        if (teamId == null)
            logger.warn("TrackingHeader missing the team id");
        if (teamType == null)
            logger.warn("TrackingHeader missing the team type");

        return true;
    }

    /**
     * Setters store values unchecked and return this for chaining.
     */
    public TrackingHeader setEndpointType(Integer type) {
        endpointType = type;
        return this;
    }

    public TrackingHeader setEndpointVersion(String version) {
        endpointVersion = version;
        return this;
    }

    public TrackingHeader setOem(String oem) {
        this.oem = oem;
        return this;
    }

    public TrackingHeader setEndpointPlatform(Integer platform) {
        endpointPlatform = platform;
        return this;
    }

    public TrackingHeader setEndpointOsVersion(String osVersion) {
        endpointOsVersion = osVersion;
        return this;
    }

    public TrackingHeader setTeamId(Integer id) {
        teamId = id;
        return this;
    }

    public TrackingHeader setTeamType(Integer type) {
        teamType = type;
        return this;
    }

    public TrackingHeader setEndpointUid(String endpointUid) {
        this.endpointUid = endpointUid;
        return this;
    }

    @Override
    public String toString() {
        // Key os carries the endpoint platform and ov the OS version; values pass through
        // TrackingUtils.toQueryValue in this fixed order, starting with v=1.
        String result = "v=" + this.version +
                ",et=" + TrackingUtils.toQueryValue(endpointType) +
                ",ev=" + TrackingUtils.toQueryValue(endpointVersion) +
                ",id=" + TrackingUtils.toQueryValue(endpointUid) +
                ",os=" + TrackingUtils.toQueryValue(endpointPlatform) +
                ",ov=" + TrackingUtils.toQueryValue(endpointOsVersion) +
                ",oem=" + TrackingUtils.toQueryValue(oem) +
                ",tid=" + TrackingUtils.toQueryValue(teamId) +
                ",tt=" + TrackingUtils.toQueryValue(teamType);

        return result;
    }
}
