/*
 * Gson data classes for one server record as sent and received in JSON, along with its nested
 * parts: business team, OS logon, QUIC endpoint, extra info with hardware details, on-premise host
 * and RMM code. Most accessors return fields as they are. A few turn missing values into defaults:
 * the public port becomes 0 and the boolean flags become false. Capability is held in two forms, a
 * hex string and a deprecated long. getCapability prefers the hex form, and setCapability writes
 * both, so a value that is set is later read back from hex. Nested classes either have void
 * setters or return this so calls can be chained.
 */
package com.galsario.fulong.json;

import app.util.UrlUtils;

import com.galsario.fulong.FulongCapability;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongServerJson {
    private Integer access_permission;
    private String architecture;
    private FulongServerBusinessNode business_team;

    /**
     * Kept next to capabilityHex and read only when the hex form is empty, as the fallback inside
     * getCapability.
     */
    @Deprecated
    private Long capability;

    @SerializedName("capability_hex")
    private String capabilityHex;
    private Boolean connected;
    private String dev_uuid;
    private FulongServerExtraInfoJson extra_info;
    private String host_name;
    /**
     * A primitive int, so a missing "infra_gen_status" leaves 0.
     */
    @SerializedName("infra_gen_status")
    private int infraGenStatus;

    @SerializedName("local_time")
    private String localTime;
    private String mds_client_name;
    private Boolean mds_gateway;
    private Boolean meeting;
    private String name;
    private List<FulongNetworkInterfaceJson> network_interfaces;
    private String note;

    /**
     * When Gson builds the object through its no-argument constructor, this initializer runs, so a
     * record without an "os" key keeps 0.
     */
    private int os=0;
    /**
     * Read from the key "os_logon_info" and exposed through getOsLogon.
     */
    private FulongOSLogon os_logon_info;
    @SerializedName("os_build")
    private String osBuild;

    @SerializedName("os_build_rev")
    private String osBuildRev;

    @SerializedName("os_product")
    private String osProduct;

    @SerializedName("os_version")
    private String osVersion;

    private FulongServerPremise on_premise;
    private String private_ip_addr;
    private Boolean online;
    /**
     * Boxed so that an absent port can be seen; getPubPort turns null into 0.
     */
    private Integer port;
    private String pub_ip;

    @SerializedName("public_key")
    private String publicKey;

    /**
     * The JSON key is "quic", which differs from the field name.
     */
    @SerializedName("quic")
    private FulongQuicInterface quicInterface;

    @SerializedName("rds_uuid")
    private String rdsUuid;
    private FulongRelayInfoJson.FulongRelayJson relay_interface;

    private FulongServerRmmNode rmm;

    @SerializedName("schedule_ids")
    private List<Integer> scheduleIds;

    private String share_token;
    private String spid;

    @SerializedName("srs_type")
    private int srsType;
    private String sub_uuid;
    private Integer tag_id;
    private List<Integer> tag_ids;
    private Long uptime;
    private String version;

    public Integer getAccessPermission() {
        return access_permission;
    }

    /**
     * Builds a new FulongCapability on every call. A non-empty hex string, as judged by
     * UrlUtils.isEmpty, takes priority and is parsed with fromHex.
     */
    public FulongCapability getCapability() {
        if (!UrlUtils.isEmpty(capabilityHex)) {
            return new FulongCapability().fromHex(capabilityHex);
        } else {
            // Otherwise the deprecated long is used, with null treated as 0L. For example, with no
            // capability_hex and capability 5, this calls setLong(0, 5).
            return new FulongCapability().setLong(0, capability == null ? 0L : capability);
        }
    }

    public Boolean getConnected() {
        return connected;
    }

    public String getDevUUID() {
        return dev_uuid;
    }

    public FulongServerExtraInfoJson getExtraInfo() {
        return extra_info;
    }

    public String getHostName() {
        return host_name;
    }

    public int getInfraGenStatus() {
        return infraGenStatus;
    }

    public String getLocalTime() {
        return localTime;
    }

    public String getMdsClientName() {
        return mds_client_name;
    }

    public String getName() {
        return name;
    }

    public List<FulongNetworkInterfaceJson> getNetworkInterfaces() {
        return network_interfaces;
    }

    public String getNote() {
        return note;
    }

    // getter
    public int getOs() {
        return os;
    }

    /**
     * The getter name drops "Info", but it returns the field filled from "os_logon_info".
     */
    public FulongServerJson.FulongOSLogon getOsLogon() {
        return os_logon_info;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public FulongServerPremise getPremise() {
        return on_premise;
    }

    public String getPrivateIpAddr() {
        return private_ip_addr;
    }

    /**
     * Unboxes the port and gives 0 when it is null. For example, a missing "port" returns 0 and
     * "port": 443 returns 443.
     */
    public int getPubPort() {
        return (port != null) ? port : 0;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Returns the raw pub_ip string, which may be null when the key is missing.
     */
    public String getPupIp() {
        return pub_ip;
    }

    public FulongQuicInterface getQuicInterface() {
        return quicInterface;
    }

    public String getRdsUuid() {
        return rdsUuid;
    }

    public FulongRelayInfoJson.FulongRelayJson getRelayInterface() {
        return relay_interface;
    }

    public FulongServerRmmNode getRmm() {
        return rmm;
    }

    public List<Integer> getScheduleIds() {
        return scheduleIds;
    }

    public String getShareToken() {
        return share_token;
    }

    public String getSpid() {
        return spid;
    }

    public int getSrsType() {
        return srsType;
    }

    public String getSubUuid() {
        return sub_uuid;
    }

    public Integer getTagId() {
        return tag_id;
    }

    public List<Integer> getTagIds() {
        return tag_ids;
    }

    public Long getUptime() {
        return uptime;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Null-safe: a missing or null "mds_gateway" reads as false. isMeeting and isOnline follow the
     * same rule.
     */
    public boolean isMdsGateway() {
        return mds_gateway != null ? mds_gateway : false;
    }

    public boolean isMeeting() {
        return meeting != null ? meeting : false;
    }

    public boolean isOnline() {
        return online != null ? online : false;
    }

    public void setAccessPermission(Integer access_permission) {
        this.access_permission = access_permission;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public void setBusinessTeam(FulongServerBusinessNode business_team) {
        this.business_team = business_team;
    }

    /**
     * Writes both forms from the one argument so that the two stay consistent, and getCapability
     * will then read the hex form. The argument must be non-null, since both calls dereference it.
     */
    public void setCapability(FulongCapability capability) {
        this.capability = capability.toLong();
        this.capabilityHex = capability.toHex();
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public void setDevUuid(String dev_uuid) {
        this.dev_uuid = dev_uuid;
    }

    public void setExtraInfo(FulongServerExtraInfoJson extra_info) {
        this.extra_info = extra_info;
    }

    public void setHostName(String host_name) {
        this.host_name = host_name;
    }

    public void setInfraGenStatus(int infraGenStatus) {
        this.infraGenStatus = infraGenStatus;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkInterfaces(List<FulongNetworkInterfaceJson> network_interfaces) {
        this.network_interfaces = network_interfaces;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Overwrites the default of 0 with any int. No range check is applied here.
     */
    public void setOs(int os) {
        this.os = os;
    }

    public void setOsBuild(String osBuild) {
        this.osBuild = osBuild;
    }

    public void setOsBuildRev(String osBuildRev) {
        this.osBuildRev = osBuildRev;
    }

    public void setOsProduct(String osProduct) {
        this.osProduct = osProduct;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPremise(FulongServerPremise on_premise) {
        this.on_premise = on_premise;
    }

    public void setPrivateIpAddr(String private_ip_addr) {
        this.private_ip_addr = private_ip_addr;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setRdsUuid(String rdsUuid) {
        this.rdsUuid = rdsUuid;
    }

    //setter

    public void setRmm(FulongServerRmmNode rmm) {
        this.rmm = rmm;
    }

    public void setSrsType(int srsType) {
        this.srsType = srsType;
    }

    public void setSubUuid(String sub_uuid) {
        this.sub_uuid = sub_uuid;
    }

    public void setUptime(Long uptime) {
        this.uptime = uptime;
    }

    /**
     * Team deployment details. The alert profile id is read from "deployed_alert_profile_id"
     * through a renamed field, while the other fields use their snake_case names as keys.
     */
    public static class FulongServerBusinessNode {
        @SerializedName("deployed_alert_profile_id")
        private String deployAlertProfileId;
        private Boolean deployed;
        private String deployed_preference_policy_id;
        private String deployed_tag_id;
        private FulongPolicysJson.FulongPolicy policy;
        private String team_code;

        // getter
        public String getDeployAlertProfileId() {
            return deployAlertProfileId;
        }

        public String getDeployPrefPolicyId() {
            return deployed_preference_policy_id;
        }

        public String getDeployedTag() {
            return deployed_tag_id;
        }

        public FulongPolicysJson.FulongPolicy getPolicy() {
            return policy;
        }

        public String getTeamCode() {
            return team_code;
        }

        public Boolean isDeployed() {
            return deployed;
        }

        public void setDeployAlertProfileId(String deployAlertProfileId) {
            this.deployAlertProfileId = deployAlertProfileId;
        }

        public void setDeployPrefPolicyId(String deployed_preference_policy_id) {
            this.deployed_preference_policy_id = deployed_preference_policy_id;
        }

        public void setDeployed(Boolean deployed) {
            this.deployed = deployed;
        }

        public void setDeployedTag(String deployed_tag_id) {
            this.deployed_tag_id = deployed_tag_id;
        }

        // setter
        public void setPolicy(FulongPolicysJson.FulongPolicy policy) {
            this.policy = policy;
        }

        public void setTeamCode(String team_code) {
            this.team_code = team_code;
        }
    }

    /**
     * Shared with FulongServerDetailJson, where it is used for both the os_logon and os_logon_info
     * fields. All three values are boxed or reference types and may be null.
     */
    public static class FulongOSLogon {
        private String domain;
        private Boolean logon_now;
        private String user;

        // getter
        public String getDomain() {
            return domain;
        }

        public Boolean getLogonNow() {
            return logon_now;
        }

        public String getUser() {
            return user;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        /**
         * Stores the value into logon_now, which getLogonNow reads back.
         */
        public void setLogoNow(Boolean logon_now) {
            this.logon_now = logon_now;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }

    /**
     * Host name and port for the QUIC endpoint. Both keys are given explicitly even though they
     * match the field names.
     */
    public static class FulongQuicInterface {
        @SerializedName("fqdn")
        private String fqdn;

        @SerializedName("port")
        private Integer port;

        public String getFqdn() {
            return fqdn;
        }

        public Integer getPort() {
            return port;
        }

        /**
         * Returns this so that setFqdn and setPort can be chained when building the object.
         */
        public FulongQuicInterface setFqdn(String fqdn) {
            this.fqdn = fqdn;
            return this;
        }

        public FulongQuicInterface setPort(Integer port) {
            this.port = port;
            return this;
        }
    }

    /**
     * Extra per-server details, with setters that return this for chaining. Its capability is a
     * plain Long with no hex form, separate from the outer class's capability.
     */
    public static class FulongServerExtraInfoJson {
        private Long capability;
        private List<String> domain;
        private Integer force_auth;

        @SerializedName("force_auth_rmm")
        private Integer forceAuthRmm;

        @SerializedName("hw_info")
        private FulongServerHardwareInfoJson hwInfo;
        /**
         * When the "os" key is missing, this nested os stays 65535, unlike the outer class's os,
         * which stays 0.
         */
        private int os = 65535;

        @SerializedName("srs_state")
        private String srsState;

        // getter
        public Long getCapability() {
            return capability;
        }

        public List<String> getDomain() {
            return domain;
        }

        public Integer getForceAuth() {
            return force_auth;
        }

        public Integer getForceAuthRmm() {
            return forceAuthRmm;
        }

        public FulongServerHardwareInfoJson getHwInfo() {
            return hwInfo;
        }

        public int getOs() {
            return os;
        }

        public String getSrsState() {
            return srsState;
        }

        public FulongServerExtraInfoJson setCapability(Long capability) {
            this.capability = capability;
            return this;
        }

        public FulongServerExtraInfoJson setDomain(List<String> domain) {
            this.domain = domain;
            return this;
        }

        public FulongServerExtraInfoJson setForceAuth(Integer force_auth) {
            this.force_auth = force_auth;
            return this;
        }

        public FulongServerExtraInfoJson setForceAuthRmm(Integer forceAuthRmm) {
            this.forceAuthRmm = forceAuthRmm;
            return this;
        }

        /**
         * The parameter name differs from the field, but the value is stored in hwInfo, which maps
         * to the key "hw_info".
         */
        public FulongServerExtraInfoJson setHwInfo(FulongServerHardwareInfoJson fulongServerHardwareInfoJson) {
            this.hwInfo = fulongServerHardwareInfoJson;
            return this;
        }

        public FulongServerExtraInfoJson setOs(int os) {
            this.os = os;
            return this;
        }

        /**
         * Device hardware strings plus the resolution. Every setter returns this so a full record
         * can be built in one chain.
         */
        public static class FulongServerHardwareInfoJson {
            private String board;
            private String brand;
            private String device;
            private String hardware;
            private String manufacturer;
            private String model;

            private String product;

            /**
             * The height and width are boxed Integers and null when absent. Unboxing them without
             * a check throws an exception.
             */
            private Integer res_h;

            private Integer res_w;

            // getter
            public String getBoard() {
                return board;
            }

            public String getBrand() {
                return brand;
            }

            public String getDevice() {
                return device;
            }

            public String getHardware() {
                return hardware;
            }

            public String getManufacturer() {
                return manufacturer;
            }

            public String getModel() {
                return model;
            }

            public String getProduct() {
                return product;
            }

            public Integer getResH() {
                return res_h;
            }

            public Integer getResW() {
                return res_w;
            }

            public FulongServerHardwareInfoJson setBoard(String board) {
                this.board = board;
                return this;
            }

            public FulongServerHardwareInfoJson setBrand(String brand) {
                this.brand = brand;
                return this;
            }

            public FulongServerHardwareInfoJson setDevice(String device) {
                this.device = device;
                return this;
            }

            public FulongServerHardwareInfoJson setHardware(String hardware) {
                this.hardware = hardware;
                return this;
            }

            public FulongServerHardwareInfoJson setManufacturer(String manufacturer) {
                this.manufacturer = manufacturer;
                return this;
            }

            public FulongServerHardwareInfoJson setModel(String model) {
                this.model = model;
                return this;
            }

            public FulongServerHardwareInfoJson setProduct(String product) {
                this.product = product;
                return this;
            }

            public FulongServerHardwareInfoJson setResH(Integer res_h) {
                this.res_h = res_h;
                return this;
            }

            public FulongServerHardwareInfoJson setResW(Integer res_w) {
                this.res_w = res_w;
                return this;
            }
        }
    }

    /**
     * Host address and port for an on-premise setup. host_port is boxed and may be null, unlike
     * getPubPort on the outer class, which defaults to 0.
     */
    public static class FulongServerPremise {
        private String host_addr;
        private Integer host_port;

        // getter
        public String getHostAddr() {
            return host_addr;
        }

        public Integer getHostPort() {
            return host_port;
        }

        public void setHostAddr(String host_addr) {
            this.host_addr = host_addr;
        }

        public void setHostPort(Integer host_port) {
            this.host_port = host_port;
        }
    }

    /**
     * Holds only the RMM code string, read from the key "rmm_code".
     */
    public static class FulongServerRmmNode {
        private String rmm_code;

        // getter
        public String getRmmCode() {
            return rmm_code;
        }

        public void setRmmCode(String rmm_code) {
            this.rmm_code = rmm_code;
        }
    }
}
