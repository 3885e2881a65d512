/*
 * Builds a tracking header from endpoint details, set through chained setters and checked by
 * validate. As a Header, its toString output can be the prefix that TrackingSender puts before an
 * entry's pairs in the Referer text.
 */
package com.galsario.remote.tracking;

public class XdisplayHeader implements Header {

    /**
     * Format version of the header, always written first as v=1.
     */
    private final int headerVersion = 1;
    private String endpointVersion;
    /**
     * Platform and oem start with defaults, so only the endpoint version, uid and OS version must
     * be set for validate to pass.
     */
    private Integer platform = 2;
    private String endpointUid;
    private String osVersion;
    private String oem = "ExampleVendor";

    @Override
    public boolean validate() throws IllegalArgumentException {
        // Checks stop at the first missing value. Platform can only fail here after
        // setPlatform(null), and oem is not checked.
        if (endpointVersion == null) {
            throw new IllegalArgumentException("TrackingXdisplayHeader missing the endpoint version");
        }

        if (endpointUid == null) {
            throw new IllegalArgumentException("TrackingXdisplayHeader missing the endpoint uid");
        }

        if (platform == null) {
            throw new IllegalArgumentException("TrackingXdisplayHeader missing the endpoint platform");
        }

        if (osVersion == null) {
            throw new IllegalArgumentException("TrackingXdisplayHeader missing the endpoint OS version");
        }

        return true;
    }

    public XdisplayHeader setEndpointVersion(String endpointVersion) {
        this.endpointVersion = endpointVersion;
        return this;
    }

    public XdisplayHeader setOem(String oem) {
        this.oem = oem;
        return this;
    }

    public XdisplayHeader setPlatform(Integer platform) {
        this.platform = platform;
        return this;
    }

    public XdisplayHeader setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public XdisplayHeader setEndpointUid(String endpointUid) {
        this.endpointUid = endpointUid;
        return this;
    }

    @Override
    public String toString() {
        // Each value passes through toQueryValue, so null setters give empty values and strings
        // are URL-encoded.
        return "v=" + headerVersion +
                ",ev=" + TrackingUtils.toQueryValue(endpointVersion) +
                ",id=" + TrackingUtils.toQueryValue(endpointUid) +
                ",os=" + TrackingUtils.toQueryValue(platform) +
                ",ov=" + TrackingUtils.toQueryValue(osVersion) +
                ",oem=" + TrackingUtils.toQueryValue(oem);
    }
}
