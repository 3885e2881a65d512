/*
 * Unwraps a relay_info object into a FulongRelayJson. That object holds a relay's category, its
 * address as fqdn and ip_addr, a port, two enforced relay URLs and four relay key strings. Only
 * the category has a setter.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongRelayInfoJson {
    private FulongRelayJson relay_info;

    public static class FulongRelayJson {
        private String category;
        /**
         * The field names differ from the keys enforce_src_relay_url and enforce_srs_relay_url, so
         * the annotations must stay.
         */
        @SerializedName("enforce_src_relay_url")
        private String enforceSRCRelay;
        @SerializedName("enforce_srs_relay_url")
        private String enforceSRSRelay;
        private String fqdn;
        private String ip_addr;
        /**
         * Boxed Integer, so a missing port is held as null; getPort turns that null into 0.
         */
        private Integer port;
        private String relay_key_smc;
        private String relay_key_smx;
        private String relay_key_src;
        private String relay_key_srs;

        public String getCategory() {
            return this.category;
        }

        public String getEnforceSRCRelay() {
            return this.enforceSRCRelay;
        }

        public String getEnforceSRSRelay() {
            return this.enforceSRSRelay;
        }

        public String getFqdn() {
            return this.fqdn;
        }

        public String getIpAddr() {
            return this.ip_addr;
        }

        /**
         * Returns 0 when the port key was absent or null, so a missing port reads as 0 instead of
         * throwing a NullPointerException on unboxing.
         */
        public int getPort() {
            return this.port != null ? this.port.intValue() : 0;
        }

        public String getRelayKeySmc() {
            return this.relay_key_smc;
        }

        public String getRelayKeySmx() {
            return this.relay_key_smx;
        }

        public String getRelayKeySrc() {
            return this.relay_key_src;
        }

        public String getRelayKeySrs() {
            return this.relay_key_srs;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    public FulongRelayJson getRelayInfo() {
        return this.relay_info;
    }
}
