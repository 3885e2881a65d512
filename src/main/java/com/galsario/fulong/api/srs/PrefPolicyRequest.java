/*
 * Builds the pref_policy call, a POST to servers/pref_policy whose reply is read as
 * FulongPrefPolicyJson. PrefPolicyBuilder adds the policy id, its MD5 and the team id as form
 * parameters, one per setter call. None of the setters checks for null or empty, so whatever the
 * caller passes goes straight to addFormParam.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongPrefPolicyJson;

import java.lang.reflect.Type;

/**
 * The PREF_POLICY API
 */
public class PrefPolicyRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 124;
    }

    @Override
    public Type getResponseType() {
        return FulongPrefPolicyJson.class;
    }

    @Override
    public String getApiName() {
        return "pref_policy";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * Public, so a request with no form fields can also be made without the builder.
     */
    public PrefPolicyRequest(FulongConfig config) {
        super(config);
        setPathSuffix("servers/pref_policy");
    }

    public static class PrefPolicyBuilder {
        /**
         * Final: every setter works on the one request made in the constructor, and build returns
         * that request.
         */
        private final PrefPolicyRequest request;

        public PrefPolicyBuilder(FulongConfig config) {
            this.request = new PrefPolicyRequest(config);
        }

        public PrefPolicyBuilder withPolicyId(String policyId) {
            request.addFormParam("policy_id", policyId);
            return this;
        }

        public PrefPolicyBuilder withPolicyMd5(String policyMd5) {
            request.addFormParam("policy_md5", policyMd5);
            return this;
        }

        public PrefPolicyBuilder withStbTeamId(String stbTeamId) {
            request.addFormParam("stb_team_id", stbTeamId);
            return this;
        }

        public PrefPolicyRequest build() {
            return request;
        }
    }
}
