/*
 * Describes a GET call to the region-list endpoint whose response is decoded as AllRegionJson. The
 * private constructor means instances come only from the nested builder, which adds default query
 * parameters taken from ClientInfo and then lets the caller add more before build returns the
 * request.
 */
package com.galsario.lookup.api;

import com.galsario.lookup.json.AllRegionJson;

import java.lang.reflect.Type;

import api.ApiRequest;
import config.ClientInfo;

public class AllRegionRequest extends BaseRequest implements ApiRequest {

    /**
     * Returns a literal and reads no instance state, so it gives the right path even when
     * BaseRequest's constructor calls it before this class's constructor has run.
     */
    @Override
    public String getPath() {
        return "/api/v1/regions";
    }

    @Override
    public int getRequestCode() {
        return 1003;
    }

    @Override
    public Type getResponseType() {
        return AllRegionJson.class;
    }

    @Override
    public String getRequestName() {
        return "all_region";
    }

    private AllRegionRequest() {
        super();
    }

    public static class AllRegionRequestBuilder {
        private AllRegionRequest request;

        public AllRegionRequestBuilder() {
            request = new AllRegionRequest();
            setBuildMode("official");
            setDevUuid(ClientInfo.getInstance().getDevUuid());
            setVersion(ClientInfo.getInstance().getVersion());
        }

        /**
         * Returns the same instance on each call rather than a copy, so setters used afterwards
         * still change it.
         */
        public AllRegionRequest build() {
            return request;
        }

        public AllRegionRequestBuilder setBuildMode(String buildMode) {
            request.addQuery("build_mode",buildMode);
            return this;
        }

        public AllRegionRequestBuilder setOemCode(String oemCode) {
            request.addQuery("oem_code",oemCode);
            return this;
        }


        public AllRegionRequestBuilder setDevUuid(String devUuid) {
            request.addQuery("dev_uuid",devUuid);
            return this;
        }


        public AllRegionRequestBuilder setVersion(String version) {
            request.addQuery("version",version);
            return this;
        }

    }


}
