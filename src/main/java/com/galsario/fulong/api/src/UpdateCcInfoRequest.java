/*
 * PUTs changes to one service desk card, addressed by team and card tokens in the path, and parses
 * the reply as FulongCallingCardJson. The Builder passes the tokens to the private constructor.
 * Each setter then adds a form field only when its value is non-null, so a request built with no
 * setters carries no fields.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongCallingCardJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class UpdateCcInfoRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 118;
    }

    @Override
    public Type getResponseType() {
        return FulongCallingCardJson.class;
    }

    @Override
    public String getApiName() {
        return "update_cc_info";
    }

    public static class Builder {
        private UpdateCcInfoRequest request;

        public Builder(FulongConfig fulongConfig, String teamToken, String cardToken) {
            request = new UpdateCcInfoRequest(fulongConfig, teamToken, cardToken);
        }

        public Builder setApplicationName(String value) {
            if (value != null) {
                request.addFormParam("application_name", value);
            }
            return this;
        }

        public UpdateCcInfoRequest build() {
            return request;
        }

        public Builder setDefaultAssigneeId(String value) {
            if (value != null) {
                request.addFormParam("default_assignee_id", value);
            }
            return this;
        }

        public Builder setName(String value) {
            if (value != null) {
                request.addFormParam("name", value);
            }
            return this;
        }

        /**
         * Takes an Integer so that null skips the field; any other value, such as 3, is sent as
         * the text 3.
         */
        public Builder setStatus(Integer value) {
            if (value != null) {
                request.addFormParam("status", String.valueOf(value));
            }
            return this;
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

    private UpdateCcInfoRequest(FulongConfig fulongConfig, String teamToken, String cardToken) {
        super(fulongConfig);
        // Team T and card C give teams/T/service_desk/cards/C, with the tokens inserted as given.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/cards/%s", teamToken, cardToken));
    }
}
