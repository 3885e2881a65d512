/*
 * Registers this device as a client by POSTing a form to client, with API code 31. Builder is the
 * only way in: its constructor fills the device fields from FulongConfig, then optional setters
 * add more fields, and build hands back the same request object.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class InitSrsRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 31;
    }

    @Override
    public String getApiName() {
        return "init_src";
    }

    public static class Builder {
        private InitSrsRequest request;

        public Builder(FulongConfig fulongConfig) {
            request = new InitSrsRequest(fulongConfig);
            // Identity and hardware fields are read from the config once, when the builder is
            // made, so later config changes are not picked up.
            request.addFormParam("dev_uuid", fulongConfig.getDeviceUuid());
            request.addFormParam("name", fulongConfig.getDeviceName());
            // The OS release is given a prefix, so a release string R is sent as android/R.
            request.addFormParam("platform", String.format("android/%s", fulongConfig.getOsRelease()));
            request.addFormParam("macaddr", fulongConfig.getMacAddress());
            // Capability is sent twice: once as the decimal string of the numeric value and once
            // as the hex string the settings supply.
            request.addFormParam("capability", String.valueOf(fulongConfig.getHttpSettings().getCapability()));
            request.addFormParam("capability_hex", fulongConfig.getHttpSettings().getCapabilityHex());
        }

        public Builder setAesKey(String value) {
            if (value != null) {
                request.addFormParam("aes_key", value);
            }
            return this;
        }

        public InitSrsRequest build() {
            return request;
        }

        /**
         * Takes an Integer rather than an int so that null can mean leave the field out; any other
         * value is sent as its decimal string.
         */
        public Builder setInfraGenStatus(Integer value) {
            if (value != null) {
                request.addFormParam("infra_gen_status", String.valueOf(value));
            }
            return this;
        }

        public Builder setPublicKey(String value) {
            if (value != null) {
                request.addFormParam("public_key", value);
            }
            return this;
        }

        public Builder setIpAddr(String value) {
            // Unlike most setters here, this one has no null check, so the value is passed to
            // addFormParam as given; setRmmCode behaves the same way.
            request.addFormParam("ip_addr", value);
            return this;
        }

        public Builder setOnPremiseHost(String value) {
            if (value != null) {
                request.addFormParam("on_premise_host", value);
            }
            return this;
        }

        /**
         * The group the client joins; nothing is sent for null.
         */
        public Builder setGroupType(Integer value) {
            if (value != null) {
                request.addFormParam("group_type", String.valueOf(value));
            }
            return this;
        }

        public Builder setRmmCode(String value) {
            request.addFormParam("rmm_code", value);
            return this;
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    private InitSrsRequest(FulongConfig fulongConfig) {
        super(fulongConfig);
        setPathSuffix("client");
    }
}
