/*
 * Describes a GET call to the lookup endpoint whose response is decoded as LookupJson. Instances
 * come only from the nested builder, which first adds the purpose, build mode, device UUID and
 * client version as query parameters and then lets the caller add an email and other values before
 * build.
 */
package com.galsario.lookup.api;

import com.galsario.lookup.json.LookupJson;

import java.lang.reflect.Type;

import api.ApiRequest;
import config.ClientInfo;

public class LookupRequest extends BaseRequest implements ApiRequest {

    @Override
    public String getPath() {
        return "/api/v1/lookup";
    }

    @Override
    public int getRequestCode() {
        // A constant that needs no instance state, since BaseRequest's constructor reads it while
        // this object is still being built.
        return 1001;
    }

    @Override
    public Type getResponseType() {
        return LookupJson.class;
    }

    @Override
    public String getRequestName() {
        return "lookup";
    }

    private LookupRequest() {
        super();
    }

    public static class LookupRequestBuilder {
        private LookupRequest request;

        public LookupRequestBuilder() {
            request = new LookupRequest();
            setPurpose("signin");
            setBuildMode("official");
            setDevUuid(ClientInfo.getInstance().getDevUuid());
            setVersion(ClientInfo.getInstance().getVersion());
        }

        /**
         * Hands back the instance being filled, not a copy, so later setter calls still reach it.
         */
        public LookupRequest build() {
            return request;
        }

        public LookupRequestBuilder setEmail(String email) {
            // A null email is skipped by addQuery, leaving the email parameter out of the request.
            request.addQuery("email",email);
            return this;
        }

        public LookupRequestBuilder setBuildMode(String buildMode) {
            request.addQuery("build_mode",buildMode);
            return this;
        }

        public LookupRequestBuilder setOemCode(String oemCode) {
            request.addQuery("oem_code",oemCode);
            return this;
        }

        public LookupRequestBuilder setPurpose(String purpose) {
            request.addQuery("purpose",purpose);
            return this;
        }

        public LookupRequestBuilder setDevUuid(String devUuid) {
            request.addQuery("dev_uuid",devUuid);
            return this;
        }

        public LookupRequestBuilder setVersion(String version) {
            request.addQuery("version",version);
            return this;
        }

    }


}
