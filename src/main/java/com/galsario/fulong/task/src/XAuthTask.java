/*
 * Fetches x-auth info for one session id. The private constructor leaves the builder as the only
 * entry point, and XAuthTaskBuilder sets the session id in its own constructor. Stage 0 submits an
 * XAuthRequest built from that id labelled with stage 1. Stage 1 stores the returned
 * FulongXAuthJson when the answer is received with API_OK.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.XAuthRequest;
import com.galsario.fulong.json.FulongXAuthJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class XAuthTask extends FulongTask {

    private String sessionId;
    /**
     * Null until that API_OK answer; getXAuthInfo returns null before it.
     */
    private FulongXAuthJson xAuthInfo;

    public FulongXAuthJson getXAuthInfo(){
        return xAuthInfo;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final XAuthRequest xAuthReq = new XAuthRequest.Builder(getClient(), sessionId).build();
                submitRequest(1, xAuthReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                xAuthInfo = (FulongXAuthJson) response.getData();
                                break;
                        }
                        break;
                }
                break;
            }
        }

        return super.handleResponse(stage, request, status, response);
    }


    private XAuthTask(FulongConfig config) {
        super(config);
    }

    /**
     * Builder for an x-auth task.
     */
    public static class XAuthTaskBuilder {
        private XAuthTask task;

        /**
         * @param config    Shared client api config
         * @param sessionId Session Id
         */
        public XAuthTaskBuilder(FulongConfig config, String sessionId) {
            task = new XAuthTask(config);
            task.sessionId = sessionId;
        }

        /**
         * No validation happens here, unlike in SessionTaskBuilder, so a null session id is passed
         * to the request builder as given.
         */
        public XAuthTask build() {
            return task;
        }
    }
}
