/*
 * Fetches a questionnaire for one user and device in two steps and keeps the result. Step 0
 * submits the request tagged as step 1. The step-1 branch stores the payload only when the stream
 * was received and the result code is API_OK, so getQuestion returns null otherwise.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.QuestionnaireRequest;
import com.galsario.fulong.json.FulongQuestionJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class QuestionTask extends FulongTask {

    private FulongQuestionJson question;

    private String userId;
    private String deviceId;
    private String token;

    public QuestionTask(FulongConfig config, String userId, String deviceId, String token) {
        super(config);
        this.userId = userId;
        this.deviceId = deviceId;
        this.token = token;
    }

    public FulongQuestionJson getQuestion() {
        return question;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new QuestionnaireRequest(getClient(), userId, deviceId, token);
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    if (result == API_OK) {
                        // The cast assumes this request's response decodes to FulongQuestionJson;
                        // any other type throws ClassCastException here.
                        question = (FulongQuestionJson) response.getData();
                    }
                }
                break;
            }
        }
        // Every step, handled or not, ends by delegating to the superclass and returning its
        // answer.
        return super.handleResponse(step, request, streamStatus, response);
    }
}
