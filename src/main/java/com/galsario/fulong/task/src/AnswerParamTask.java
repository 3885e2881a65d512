/*
 * Submits the given answer parameters as one AnswerRequest on the id-0 call of handleResponse,
 * using step id 1. No branch reads the step-1 response, and the task exposes no result. Every call
 * ends in the superclass handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.AnswerRequest;
import com.galsario.fulong.json.FulongAnswerParamJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class AnswerParamTask extends FulongTask {
    private FulongAnswerParamJson params;

    public AnswerParamTask(FulongConfig config, FulongAnswerParamJson answerPram) {
        super(config);

        // Null is rejected at construction, so handleResponse can pass params to AnswerRequest
        // without checking it again.
        if (answerPram == null)
            throw new IllegalArgumentException("params is null");

        this.params = answerPram;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                final ApiRequest supportSsLogs = new AnswerRequest(
                        getClient(),
                        params
                );

                submitRequest(1, supportSsLogs);
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
