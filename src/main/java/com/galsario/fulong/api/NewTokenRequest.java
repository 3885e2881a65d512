/*
 * Builds a POST form request to the service path that registers a new token, with a JSON object as
 * its response type. The constructor is private, so callers go through Builder, which creates the
 * request, adds the device UUID at once and then adds one form field per setter call. build checks
 * that category, kind, mode and status were each set and hands back the same request object the
 * setters have been filling.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import app.util.UrlUtils;

public class NewTokenRequest extends ApiRequest {
    @Override
    public int getCode() {
        return 33;
    }

    @Override
    public String getName() {
        return "new_token";
    }

    /** ServiceTokenTask reads the data as a JSON object. */
    @Override
    public Type getResponseType() {
        return JsonObject.class;
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    private NewTokenRequest(FulongConfig config) {
        super(config);

        setPath("service");
    }

    public static class Builder {
        /**
         * The one request every setter writes into; build returns this instance rather than a
         * copy, so setters called after build still change it.
         */
        private NewTokenRequest request;
        /**
         * Flags record whether each required integer field was given, since an int setter has no
         * empty value that could be tested instead.
         */
        private boolean categorySet;
        private boolean kindSet;
        private boolean modeSet;
        private boolean statusSet;


        public Builder(FulongConfig config) {
            request = new NewTokenRequest(config);
            request.addFormParam("dev_uuid", config.getDeviceUuid());
        }

        public NewTokenRequest build() {
            // Checks run in this order, so with nothing set the error names category first; a
            // value of 0 still counts as set.
            if (!categorySet) {
                throw new IllegalArgumentException("category is empty");
            } else if (!kindSet) {
                throw new IllegalArgumentException("kind is empty");
            } else if (!modeSet) {
                throw new IllegalArgumentException("mode is empty");
            } else if (!statusSet) {
                throw new IllegalArgumentException("status is empty");
            } else {
                return request;
            }
        }

        public Builder setCategory(int category) {
            request.addFormParam("category", String.valueOf(category));
            categorySet = true;
            return this;
        }

        public Builder setKind(int kind) {
            request.addFormParam("kind", String.valueOf(kind));
            kindSet = true;
            return this;
        }

        public Builder setMode(int mode) {
            request.addFormParam("mode", String.valueOf(mode));
            modeSet = true;
            return this;
        }

        public Builder setStatus(int status) {
            request.addFormParam("status", String.valueOf(status));
            statusSet = true;
            return this;
        }

        public Builder setTargetDevUuid(String targetDevUuid) {
            // Optional text fields are left out of the form when UrlUtils.isEmpty reports them
            // empty, rather than sent blank.
            if (UrlUtils.isEmpty(targetDevUuid)) {
                return this;
            }
            request.addFormParam("target_dev_uuid", targetDevUuid);
            return this;
        }

        public Builder setTeamCode(String teamCode) {
            if (UrlUtils.isEmpty(teamCode)) {
                return this;
            }
            request.addFormParam("team_code", teamCode);
            return this;
        }

        public Builder setToken(String token) {
            if (UrlUtils.isEmpty(token)) {
                return this;
            }
            request.addFormParam("token", token);
            return this;
        }
    }
}
