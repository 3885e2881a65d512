/*
 * Describes the session_asp call, which needs auth, reads a FulongSessionASPJson reply and uses
 * session_asp as its path suffix.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongSessionASPJson;

import java.lang.reflect.Type;

/**
 * The SESSION_ASP API
 */
public class SessionAspRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 131;
    }

    @Override
    public Type getResponseType() {
        return FulongSessionASPJson.class;
    }

    @Override
    public String getApiName() {
        return "session_asp";
    }

    @Override
    public boolean isAuthRequired() {
        return true;
    }

    /**
     * Public, so callers can also create the request directly and get one with no form parameters.
     */
    public SessionAspRequest(FulongConfig config) {
        super(config);
        setPathSuffix("session_asp");
    }

    /**
     * Holds one request created from the config; withPremiumTool adds the tool name as the
     * premium_tool form parameter, with no null check.
     */
    public static class SessionAspBuilder {
        private final SessionAspRequest request;

        public SessionAspBuilder(FulongConfig config) {
            request = new SessionAspRequest(config);
        }

        public SessionAspBuilder withPremiumTool(String tool) {
            request.addFormParam("premium_tool", tool);
            return this;
        }
    }
}
