/*
 * Posts a JSON body to a support session's "unsolved_events" path. The constructor is private, so
 * callers go through SetUnsolvedEventsBuilder, which makes the request from team and support
 * session ids, lets the caller attach a raw body, and returns that same instance from build().
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

import java.util.Locale;

public class SetUnsolvedEventsApi extends ApiRequest {
    public static class SetUnsolvedEventsBuilder {
        private SetUnsolvedEventsApi request;

        public SetUnsolvedEventsBuilder(FulongConfig client, String teamId, String supportSessionId) {
            request = new SetUnsolvedEventsApi(client, teamId, supportSessionId);
        }

        public SetUnsolvedEventsApi build() {
            return request;
        }

        /**
         * The string is handed over as is; getContentType declares it UTF-8 JSON, so the caller
         * must pass JSON text.
         */
        public SetUnsolvedEventsBuilder setRawBody(String rawBody) {
            request.setRawBody(rawBody);
            return this;
        }
    }

    @Override
    public int getApiCode() {
        return 129;
    }

    @Override
    public String getApiName() {
        return "ss_set_unsolved";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    private SetUnsolvedEventsApi(FulongConfig client, String teamId, String supportSessionId) {
        super(client);

        // No session id here: the path stops at the support session.
        setPathSuffix(String.format(Locale.getDefault(),
                "teams/%s/service_desk/support_sessions/%s/unsolved_events",
                teamId,
                supportSessionId
        ));
    }
}
