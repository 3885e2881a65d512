/*
 * Builds the ss_survey call, a POST addressed to a support session's survey path that reads a
 * FulongSSSurveyJson reply; this class sets no body itself.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongSSSurveyJson;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * The POST SS_SURVEY API
 */
public class SsSurveyRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 137;
    }

    @Override
    public Type getResponseType() {
        return FulongSSSurveyJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_survey";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public SsSurveyRequest(FulongConfig config, String teamId, String sessionId) {
        super(config);
        // The team id and session id fill the two %s slots in that order, so swapping the
        // arguments addresses a different session.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/survey",
                teamId, sessionId));
    }
}
