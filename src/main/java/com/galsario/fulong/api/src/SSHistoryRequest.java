/*
 * Builds the request for the history of one support session, with int team and session ids put
 * into the path by the private constructor. The nested builder adds time-range, order and paging
 * query parameters to the single request it holds. The time setters pass their strings through
 * unchecked, while the paging setters take nullable Integers and add nothing for null.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongSSHistoryJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SSHistoryRequest extends FulongApiRequest {
    @Override
    public int getCode() {
        return 103;
    }

    @Override
    public Type getResponseType() {
        return FulongSSHistoryJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_history";
    }

    private SSHistoryRequest(FulongConfig config, int teamId, int supportSessionId) {
        super(config);
        // For teamId 5 and supportSessionId 42 the suffix is
        // "teams/5/service_desk/support_sessions/42/histories".
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/histories", teamId, supportSessionId));
    }

    public static class SSHistoryRequestBuilder {
        private SSHistoryRequest request;

        public SSHistoryRequestBuilder(FulongConfig config, int teamId, int supportSessionId) {
            request = new SSHistoryRequest(config, teamId, supportSessionId);
        }

        public SSHistoryRequest build() {
            return request;
        }

        public SSHistoryRequestBuilder setEndTime(String endTime) {
            request.addQueryParam("end_time", endTime);
            return this;
        }

        public SSHistoryRequestBuilder setAscending(boolean ascending) {
            // true gives order=asc and false gives order=desc.
            request.addQueryParam("order", ascending ? "asc" : "desc");
            return this;
        }

        public SSHistoryRequestBuilder setPage(Integer page) {
            // Integer rather than int lets a caller pass null to send no page parameter at all;
            // page 2 is sent as "2".
            if (page != null) {
                request.addQueryParam("page", String.valueOf(page));
            }
            return this;
        }

        /**
         * Set per page size
         */
        public SSHistoryRequestBuilder setPerPageSize(Integer per_page_size) {
            if (per_page_size != null) {
                request.addQueryParam("per_page_size", String.valueOf(per_page_size));
            }
            return this;
        }

        public SSHistoryRequestBuilder setStartTime(String startTime) {
            request.addQueryParam("start_time", startTime);
            return this;
        }
    }
}
