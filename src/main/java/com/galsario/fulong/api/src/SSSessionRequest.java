/*
 * Builds the request for a support session's session logs, with int team and session ids placed in
 * the path by the private constructor, so the nested builder is the only way to obtain one. Its
 * setters add time-range, order and paging query parameters to the single request the builder
 * holds. Time strings go through unchecked, while nullable Integer paging values are skipped when
 * null.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongSSSessionJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SSSessionRequest extends FulongApiRequest {
    @Override
    public int getCode() {
        return 104;
    }

    @Override
    public Type getResponseType() {
        return FulongSSSessionJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_session";
    }

    private SSSessionRequest(FulongConfig config, int teamId, int supportSessionId) {
        super(config);
        // For teamId 5 and supportSessionId 42 the suffix is
        // "teams/5/service_desk/support_sessions/42/session_logs".
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/session_logs", teamId, supportSessionId));
    }

    public static class SSSessionRequestBuilder {
        private SSSessionRequest request;

        public SSSessionRequestBuilder(FulongConfig config, int teamId, int supportSessionId) {
            request = new SSSessionRequest(config, teamId, supportSessionId);
        }

        public SSSessionRequest build() {
            return request;
        }

        public SSSessionRequestBuilder setEndTime(String endTime) {
            request.addQueryParam("end_time", endTime);
            return this;
        }

        public SSSessionRequestBuilder setAscending(boolean ascending) {
            // true gives order=asc and false gives order=desc.
            request.addQueryParam("order", ascending ? "asc" : "desc");
            return this;
        }

        public SSSessionRequestBuilder setPage(Integer page) {
            // A null page adds no parameter; page 3 is sent as "3".
            if (page != null) {
                request.addQueryParam("page", String.valueOf(page));
            }
            return this;
        }

        /**
         * Set per page size
         */
        public SSSessionRequestBuilder setPerPageSize(Integer per_page_size) {
            if (per_page_size != null) {
                request.addQueryParam("per_page_size", String.valueOf(per_page_size));
            }
            return this;
        }

        public SSSessionRequestBuilder setStartTime(String startTime) {
            request.addQueryParam("start_time", startTime);
            return this;
        }
    }
}
