/*
 * PUTs updates to one service desk support session and parses the reply as FulongActionSSJson. The
 * session is addressed by team and session tokens in a path that begins with a slash. The Builder
 * hands the tokens to the private constructor, each of its four setters adds one form field, and
 * build returns the same request.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongActionSSJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class UpdateSsInfoRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 91;
    }

    @Override
    public Type getResponseType() {
        return FulongActionSSJson.class;
    }

    @Override
    public String getApiName() {
        return "update_ss_info";
    }

    public static class Builder {
        private UpdateSsInfoRequest request;

        public Builder(FulongConfig fulongConfig, String teamToken, String sessionToken) {
            request = new UpdateSsInfoRequest(fulongConfig, teamToken, sessionToken);
        }

        public UpdateSsInfoRequest build() {
            return request;
        }

        public Builder setCardName(String value) {
            // These setters pass values on without a null check, unlike the guarded setters in the
            // card update builder.
            request.addFormParam("card_name", value);
            return this;
        }

        public Builder setExpiresAt(String value) {
            request.addFormParam("expires_at", value);
            return this;
        }

        public Builder setName(String value) {
            request.addFormParam("name", value);
            return this;
        }

        public Builder setPriority(String value) {
            request.addFormParam("priority", value);
            return this;
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

    private UpdateSsInfoRequest(FulongConfig fulongConfig, String teamToken, String sessionToken) {
        super(fulongConfig);
        // Team T and session S give /teams/T/service_desk/support_sessions/S.
        setPathSuffix(String.format(Locale.getDefault(), "/teams/%s/service_desk/support_sessions/%s", teamToken, sessionToken));
    }
}
