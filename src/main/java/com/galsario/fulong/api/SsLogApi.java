/*
 * Builds a POST to the ss_log path with the log type, log level and params as form fields. The
 * reply type is plain Object, so callers get no typed result.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;

import java.lang.reflect.Type;

/**
 * Sends one support-session log entry.
 */
public class SsLogApi extends ApiRequest {
    public SsLogApi(FulongConfig config, String logType, String logLevel, String params) {
        super(config);
        setPathSuffix("ss_log");
        addFormParam("log_type", logType);
        addFormParam("log_level", logLevel);
        addFormParam("params", params);
    }

    @Override
    public String getApiName() {
        return "ss_log";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Type getResponseType() {
        return Object.class;
    }
}
