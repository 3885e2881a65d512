/*
 * Builds the POST that creates a calling card on a channel. The private constructor sets the
 * channel's path, and the nested builder collects form parameters on the one request it holds
 * until build returns it. The string setters skip null values, so a field left null is absent from
 * the form, while setStatus always adds its integer.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongCallingCardJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class CreateCallingCardRequest extends FulongApiRequest {
    @Override
    public int getCode() {
        return 116;
    }

    @Override
    public Type getResponseType() {
        return FulongCallingCardJson.class;
    }

    @Override
    public String getApiName() {
        return "create_cc";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    private CreateCallingCardRequest(FulongConfig config, String teamCode, String channelId) {
        super(config);
        // For teamCode "t1" and channelId "c9" the suffix is
        // "teams/t1/service_desk/channels/c9/cards".
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/channels/%s/cards", teamCode, channelId));
    }

    public static class CreateCallingCardRequestBuilder {
        private CreateCallingCardRequest request;

        public CreateCallingCardRequestBuilder(FulongConfig config, String teamCode, String channelId) {
            request = new CreateCallingCardRequest(config, teamCode, channelId);
        }

        public CreateCallingCardRequestBuilder setApplicationName(String applicationName) {
            // A null name leaves "application_name" out of the form instead of sending an empty
            // value; an empty string is still sent, since only null is checked.
            if (applicationName != null) {
                request.addFormParam("application_name", applicationName);
            }
            return this;
        }

        public CreateCallingCardRequest build() {
            return request;
        }

        /**
         * Set default assignee id
         */
        public CreateCallingCardRequestBuilder setDefaultAssigneeId(String defaultAssigneeId) {
            if (defaultAssigneeId != null) {
                request.addFormParam("default_assignee_id", defaultAssigneeId);
            }
            return this;
        }

        public CreateCallingCardRequestBuilder setName(String name) {
            if (name != null) {
                request.addFormParam("name", name);
            }
            return this;
        }

        public CreateCallingCardRequestBuilder setStatus(int status) {
            // An int cannot be null, so status is always sent; 0 becomes "0".
            request.addFormParam("status", String.valueOf(status));
            return this;
        }
    }
}
