/*
 * Sends an answer as a POST to the answer path with API code 82. The body is the Gson JSON form of
 * the given FulongAnswerParamJson, sent with the JSON content type.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongAnswerParamJson;

public class AnswerRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 82;
    }

    @Override
    public String getApiName() {
        return "answer";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    public AnswerRequest(FulongConfig fulongConfig, FulongAnswerParamJson answerParam) {
        super(fulongConfig);
        setPathSuffix("answer");
        // The payload is turned into a string once, here, so later changes to answerParam do not
        // alter the body already set.
        String jsonBody = GsonHolder.getGson().toJson(answerParam);
        setRawBody(jsonBody);
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }
}
