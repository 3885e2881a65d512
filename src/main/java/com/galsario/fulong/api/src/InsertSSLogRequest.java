/*
 * Builds the POST that stores support-session log data on a separate log service. The constructor
 * points the base URL at the config's backup URL and sets the server host, and the nested builder
 * places the caller's text as the raw body. The content type is JSON in UTF-8, so the text given
 * to setLogData is sent labelled as JSON without any conversion here.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongSSLogListJson;

import java.lang.reflect.Type;

public class InsertSSLogRequest extends FulongApiRequest {
    public InsertSSLogRequest(FulongConfig config, String serverHost) {
        super(config);
        setPathSuffix("support_session_log");
        // If getBackupUrl returns B, the base becomes B followed by "/api/v1/", with
        // "support_session_log" appended as the suffix.
        setBaseUrl(config.getBackupUrl() + "/api/v1/");
        setServerHost(serverHost);
    }

    @Override
    public int getCode() {
        return 2001;
    }

    @Override
    public Type getResponseType() {
        return FulongSSLogListJson.class;
    }

    @Override
    public String getApiName() {
        return "insert_ss_log";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    public static class InsertSSLogRequestBuilder {
        private InsertSSLogRequest request;

        public InsertSSLogRequestBuilder(FulongConfig config, String serverHost) {
            request = new InsertSSLogRequest(config, serverHost);
        }

        public InsertSSLogRequest build() {
            return request;
        }

        public InsertSSLogRequestBuilder setLogData(String request_data) {
            // The string replaces form or query encoding and becomes the request body as given.
            request.setRawBody(request_data);
            return this;
        }
    }
}
