/*
 * Fetches an x-auth result for a session id and an auth code. The constructor is private, so tasks
 * come from XAuthResultTaskBuilder, which sets both values in its constructor and has no other
 * setters. Stage 0 builds an XAuthResultRequest from them and submits it labelled with stage 1.
 * Stage 1 keeps the returned FulongXAuthResultJson when the answer is received with API_OK.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.XAuthResultRequest;
import com.galsario.fulong.json.FulongXAuthResultJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class XAuthResultTask extends FulongTask {

    private String sessionId;
    private String authCode;
    /**
     * Null until a stage-1 answer with STATUS_RECEIVED and API_OK; other codes leave it unchanged.
     */
    private FulongXAuthResultJson xAuthResult;

    public FulongXAuthResultJson getXAuthResult(){
        return xAuthResult;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final XAuthResultRequest xAuthReq = new XAuthResultRequest.Builder(getClient(),
                        sessionId, authCode).build();
                submitRequest(1, xAuthReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                xAuthResult = (FulongXAuthResultJson) response.getData();
                                break;
                        }
                        break;
                }
                break;
            }
        }

        return super.handleResponse(stage, request, status, response);
    }


    private XAuthResultTask(FulongConfig config) {
        super(config);
    }

    /**
     * Builder for an x-auth result task.
     */
    public static class XAuthResultTaskBuilder {
        private XAuthResultTask task;

        /**
         * @param config    Shared client api config
         * @param sessionId Session Id
         * @param authCode  Auth code
         */
        public XAuthResultTaskBuilder(FulongConfig config, String sessionId, String authCode) {
            task = new XAuthResultTask(config);
            task.sessionId = sessionId;
            task.authCode = authCode;
        }

        /**
         * Returns the task as filled by the constructor, with no check on either value, so null or
         * empty ones are passed to the request builder as given.
         */
        public XAuthResultTask build() {
            return task;
        }
    }
}
