/*
 * Fetches a questionnaire, parsed as FulongQuestionJson. Every input is sent as a query parameter
 * on questionnaire, using the default ApiRequest method.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongQuestionJson;

import java.lang.reflect.Type;

public class QuestionnaireRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 81;
    }

    @Override
    public Type getResponseType() {
        return FulongQuestionJson.class;
    }

    @Override
    public String getApiName() {
        return "questionnaire";
    }

    public QuestionnaireRequest(FulongConfig fulongConfig, String devToken, String sessionToken, String tokenFirst) {
        super(fulongConfig);
        setPathSuffix("questionnaire");
        // dev_uuid comes from the config, while the devToken argument is sent as questionnaire_id.
        // The two session tokens fill session_id and first_session_id.
        addQueryParam("dev_uuid", fulongConfig.getDeviceUuid());
        addQueryParam("questionnaire_id", devToken);
        addQueryParam("session_id", sessionToken);
        addQueryParam("first_session_id", tokenFirst);
    }

}
