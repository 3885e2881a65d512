package com.galsario.fulong.tracking;

import app.util.UrlUtils;

/**
 * Client info class for statistics
 * <pre>
 * ver=<protocol-version>,p=<product>,a=<app-type>,v=<app-version>,id=<uuid>,os=<os-type>,osver=<os-version>,d=<dev-model>
 *   ver(protocol_version) : the tracking api version
 *   p(product)            : the product
 *   a(app_type)           : the application type
 *   v(app_version)        : the application version
 *   id(uuid)              : the client UUID
 *   os(os_type)           : the OS type
 *   osver(os_version)     : the OS version
 *   d(model)              : the client device model
 * </pre>
 */
public class TrackingClientInfo {

    /**
     * devType starts at "0", and toString rejects "0". So setDevType must be called with another
     * value, and setClientId with non-empty text, before the info is formatted.
     */
    private String protocolVersion = "3";
    private String product = "2";
    private String appType = "1";
    private String appVersion = "0.0.0.0";
    /**
     * Client UUID, must be set before the info is formatted
     */
    private String clientId = "";
    private String osType = "2";
    private String osVersion = "0";
    private String devType = "0";

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        if (UrlUtils.isEmpty(clientId)) {
            throw new AssertionError("clientId (UUID) should not be null");
        }
        if ("0".equals(devType)) {
            throw new AssertionError("clientDevType should not be 0");
        }
        return String.format("ver=%s,p=%s,a=%s,v=%s,id=%s,os=%s,osver=%s,d=%s",
                protocolVersion, product, appType, appVersion, clientId, osType, osVersion, devType);
    }
}
