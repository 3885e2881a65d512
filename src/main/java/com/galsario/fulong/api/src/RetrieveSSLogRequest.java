/*
 * Builds the GET that reads support-session logs from the same log service and path used by
 * InsertSSLogRequest, with filters sent as query parameters. The nested builder holds one request,
 * adds each filter as it is set, and tracks whether setSupportSessionId was called. build refuses
 * to return the request until that setter has run. Optional string filters are skipped when
 * UrlUtils.isEmpty reports them empty.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongSSLogListJson;

import java.lang.reflect.Type;

import app.util.UrlUtils;

public class RetrieveSSLogRequest extends FulongApiRequest {
    public RetrieveSSLogRequest(FulongConfig config, String serverHost) {
        super(config);
        setPathSuffix("support_session_log");
        setServerHost(serverHost);
        setBaseUrl(config.getBackupUrl() + "/api/v1/");
    }

    @Override
    public int getCode() {
        return 2002;
    }

    @Override
    public Type getResponseType() {
        return FulongSSLogListJson.class;
    }

    @Override
    public String getApiName() {
        return "retrieve_ss_log";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    public static class RetrieveSSLogRequestBuilder {
        private RetrieveSSLogRequest request;
        /**
         * Becomes true as soon as setSupportSessionId runs, whatever value it was given; build
         * checks only this flag.
         */
        private boolean hasSessionId = false;

        public RetrieveSSLogRequestBuilder(FulongConfig config, String serverHost) {
            request = new RetrieveSSLogRequest(config, serverHost);
        }

        public RetrieveSSLogRequest build() {
            // Without a session id, build throws IllegalArgumentException. Callers must therefore
            // set the id before build, in any order relative to the other setters.
            if (!hasSessionId)
                throw new IllegalArgumentException("support_session_id is null");
            return request;
        }

        public RetrieveSSLogRequestBuilder setEndTime(String endTime) {
            if (!UrlUtils.isEmpty(endTime))
                request.addQueryParam("end_time", endTime);
            return this;
        }

        public RetrieveSSLogRequestBuilder setMaxNumber(String maxNumber) {
            if (!UrlUtils.isEmpty(maxNumber))
                request.addQueryParam("max_number", maxNumber);
            return this;
        }

        public RetrieveSSLogRequestBuilder setAscending(boolean ascending) {
            // true sends order=asc and false sends order=desc; the parameter is added only when
            // this setter is called.
            request.addQueryParam("order", ascending ? "asc" : "desc");
            return this;
        }

        public RetrieveSSLogRequestBuilder setStartTime(String startTime) {
            if (!UrlUtils.isEmpty(startTime))
                request.addQueryParam("start_time", startTime);
            return this;
        }

        public RetrieveSSLogRequestBuilder setSupportSessionId(String ss_id) {
            // This is the one filter with no emptiness check, and calling it is what satisfies
            // build's precondition.
            request.addQueryParam("support_session_id", ss_id);
            hasSessionId = true;
            return this;
        }

        public RetrieveSSLogRequestBuilder setTeamCode(String team_code) {
            if (!UrlUtils.isEmpty(team_code))
                request.addQueryParam("team_code", team_code);
            return this;
        }
    }
}
