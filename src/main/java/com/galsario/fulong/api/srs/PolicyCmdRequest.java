/*
 * Builds the policy_cmd call, which needs auth and reads a FulongPolicyCmdJson reply. Its only
 * input is the SSO API token, placed in the path.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongPolicyCmdJson;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * The POLICY_CMD API
 */
public class PolicyCmdRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 77;
    }

    @Override
    public Type getResponseType() {
        return FulongPolicyCmdJson.class;
    }

    @Override
    public String getApiName() {
        return "policy_cmd";
    }

    @Override
    public boolean isAuthRequired() {
        return true;
    }

    private PolicyCmdRequest(FulongConfig config, String ssoApiToken) {
        super(config);
        // The token is formatted in verbatim: a token t1 gives policy_cmd/t1, and a null token
        // gives policy_cmd/null, since %s renders null that way.
        setPathSuffix(String.format(Locale.US, "policy_cmd/%s", ssoApiToken));
    }

    public static class PolicyCmdBuilder {
        PolicyCmdRequest request;

        public PolicyCmdBuilder(FulongConfig config, String ssoApiToken) {
            request = new PolicyCmdRequest(config, ssoApiToken);
        }

        public PolicyCmdRequest build() {
            return request;
        }
    }
}
