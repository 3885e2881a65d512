/*
 * Describes a GET call to the single-region endpoint whose response is decoded as RegionInfoJson.
 * Instances come only from the nested builder, which adds build mode, device UUID and client
 * version from ClientInfo as query parameters, after which the caller can add a region code or OEM
 * code before build.
 */
package com.galsario.lookup.api;

import com.galsario.lookup.json.RegionInfoJson;

import java.lang.reflect.Type;

import api.ApiRequest;
import config.ClientInfo;

public class RegionInfoRequest extends BaseRequest implements ApiRequest {

    @Override
    public String getPath() {
        return "/api/v1/region";
    }

    @Override
    public int getRequestCode() {
        // Kept free of instance state because BaseRequest's constructor reads it before this
        // class's constructor runs.
        return 1002;
    }

    @Override
    public Type getResponseType() {
        return RegionInfoJson.class;
    }

    @Override
    public String getRequestName() {
        return "region_info";
    }

    private RegionInfoRequest() {
        super();
    }

    public static class RegionInfoRequestBuilder {
        private RegionInfoRequest request;

        public RegionInfoRequestBuilder() {
            request = new RegionInfoRequest();
            setBuildMode("official");
            setDevUuid(ClientInfo.getInstance().getDevUuid());
            setVersion(ClientInfo.getInstance().getVersion());
        }

        /**
         * Returns the same request each time rather than a copy.
         */
        public RegionInfoRequest build() {
            return request;
        }

        public RegionInfoRequestBuilder setBuildMode(String buildMode) {
            request.addQuery("build_mode",buildMode);
            return this;
        }

        public RegionInfoRequestBuilder setOemCode(String oemCode) {
            request.addQuery("oem_code",oemCode);
            return this;
        }

        public RegionInfoRequestBuilder setRegionCode(String regionCode) {
            // No region code is added by default, and a null one is dropped by addQuery.
            request.addQuery("region_code",regionCode);
            return this;
        }


        public RegionInfoRequestBuilder setDevUuid(String devUuid) {
            request.addQuery("dev_uuid",devUuid);
            return this;
        }

        public RegionInfoRequestBuilder setVersion(String version) {
            request.addQuery("version",version);
            return this;
        }

    }


}
